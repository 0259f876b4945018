/*
 * Shows a scrollable table of the five daily prayer times for one Hijri month, one row per day,
 * computed on the device from the city, method and Hanafi setting stored in prefs. A month offset
 * held in Compose state picks the month relative to the current Hijri month. The arrow buttons
 * change that offset, which re-derives the month start, its title and its rows through keyed
 * remember blocks. Each row pairs the Hijri day with its Gregorian date and the times from
 * PrayerEngine.compute, and the row whose Gregorian date equals today is highlighted.
 */
package androidx.browser2

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import java.time.Instant
import java.time.LocalDate
import java.time.chrono.HijrahDate
import java.time.format.DateTimeFormatter
import java.time.format.DecimalStyle
import java.time.temporal.ChronoField
import java.time.temporal.ChronoUnit

/**
 * Uses the Fmt.ar locale for month names and that locale's decimal style for digits. Given a
 * HijrahDate, it prints the Hijri month name and year rather than Gregorian ones.
 */
private val monthFmt = DateTimeFormatter.ofPattern("MMMM yyyy", Fmt.ar)
    .withDecimalStyle(DecimalStyle.of(Fmt.ar))

@Composable
fun MonthTableScreen(prefs: Prefs, back: () -> Unit) {
    BackHandler { back() }
    val city = prefs.city
    val method = prefs.method
    // Taken once in the city's zone and kept by remember without keys, so it stays fixed while
    // this screen stays in composition. Both the starting month and the today highlight derive
    // from it.
    val today = remember { PrayerEngine.localDate(city.zone, Instant.now()) }
    val hijriToday = remember { HijrahDate.from(today) }
    var offset by remember { mutableIntStateOf(0) }
    // Always day 1 of the current Hijri month, moved by offset months. For example, offset -1
    // gives day 1 of the previous month. It is recomputed only when offset changes.
    val hijriMonth = remember(offset) {
        HijrahDate.of(hijriToday.get(ChronoField.YEAR), hijriToday.get(ChronoField.MONTH_OF_YEAR), 1)
            .plus(offset.toLong(), ChronoUnit.MONTHS)
    }
    // Month lengths differ, so the number of rows built below follows this value.
    val daysInMonth = hijriMonth.lengthOfMonth()
    // The replace only touches a space directly before the digit ١, so the year stays joined to
    // the month name. Spaces before other digits, and the space before هـ, are left as they are.
    val monthTitle = remember(hijriMonth) {
        // نحسب أول الشهر على التقويم الهجري ثم نُنسّقه إلى «اسم الشهر + السنة»
        (monthFmt.format(hijriMonth) + " هـ")
            .replace(" ١", "\u00A0١") // مسافة غير قابلة للكسر قبل الرقم
    }
    val hanafi = prefs.hanafi
    // Keyed on month, city, method and hanafi, so a change to any of them rebuilds the list. Day i
    // is the month start plus i-1 days, so i=1 is the month start itself. Each day is converted to
    // the matching Gregorian LocalDate, which is what PrayerEngine.compute receives.
    val rows = remember(hijriMonth, city, method, hanafi) {
        (1..daysInMonth).map { i ->
            val gregorian = LocalDate.from(hijriMonth.plus((i - 1).toLong(), ChronoUnit.DAYS))
            Triple(i, gregorian, PrayerEngine.compute(gregorian, city.lat, city.lon, method, prefs.hanafi))
        }
    }
    // This order fixes the header columns, and it must match the five cells written in each day
    // row below.
    val salahs = listOf(Salah.FAJR, Salah.DHUHR, Salah.ASR, Salah.MAGHRIB, Salah.ISHA)

    Column(
        Modifier
            .fillMaxSize()
            .statusBarsPadding()
            .navigationBarsPadding()
            .padding(horizontal = 12.dp, vertical = 12.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // شريط علوي
        Row(verticalAlignment = Alignment.CenterVertically) {
            BackPill(back)
            Spacer(Modifier.weight(1f))
            Text(
                "مواقيت الشهر", color = green,
                fontSize = 22.sp, fontWeight = FontWeight.Bold,
            )
        }
        Spacer(Modifier.height(10.dp))

        // شريط التنقّل بين الأشهر الهجرية
        Row(
            Modifier
                .fillMaxWidth()
                .background(Color.White, RoundedCornerShape(14.dp))
                .padding(horizontal = 6.dp, vertical = 4.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Decrements offset to step back one Hijri month. The new offset re-keys hijriMonth
            // and everything derived from it.
            Box(
                Modifier
                    .size(40.dp)
                    .clip(CircleShape)
                    .clickable { offset -= 1},
                contentAlignment = Alignment.Center,
            ) { Text("›", color = green, fontSize = 30.sp, fontWeight = FontWeight.Bold) }
            Text(
                monthTitle,
                modifier = Modifier.weight(1f),
                color = green,
                fontSize = 15.sp,
                fontWeight = FontWeight.Bold,
                textAlign = TextAlign.Center,
                maxLines = 1,
            )
            // Increments offset to step forward one Hijri month, re-deriving the title and rows
            // the same way.
            Box(
                Modifier
                    .size(40.dp)
                    .clip(CircleShape)
                    .clickable { offset += 1 },
                contentAlignment = Alignment.Center,
            ) { Text("‹", color = green, fontSize = 30.sp, fontWeight = FontWeight.Bold) }
        }
        Spacer(Modifier.height(8.dp))

        // رأس الجدول — يمين إلى يسار: اليوم ثم الصلوات من الفجر إلى العشاء
        Row(
            Modifier
                .fillMaxWidth()
                .background(green, RoundedCornerShape(topStart = 12.dp, topEnd = 12.dp))
                .padding(vertical = 10.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The 0.9 weight for the day column and 1 for each prayer must match the weights in
            // every day row, so header and cells line up.
            Text("اليوم", Modifier.weight(0.9f), color = Color.White, fontSize = 12.sp, fontWeight = FontWeight.Bold, textAlign = TextAlign.Center, maxLines = 1)
            for (s in salahs) {
                Text(s.arabic, Modifier.weight(1f), color = Color.White, fontSize = 12.sp, fontWeight = FontWeight.Bold, textAlign = TextAlign.Center, softWrap = false, maxLines = 1)
            }
        }

        // صفوف الأيام
        LazyColumn(Modifier.weight(1f)) {
            // idx is the zero-based position in rows and is used only for alternate shading.
            itemsIndexed(rows) { idx, row ->
                val (day, gregorian, t) = row
                val isToday = gregorian == today
                // The today highlight takes priority over striping. Otherwise even positions (days
                // 1, 3, 5, ...) are white and odd ones cream.
                val rowBg = when {
                    isToday -> Color(0xFFE6F2EB)
                    idx % 2 == 0 -> Color.White
                    else -> Color(0xFFF6F2E8)
                }
                // Keeps only the text before the first space of Fmt.time's output for that prayer
                // in the city's zone. A value like "5:12 AM" would show as "5:12", while a result
                // with no space is kept whole.
                fun cell(s: Salah) = Fmt.time(t.of(s), city.zone).split(" ")[0]
                Row(
                    Modifier
                        .fillMaxWidth()
                        .background(rowBg)
                        .padding(vertical = 5.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // يمين إلى يسار: اليوم … ثم الصلوات من الفجر إلى العشاء
                    Column(Modifier.weight(0.9f), horizontalAlignment = Alignment.CenterHorizontally) {
                        // Shows the Hijri day number on top, green for today and gold otherwise.
                        // The Gregorian day/month sits below it, and both pass through
                        // Quran.digits.
                        Text(Quran.digits(day), color = if (isToday) green else gold, fontSize = 15.sp, fontWeight = FontWeight.Bold)
                        Text(
                            Quran.digits(gregorian.dayOfMonth) + "/" + Quran.digits(gregorian.monthValue),
                            color = Color.Gray,
                            fontSize = 9.sp,
                        )
                    }
                    // There is one cell per prayer in the same order as salahs, so each column
                    // stays under its header name. Today's row switches these cells to green bold.
                    Text(cell(Salah.FAJR), Modifier.weight(1f), color = if (isToday) green else Color(0xFF333333), fontSize = 13.sp, fontWeight = if (isToday) FontWeight.Bold else FontWeight.Normal, textAlign = TextAlign.Center, softWrap = false, maxLines = 1)
                    Text(cell(Salah.DHUHR), Modifier.weight(1f), color = if (isToday) green else Color(0xFF333333), fontSize = 13.sp, fontWeight = if (isToday) FontWeight.Bold else FontWeight.Normal, textAlign = TextAlign.Center, softWrap = false, maxLines = 1)
                    Text(cell(Salah.ASR), Modifier.weight(1f), color = if (isToday) green else Color(0xFF333333), fontSize = 13.sp, fontWeight = if (isToday) FontWeight.Bold else FontWeight.Normal, textAlign = TextAlign.Center, softWrap = false, maxLines = 1)
                    Text(cell(Salah.MAGHRIB), Modifier.weight(1f), color = if (isToday) green else Color(0xFF333333), fontSize = 13.sp, fontWeight = if (isToday) FontWeight.Bold else FontWeight.Normal, textAlign = TextAlign.Center, softWrap = false, maxLines = 1)
                    Text(cell(Salah.ISHA), Modifier.weight(1f), color = if (isToday) green else Color(0xFF333333), fontSize = 13.sp, fontWeight = if (isToday) FontWeight.Bold else FontWeight.Normal, textAlign = TextAlign.Center, softWrap = false, maxLines = 1)
                }
            }
            // A single trailing item after all day rows, naming the city and method the times were
            // computed with.
            item {
                Text(
                    "محسوبة على الجهاز بدون نت • ${city.name} • ${method.arabic}",
                    Modifier.padding(top = 10.dp, bottom = 6.dp),
                    color = Color.Gray,
                    fontSize = 11.sp,
                    textAlign = TextAlign.Center,
                )
            }
        }
    }
}
