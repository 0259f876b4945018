/*
 * Implements a dhikr counter screen whose state survives restarts. TasbihScreen holds the count,
 * target and selected dhikr index, loads them from the "tasbih" SharedPreferences and writes each
 * change back. TasbihBody holds no state: it draws the values it is given and passes clicks up
 * through its callbacks. Each press on the circle adds one until the target is reached; an effect
 * then waits 700 ms, moves to the next entry of TasbihList.items and resets the count.
 * DhikrCarousel keeps its pager and the selected index in step both ways: swipes are reported
 * through onChange, and index changes made elsewhere scroll the pager.
 */
package androidx.browser2

import android.content.Context
import android.view.HapticFeedbackConstants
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
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.FilterChip
import androidx.compose.material3.FilterChipDefaults
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlinx.coroutines.delay

// Maps ASCII digits to Arabic-Indic digits.
private fun toArabicDigits(number: Int): String = number.toString().map { ch ->
    if (ch.isDigit()) ch + (1632 - '0'.code) else ch
}.joinToString("")

@Composable
fun TasbihScreen(back: () -> Unit) {
    val context = LocalContext.current
    // Wrapped in remember so the preferences object is fetched once and not on every
    // recomposition.
    val prefs = remember { context.getSharedPreferences("tasbih", Context.MODE_PRIVATE) }
    // The stored values are read only when this state is first created; after that the state is
    // the source of truth and prefs only mirror it.
    var count by remember { mutableIntStateOf(prefs.getInt("count", 0)) }
    var target by remember { mutableIntStateOf(prefs.getInt("target", 33)) }
    // Clamps a stored index that no longer fits the list, e.g. a saved 12 with 10 items becomes 9.
    var dhikr by remember { mutableIntStateOf(prefs.getInt("dhikr", 0).coerceIn(0, TasbihList.items.lastIndex)) }
    val view = LocalView.current
    // Once the target is reached, move on to the next dhikr after a short pause.
    LaunchedEffect(count, target) {
        // Keyed on count and target, so a change to either cancels a pending delay and restarts
        // the check. With target 33, the 33rd press sets count to 33, and 700 ms later the index
        // advances and count drops to 0.
        if (count >= target) {
            delay(700)
            // The modulo wraps the last item back to index 0.
            dhikr = (dhikr + 1) % TasbihList.items.size
            count = 0
            prefs.edit().putInt("dhikr", dhikr).putInt("count", 0).apply()
        }
    }
    // Resets the count only when the index really changes, so the carousel reporting the page
    // already selected does not clear progress.
    TasbihBody(count, target, dhikr, { if (it != dhikr) { dhikr = it; count = 0; prefs.edit().putInt("dhikr", it).putInt("count", 0).apply() } }, {
        // Caps count at target, so presses during the 700 ms pause leave it unchanged and do not
        // restart the effect.
        if (count < target) count++
        prefs.edit().putInt("count", count).apply()
        // The stronger long-press feedback fires on the press that reaches the target, and again
        // on any press while count stays at target.
        view.performHapticFeedback(if (count == target) HapticFeedbackConstants.LONG_PRESS else HapticFeedbackConstants.VIRTUAL_KEY)
    }, { count = 0; prefs.edit().putInt("count", 0).apply() }, {
        // Picking a target always clears the count, even when the same chip is tapped again.
        target = it
        count = 0
        prefs.edit().putInt("target", it).putInt("count", 0).apply()
    }, back)
}

