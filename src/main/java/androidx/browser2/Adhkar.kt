/*
 * Parses a bundled JSON asset once into a map from each top-level key to a list of Dhikr built
 * from the fields t and c, then serves lookups from that map. The Context overload opens the file
 * through the app's assets and defers to the synchronized loader. Until a load succeeds, isLoaded
 * is false and list returns empty lists.
 */
package androidx.browser2

import android.content.Context
import org.json.JSONObject
import java.io.InputStream
import android.view.HapticFeedbackConstants
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** قاموس الأذكار — يُحمَّل من assets/adhkar.json مرة واحدة. */
object Adhkar {
    private var data: Map<String, List<Dhikr>>? = null

    /** يحمّل الأذكار (آمن للاستدعاء المتكرر). */
    @Synchronized
    fun load(open: (String) -> InputStream) {
        if (data != null) return
        val text = open("adhkar.json").bufferedReader().use { it.readText() }
        val root = JSONObject(text)
        val out = HashMap<String, List<Dhikr>>()
        root.keys().forEach { k ->
            val arr = root.getJSONArray(k)
            out[k] = (0 until arr.length()).map { i ->
                val o = arr.getJSONObject(i)
                Dhikr(o.getString("t"), o.getInt("c"))
            }
        }
        // data is assigned only after every key has parsed, so a missing field or bad JSON throws,
        // leaves data null, and lets a later call retry.
        data = out
    }

    fun load(ctx: Context) {
        val assets = ctx.applicationContext.assets
        load { assets.open(it) }
    }
    fun isLoaded() = data != null
    fun list(key: String): List<Dhikr> = data?.get(key) ?: emptyList()
}


/*
 * Shows a home screen of four section entries, each passing a section key to openSection, and a
 * reader that steps through one section's items with a tap counter. The reader waits on
 * rememberAdhkarReady, which runs Adhkar.load on the IO dispatcher and then flips a state flag, so
 * a loading message shows until the list is available. Reader state is an index into the list plus
 * a parallel snapshot list of remaining counts, both remembered per section key. Tapping the disc
 * lowers the current count and, when it reaches zero, moves to the next unfinished item;
 * adhkarTitle maps the same keys to header text.
 */
// Two screens:
//   - AdhkarHome: the four category cards
//   - AdhkarReader: tasbeeh counter list for one section
// Data is loaded off the main thread.
private val AdhkarFace = QFace.AMIRI.family

/**
 * The flag starts from Adhkar.isLoaded(), so a later visit after loading renders at once.
 * LaunchedEffect(Unit) still calls load each time the composable enters composition, then sets the
 * flag on the main thread. If the composable leaves before load returns, the coroutine is
 * cancelled and the flag stays false.
 */
@Composable
private fun rememberAdhkarReady(): Boolean {
    val ctx = LocalContext.current
    val ready = remember { mutableStateOf(Adhkar.isLoaded()) }
    LaunchedEffect(Unit) {
        withContext(Dispatchers.IO) { Adhkar.load(ctx) }
        ready.value = true
    }
    return ready.value
}

/**
 * The keys passed here ("sabah", "masaa", "salah", "nawm") must match those that adhkarTitle and
 * Adhkar.list handle.
 */
@Composable
fun AdhkarHome(openSection: (String) -> Unit, back: () -> Unit) {
    // While this screen is composed, the system back gesture is intercepted and routed to the same
    // callback as the back pill.
    BackHandler { back() }
    Column(
        modifier = Modifier
            .fillMaxSize()
            .statusBarsPadding()
            .navigationBarsPadding()
            .verticalScroll(rememberScrollState())
            .padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(10.dp)
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            BackPill(back)
            Spacer(Modifier.weight(1f))
            Text("الأذكار", color = green, fontSize = 24.sp, fontWeight = FontWeight.Bold)
        }
        Spacer(Modifier.height(4.dp))
        SettingsRow("☀️", "أذكار الصباح", "تُقال بعد الفجر") { openSection("sabah") }
        SettingsRow("🌙", "أذكار المساء", "تُقال بعد العصر") { openSection("masaa") }
        SettingsRow("🕌", "أذكار بعد الصلاة", "بعد السلام من كل فريضة") { openSection("salah") }
        SettingsRow("😴", "أذكار النوم", "قبل أن تنام") { openSection("nawm") }
        Text(
            "النصوص من كتاب حصن المسلم للشيخ سعيد بن علي القحطاني. شغّالة بدون نت.",
            modifier = Modifier.padding(top = 6.dp), color = Color.Gray, fontSize = 12.sp
        )
    }
}

