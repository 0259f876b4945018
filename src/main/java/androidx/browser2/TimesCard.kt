/*
 * Draws a fixed-height white card for one day's prayer times: a top bar with a tappable chip that
 * calls openMonth and the sunrise time, then a row of equal-width columns, one per prayer, each
 * with name, icon and time. The SUNRISE entry of times is pulled out for the top bar, and every
 * other entry becomes a column, its time formatted with Fmt.time in the given zone. The column
 * whose prayer equals salah gets a tinted background and a bold name; a null salah highlights
 * none.
 */
package androidx.browser2

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * بطاقة المواقيت: شريط علوي بزر مواقيت الشهر ووقت الشروق، ثم صف الصلوات — لكل صلاة اسمها
 * وأيقونتها ووقتها — والصلاة المختارة مُبرزة.
 */
@Composable
fun TimesCard(times: DayTimes?, zone: String, salah: Salah?, openMonth: () -> Unit) {
    // Only the first SUNRISE pair is used, and its raw value is formatted later in the top bar;
    // null times or no SUNRISE entry leave it null, so the bar shows the placeholder.
    val sunrise = times?.times?.firstOrNull { it.first == Salah.SUNRISE }?.second
    // عند غياب المواقيت أو خلوّها تُعرض الصلوات الخمس بأوقات فارغة
    val prayers = times?.times?.filter { it.first != Salah.SUNRISE }?.map { it.first to Fmt.time(it.second, zone) }
        ?.takeIf { it.isNotEmpty() }
        ?: listOf(Salah.FAJR to "--:--", Salah.DHUHR to "--:--", Salah.ASR to "--:--",
                  Salah.MAGHRIB to "--:--", Salah.ISHA to "--:--")

    Column(
        modifier = Modifier
            .fillMaxWidth()
            .height(114.dp)
            .background(Color.White, RoundedCornerShape(16.dp))
            .padding(horizontal = 6.dp, vertical = 5.dp),
        verticalArrangement = Arrangement.spacedBy(4.dp),
        horizontalAlignment = Alignment.Start
    ) {
        // شريط علوي: زر مواقيت الشهر + وقت الشروق بجانبه في نفس الصف
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(24.dp)
                .padding(horizontal = 6.dp),
            horizontalArrangement = Arrangement.Start,          // بدء من اليسار (يضبط RTL تلقائياً إلى اليمين)
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Clip comes before clickable so the touch ripple stays inside the rounded chip, and
            // padding is applied last so the tappable, tinted area includes it.
            Text(
                text = "📅 مواقيت الشهر",
                modifier = Modifier
                    .clip(RoundedCornerShape(10.dp))
                    .clickable { openMonth() }
                    .background(Color(0xFFE6F2EB))
                    .padding(horizontal = 9.dp, vertical = 4.dp),
                fontWeight = FontWeight.Bold,
                color = green,
                fontSize = 12.sp,
                softWrap = false,
                maxLines = 1,
            )
            Spacer(Modifier.width(6.dp))
            // Weight 1 takes all the width left after the chip and spacer, and End alignment
            // pushes the sunrise text to the far side of the bar; turning softWrap off with one
            // line keeps it within the 24 dp bar.
            Text(
                text = sunrise?.let { "الشروق ${Fmt.time(it, zone)}" } ?: "الشروق --:--",
                modifier = Modifier.weight(1f),
                textAlign = TextAlign.End,
                color = Color.Gray,
                fontSize = 12.sp,
                softWrap = false,
                maxLines = 1,
            )
        }
        // صف الصلوات: لكل صلاة اسمها وأيقونتها ووقتها
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(78.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            // Each entry gets an equal weight, so with the five-prayer fallback each column is a
            // fifth of the width; any extra non-sunrise entries in times add columns and narrow
            // them all.
            prayers.forEach { (p, time) ->
                val selected = p == salah
                // Salah values not listed here, ISHA included, fall to the last icon.
                val emoji = when (p) {
                    Salah.FAJR -> "🌙"
                    Salah.DHUHR -> "☀️"
                    Salah.ASR -> "🌤️"
                    Salah.MAGHRIB -> "🌇"
                    else -> "🌌"
                }
                val parts = time.split(" ")
                // The outer horizontal padding sits before the background, so the highlight is
                // inset 2 dp from its neighbours, while the vertical padding after it adds room
                // inside the tint.
                Column(
                    modifier = Modifier
                        .weight(1f)
                        .padding(horizontal = 2.dp)
                        .background(if (selected) Color(0xFFE6F2EB) else Color.Transparent, RoundedCornerShape(12.dp))
                        .padding(vertical = 2.dp),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // اسم الصلاة على سطر
                    Text(
                        text = p.arabic,
                        fontSize = 16.sp,
                        fontWeight = if (selected) FontWeight.Bold else FontWeight.Medium,
                        color = if (selected) green else Color(0xFF333333),
                        textAlign = TextAlign.Center,
                        softWrap = false,
                        maxLines = 1
                    )
                    // أيقونة الصلاة
                    Text(
                        text = emoji,
                        fontSize = 16.sp
                    )
                    // الوقت
                    Text(
                        text = time,
                        fontSize = 16.sp,
                        fontWeight = FontWeight.SemiBold,
                        color = green,
                        textAlign = TextAlign.Center,
                        softWrap = false,
                        maxLines = 1
                    )
                }
            }
        }
    }
}