@Composable
fun TasbihBody(count: Int, target: Int, dhikr: Int = 0, onDhikrChange: (Int) -> Unit = {}, onPress: () -> Unit, onReset: () -> Unit, onTarget: (Int) -> Unit, onBack: () -> Unit = {}) {
    Column(
        Modifier
            .fillMaxSize()
            .statusBarsPadding()
            .navigationBarsPadding()
            .padding(horizontal = 18.dp, vertical = 12.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
            Text("تسبيح", color = green, fontSize = 28.sp, fontWeight = FontWeight.Bold, modifier = Modifier.padding(top = 8.dp))
            Spacer(Modifier.height(10.dp))
            Row(horizontalArrangement = Arrangement.spacedBy(10.dp), verticalAlignment = Alignment.Top) {
                // Only these three targets are offered; a stored target outside them leaves no
                // chip selected.
                listOf(33, 99, 100).forEach { value ->
                    val selected = target == value
                    FilterChip(
                        selected = selected,
                        onClick = { onTarget(value) },
                        label = { Text(toArabicDigits(value), fontSize = 16.sp, fontWeight = if (selected) FontWeight.Bold else FontWeight.Normal) },
                        shape = RoundedCornerShape(50),
                        colors = FilterChipDefaults.filterChipColors(
                            containerColor = Color.White, labelColor = green,
                            selectedContainerColor = green, selectedLabelColor = Color(0xFFF5E6B3)
                        ),
                        border = FilterChipDefaults.filterChipBorder(
                            enabled = true, selected = selected,
                            borderColor = green.copy(alpha = 0.35f), selectedBorderColor = green,
                            borderWidth = 1.dp, selectedBorderWidth = 1.dp
                        )
                    )
                }
            }
            Spacer(Modifier.height(14.dp))
            DhikrCarousel(dhikr, onDhikrChange)
            // This weight and the one below share the leftover height equally, so the circle sits
            // midway between the carousel and the reset button.
            Spacer(Modifier.weight(1f))
            Box(
                modifier = Modifier
                    .size(238.dp)
                    .clip(CircleShape)
                    .background(green)
                    .clickable { onPress() },
                contentAlignment = Alignment.Center
            ) {
                Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.CenterHorizontally) {
                    // Zero is shown as a word in a smaller font; every other count is shown in
                    // Arabic-Indic digits.
                    Text(if (count == 0) "صفر" else toArabicDigits(count), color = Color.White, fontSize = if (count == 0) 56.sp else 72.sp, fontWeight = FontWeight.Bold)
                    Spacer(Modifier.height(10.dp))
                    Text("من " + toArabicDigits(target), color = Color(0xFFF5E6B3), fontSize = 18.sp)
                }
            }
            Spacer(Modifier.weight(1f))
            OutlinedButton(onClick = onReset, modifier = Modifier.fillMaxWidth()) { Text("إعادة ضبط") }
            Spacer(Modifier.height(12.dp))
            TextButton(onClick = onBack, modifier = Modifier.fillMaxWidth().heightIn(min = 52.dp).padding(bottom = 8.dp)) { Text("الرجوع", fontSize = 17.sp) }
    }
}

@Composable
private fun DhikrCarousel(startIndex: Int, onChange: (Int) -> Unit) {
    val items = TasbihList.items
    val pagerState = rememberPagerState(initialPage = startIndex.coerceIn(0, items.lastIndex), pageCount = { items.size })
    // Runs once the pager has settled after a swipe or fling. It reports the page only when it
    // differs from the parent's index, which stops a feedback loop after the parent's own scroll.
    LaunchedEffect(pagerState.settledPage) {
        if (pagerState.settledPage != startIndex) onChange(pagerState.settledPage)
    }
    // Follows index changes made by the parent, such as the automatic advance, by animating the
    // pager to the new page.
    LaunchedEffect(startIndex) {
        if (pagerState.currentPage != startIndex) pagerState.animateScrollToPage(startIndex)
    }
    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(18.dp),
        colors = CardDefaults.cardColors(containerColor = Color(0xFFF5F0E0))
    ) {
        Column(
            modifier = Modifier.padding(vertical = 12.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // The position label comes from startIndex rather than the pager, so it updates only
            // after the parent accepts the change.
            Text("الذكر الحالي  •  ${toArabicDigits(startIndex + 1)} / ${toArabicDigits(items.size)}", color = Color(0xFF6B6B6B), fontSize = 13.sp)
            HorizontalPager(state = pagerState, modifier = Modifier.fillMaxWidth().height(132.dp)) { page ->
                Column(
                    modifier = Modifier.fillMaxSize().padding(horizontal = 16.dp),
                    verticalArrangement = Arrangement.Center,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    Text(items[page].ar, color = green, fontSize = 24.sp, fontWeight = FontWeight.Bold, textAlign = TextAlign.Center, lineHeight = 36.sp, maxLines = 2)
                    Spacer(Modifier.height(4.dp))
                    Text(items[page].tr, color = Color(0xFF55555F), fontSize = 14.sp, textAlign = TextAlign.Center, maxLines = 2)
                }
            }
        }
    }
}