@Composable
fun AdhkarReader(key: String, back: () -> Unit) {
    // Every count on the screen goes through this helper, so positions and totals are shown in the
    // digits Quran.digits produces.
    fun ar(n: Int) = Quran.digits(n)

    BackHandler { back() }
    val ready = rememberAdhkarReady()
    // Before loading finishes the list is empty, so the state below is first built with no
    // entries.
    val list = if (ready) Adhkar.list(key) else emptyList()

    // Keyed on the section key, so opening another section starts again at its first item.
    val index = remember(key) { mutableIntStateOf(0) }
    // per-item remaining counts, reset when the section changes
    val remaining = remember(key, list.size) {
        // Keying on list.size as well rebuilds the counts when the list goes from empty to loaded.
        // For example, size 0 gives an empty list, and size N then gives N counts copied from each
        // item's count. Without this, remaining would stay empty and remaining[index] would fail.
        mutableStateListOf<Int>().apply { list.forEach { add(it.count) } }
    }
    val view = LocalView.current

    Column(
        modifier = Modifier
            .fillMaxSize()
            .statusBarsPadding()
            .navigationBarsPadding()
            .padding(16.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(10.dp)
    ) {
        Row(verticalAlignment = Alignment.CenterVertically, modifier = Modifier.fillMaxWidth()) {
            BackPill(back)
            Spacer(Modifier.weight(1f))
            Text(adhkarTitle(key), color = green, fontSize = 22.sp, fontWeight = FontWeight.Bold)
        }

        // This guard makes list[index] and remaining[index] below valid. return@Column also skips
        // the progress bar and the button row.
        if (!ready || list.isEmpty()) {
            Text("جاري التحميل...", color = Color.Gray)
            return@Column
        }

        // Both values are recomputed from the snapshot list on every recomposition. The bar shows
        // doneCount / list.size, so 3 finished out of 12 gives 0.25.
        val allDone = remaining.all { it == 0 }
        val doneCount = remaining.count { it == 0 }
        LinearProgressIndicator(
            progress = { doneCount.toFloat() / list.size },
            modifier = Modifier.fillMaxWidth().height(6.dp),
            color = green, trackColor = Color(0xFFE0DACB)
        )
        // The shown position is index + 1, so index 0 reads as the first item.
        Text(
            if (allDone) "تم بحمد الله ✨"
            else "الذكر ${ar(index.intValue + 1)} من ${ar(list.size)}" +
                    "  •  أتممت ${ar(doneCount)}",
            color = Color.Gray, fontSize = 13.sp
        )

        if (allDone) {
            Spacer(Modifier.weight(1f))
            Text("🤲", fontSize = 64.sp)
            Text("تقبّل الله منك", color = green, fontSize = 24.sp, fontWeight = FontWeight.Bold)
            Spacer(Modifier.weight(1f))
        } else {
            // The buttons and the jump below keep index between 0 and list.size - 1.
            val item = list[index.intValue]
            val left = remaining[index.intValue]

            // Card takes the remaining weight so the counter + footer stay pinned
            // regardless of the dhikr text's length.
            Column(
                modifier = Modifier
                    .weight(1f)
                    .fillMaxWidth()
                    .background(Color.White, RoundedCornerShape(16.dp))
                    .verticalScroll(rememberScrollState())
                    .padding(18.dp),
                horizontalAlignment = Alignment.CenterHorizontally,
                verticalArrangement = Arrangement.Top
            ) {
                Text(
                    item.text, color = Color(0xFF222222), fontSize = 21.sp,
                    fontFamily = AdhkarFace, textAlign = TextAlign.Center, lineHeight = 38.sp
                )
            }

            // tap-counter disc, under the card
            Box(
                modifier = Modifier
                    .size(96.dp)
                    .background(if (left == 0) gold else green, CircleShape)
                    .clickable {
                        // left is captured when the lambda is composed. Taps on an item that is
                        // already finished change nothing.
                        if (left > 0) {
                            val cur = index.intValue
                            val now = left - 1
                            remaining[cur] = now
                            // A long-press haptic marks that an item is finished; ordinary taps
                            // get the lighter key haptic.
                            view.performHapticFeedback(
                                if (now == 0) HapticFeedbackConstants.LONG_PRESS
                                else HapticFeedbackConstants.VIRTUAL_KEY
                            )
                            // jump to the next dhikr that still has repeats
                            if (now == 0) {
                                // The search wraps around and checks every other item, starting
                                // just after cur. With size 5 and cur 3, offsets 1..4 give 4, 0,
                                // 1, 2. If none has repeats left, index stays put and allDone
                                // turns true on the next recomposition.
                                val next = (1 until list.size)
                                    .map { (cur + it) % list.size }
                                    .firstOrNull { remaining[it] > 0 }
                                if (next != null) index.intValue = next
                            }
                        }
                    },
                contentAlignment = Alignment.Center
            ) {
                Column(horizontalAlignment = Alignment.CenterHorizontally, verticalArrangement = Arrangement.Top) {
                    // Shows a check mark once the item's count reaches zero, and otherwise the
                    // number of repeats left.
                    Text(
                        if (left == 0) "✓" else ar(left),
                        color = Color.White, fontSize = 34.sp, fontWeight = FontWeight.Bold
                    )
                    // Items that repeat more than once show their total; single items show a fixed
                    // label.
                    Text(
                        if (item.count > 1) "من ${ar(item.count)}" else "مرة",
                        color = Color(0xFFF5E6B3), fontSize = 13.sp
                    )
                }
            }
        }

        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.Top,
            horizontalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            // Disabled on the first item and after everything is finished. onClick also checks the
            // lower bound again.
            OutlinedButton(
                onClick = { if (index.intValue > 0) index.intValue = index.intValue - 1 },
                enabled = !allDone && index.intValue > 0,
                modifier = Modifier.weight(1f), contentPadding = PaddingValues(horizontal = 4.dp)
            ) { Text("◀ السابق", fontSize = 12.sp, maxLines = 1) }
            // Restores every count from the list and returns to the first item. It is never
            // disabled, so it also works from the finished screen. It relies on remaining having
            // the same length as list, which the list.size key ensures.
            OutlinedButton(
                onClick = { for (i in remaining.indices) remaining[i] = list[i].count; index.intValue = 0 },
                modifier = Modifier.weight(1f), contentPadding = PaddingValues(horizontal = 4.dp)
            ) { Text("إعادة", fontSize = 12.sp, maxLines = 1) }
            // Mirrors the previous button and stops at the last index, list.size - 1.
            OutlinedButton(
                onClick = { if (index.intValue < list.size - 1) index.intValue = index.intValue + 1 },
                enabled = !allDone && index.intValue < list.size - 1,
                modifier = Modifier.weight(1f), contentPadding = PaddingValues(horizontal = 4.dp)
            ) { Text("التالي ▶", fontSize = 12.sp, maxLines = 1) }
        }
    }
}

/**
 * Any key not matched here, including "nawm", falls through to the last title.
 */
fun adhkarTitle(key: String) = when (key) {
    "sabah" -> "أذكار الصباح"
    "masaa" -> "أذكار المساء"
    "salah" -> "أذكار بعد الصلاة"
    else -> "أذكار النوم"
}
