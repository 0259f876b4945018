/*
 * Builds the Compose screens for reading the Quran: a home page, a swipeable mushaf reader, a
 * reading-font picker and an index, plus a normalized Arabic search for sura names. Each screen
 * waits on rememberQuranReady and shows a loading text until then, so no Quran table is read
 * before the data is loaded. Screens move between each other only through callbacks; openReader
 * takes a page number from 1 to 604 and an ayah index to preselect, where -1 means none. Page,
 * font size, font face and bookmarks are kept in the shared Prefs, so a change made on one screen
 * is read back by the others. Audio position comes from AudioCtl, which is used to resume playback
 * and to highlight the ayah being recited.
 */
package androidx.browser2

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.FilterChip
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.LinkAnnotation
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.withLink
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import java.time.LocalDate
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

// ======================= Quranic typography =======================
val QuranFont = FontFamily(Font(R.font.amiri_quran))
/**
 * Screens read the font through .current, so this default applies wherever no provider is set
 * higher in the tree.
 */
val LocalQuranFont = compositionLocalOf { QuranFont }
private val Paper = Color(0xFFFFFCF4) // warm paper background

/**
 * Returns false until the Quran data has been loaded, then true, and the caller recomposes when it
 * flips.
 */
@Composable
fun rememberQuranReady(): Boolean {
    val ctx = LocalContext.current
    // Seeding from isLoaded lets screens that open after the first load render their content on
    // the first frame, without a loading flash.
    val loaded = remember { mutableStateOf(Quran.isLoaded()) }
    LaunchedEffect(Unit) {
        // The load runs off the main thread each time this composable enters composition. The flag
        // is set only after loadQuran returns.
        withContext(Dispatchers.IO) { loadQuran(ctx) }
        loaded.value = true
    }
    return loaded.value
}

@Composable
fun BackPill(onClick: () -> Unit) {
    // An Int passed to RoundedCornerShape is a percent, so 50 rounds the short sides fully into a
    // pill.
    Button(onClick, shape = RoundedCornerShape(50), contentPadding = PaddingValues(horizontal = 18.dp, vertical = 10.dp)) { Text("رجوع ◀") }
}

@Composable
private fun SuraHeader(sura: Int, fontSize: Int) {
    val qf = LocalQuranFont.current
    Column(Modifier.fillMaxWidth().padding(top = 6.dp), verticalArrangement = Arrangement.spacedBy(6.dp), horizontalAlignment = Alignment.CenterHorizontally) {
        // The gold-bordered band scales with the reader font: fontSize 30 gives a title of 28.5sp.
        Box(Modifier.fillMaxWidth().border(BorderStroke(1.5.dp, gold), RoundedCornerShape(10.dp)).background(green.copy(0.07f), RoundedCornerShape(10.dp)).padding(vertical = 8.dp), contentAlignment = Alignment.Center) {
            Text("سورة " + Quran.suraName[sura], color = green, fontSize = (fontSize * 0.95f).sp, fontFamily = qf, maxLines = 1)
        }
        Text(Quran.suraType[sura] + " • " + Quran.digits(Quran.suraAyas[sura]) + " آية", color = Color.Gray, fontSize = 11.sp)
        // Suras 1 and 9 get no separate basmala line. Al-Fatiha counts it as its first ayah, and
        // At-Tawbah has none.
        if (sura != 1 && sura != 9) Text(Quran.BASMALA.trim(), color = Color(0xFF1B1B1B), fontSize = (fontSize * 0.9f).sp, fontFamily = qf, textAlign = TextAlign.Center)
    }
}

fun shareAyah(ctx: Context, i: Int) {
    // The shared text is the ayah between ornate brackets, its reference on the next line, then a
    // blank line and the app's signature.
    val text = "﴿ " + Quran.displayText(i) + " ﴾\n[" + Quran.ref(i) + "]\n\nمن تطبيق حي على الفلاح"
    val send = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text)
    // NEW_TASK lets the chooser start from a context that is not an Activity. runCatching drops
    // any failure to start it, so a failed share does nothing instead of crashing.
    runCatching { ctx.startActivity(Intent.createChooser(send, "مشاركة الآية").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)) }
}

// ======================= Home =======================
@Composable
fun QuranHome(prefs: Prefs, openReader: (Int, Int) -> Unit, openIndex: () -> Unit, openFont: () -> Unit, openAudio: () -> Unit, back: () -> Unit) {
    val ctx = LocalContext.current
    val store = remember { DownloadsStore(ctx) }
    // Read once while this screen stays composed. A position saved later shows only after the
    // screen is entered again.
    val resume = remember { AudioCtl.resumePoint(ctx) }
    LaunchedEffect(Unit) { AudioCtl.connect(ctx) }
    BackHandler(onBack = back)
    val ready = rememberQuranReady()
    Column(Modifier.fillMaxSize().statusBarsPadding().navigationBarsPadding().verticalScroll(rememberScrollState()).padding(16.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
        Row(verticalAlignment = Alignment.CenterVertically) { BackPill(back); Spacer(Modifier.weight(1f)); Text("القرآن الكريم", color = green, fontSize = 24.sp, fontWeight = FontWeight.Bold) }
        // return@Column ends the column content early, so only the title row and the loading text
        // are drawn until the data is ready.
        if (!ready) { Text("جاري التحميل...", color = Color.Gray); return@Column }
        // Continue reading from the last read page, plus the last audio position if any.
        val resumeQuran = prefs.quranPage.coerceIn(1, 604)
        // The subtitle goes from the saved page to its first ayah index, then to that ayah's sura
        // and its name. A saved value outside 1..604 is clamped first. The reader opens with -1,
        // so no ayah is preselected.
        SettingsRow("📖", "المصحف", "كمّل من حيث وقفت: " + Quran.suraName[Quran.sura[Quran.pageStart[resumeQuran]]] + " • صفحة " + Quran.digits(resumeQuran), onClick = { openReader(resumeQuran, -1) })
        resume?.let { r ->
            val rec = r.reciter ?: return@let
            // Playback restarts at the saved surah, ayah and millisecond offset before the reader
            // opens. The reader opens on the page of that ayah, with that ayah's global index
            // selected.
            SettingsRow("▶️", "كمّل سماعك", "سورة " + Recitations.suraTitle(r.surah) + " • آية " + Quran.digits(r.ayah) + " • " + rec.name, onClick = { AudioCtl.playSurah(ctx, store, rec, r.surah, r.ayah, r.posMs); openReader(Quran.pageOf(Quran.gi(r.surah, r.ayah)), Quran.gi(r.surah, r.ayah)) })
        }
        SettingsRow("🎧", "الاستماع", "تلاوات القرّاء • تظليل الآية اللي بتتقال • تنزيل للسور", onClick = openAudio)
        SettingsRow("📚", "الفهرس", "السور • الأجزاء • العلامات", onClick = openIndex)
        SettingsRow("🔤", "خط القراءة", QFace.of(prefs.quranFace).arabic, onClick = openFont)
        // Ayah of the day (rotates daily).
        val dayAyah = Quran.dailyAyah(LocalDate.now().toEpochDay())
        Column(Modifier.fillMaxWidth().background(Color.White, RoundedCornerShape(14.dp)).border(BorderStroke(1.dp, gold.copy(0.5f)), RoundedCornerShape(14.dp)).padding(16.dp), verticalArrangement = Arrangement.spacedBy(10.dp), horizontalAlignment = Alignment.Start) {
            Text("🌙 آية اليوم", color = gold, fontSize = 16.sp, fontWeight = FontWeight.Bold)
            Text("﴿ " + Quran.displayText(dayAyah) + " ﴾", Modifier.fillMaxWidth(), fontSize = 24.sp, fontFamily = LocalQuranFont.current, textAlign = TextAlign.Center, lineHeight = 46.sp)
            Text(Quran.ref(dayAyah), Modifier.fillMaxWidth(), color = Color.Gray, fontSize = 13.sp, textAlign = TextAlign.Center)
            Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                // Opens the page that holds the ayah of the day, with that ayah selected.
                OutlinedButton(onClick = { openReader(Quran.pageOf(dayAyah), dayAyah) }, modifier = Modifier.weight(1f)) { Text("📖 اقرأها في المصحف") }
                OutlinedButton(onClick = { shareAyah(ctx, dayAyah) }, modifier = Modifier.weight(1f)) { Text("📤 مشاركة") }
            }
        }
    }
}

// ======================= Mushaf page =======================
@Composable
fun QuranPage(page: Int, fontSize: Int, selectedAyah: Int, playingAyah: Int, onTap: (Int) -> Unit) {
    // The loop below treats end as exclusive: ayah indices start until end lie on this page.
    val start = Quran.pageStart[page]; val end = Quran.pageEnd(page)
    Column(Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(horizontal = 18.dp, vertical = 12.dp), verticalArrangement = Arrangement.spacedBy(8.dp), horizontalAlignment = Alignment.Start) {
        var i = start
        // Splits the page into runs that each begin either at the page's first ayah or at a sura's
        // first ayah. For example, the last 3 ayahs of one sura followed by the first 2 of the
        // next give two runs, and only the second run gets a header.
        while (i < end) {
            if (Quran.ayaNo[i] == 1) SuraHeader(Quran.sura[i], fontSize)
            // j == i lets a run start on an ayah numbered 1 without stopping at once. After that,
            // the scan stops at the next ayah numbered 1 or at the page end.
            var j = i; while (j < end && (j == i || Quran.ayaNo[j] != 1)) j++
            val annotated = buildAnnotatedString {
                for (k in i until j) {
                    val pl = k == playingAyah; val sel = k == selectedAyah
                    // Playing wins over selected: an ayah that is both gets the stronger gold
                    // (0.38), plus green bold text.
                    val bg = when { pl -> gold.copy(0.38f); sel -> gold.copy(0.22f); else -> Color.Unspecified }
                    // Each ayah is its own clickable link, tagged with its global index, and a tap
                    // reports that index through onTap.
                    withLink(LinkAnnotation.Clickable("a$k") { onTap(k) }) { withStyle(SpanStyle(color = if (pl) green else Color(0xFF1B1B1B), fontWeight = if (pl) FontWeight.Bold else null, background = bg)) { append(Quran.displayText(k)) } }
                    append(" ")
                    // The end-of-ayah mark carries the ayah's number within its sura, not its
                    // global index, and is drawn in gold.
                    withStyle(SpanStyle(color = gold)) { append("۝" + Quran.digits(Quran.ayaNo[k])) }
                    append(" ")
                }
            }
            // Line height is 1.9 times the font size, e.g. 30 gives 57sp, leaving room for the
            // stacked marks of Quran text.
            Text(annotated, Modifier.fillMaxWidth(), color = Color(0xFF1B1B1B), fontSize = fontSize.sp, fontFamily = LocalQuranFont.current, textAlign = TextAlign.Justify, lineHeight = (fontSize * 1.9f).sp)
            i = j
        }
        // The page number is drawn at the foot of the page in Arabic-Indic digits.
        Text("﴿ " + Quran.digits(page) + " ﴾", Modifier.fillMaxWidth().padding(top = 8.dp, bottom = 16.dp), color = gold, fontSize = 18.sp, fontFamily = LocalQuranFont.current, textAlign = TextAlign.Center)
    }
}

// ======================= Mushaf reader (swipe pages) =======================
@Composable
fun QuranReader(prefs: Prefs, startPage: Int, startAyah: Int, back: () -> Unit) {
    val ctx = LocalContext.current
    BackHandler(onBack = back)
    val ready = rememberQuranReady()
    // The early return comes before any pager state is created, so the pager first starts only
    // once the data is ready.
    if (!ready) { Column(Modifier.fillMaxSize().background(Paper).statusBarsPadding().navigationBarsPadding()) { Row(Modifier.padding(16.dp)) { BackPill(back) }; Text("جاري التحميل...", Modifier.padding(16.dp), color = Color.Gray) }; return }
    // Pager indices are 0-based and page numbers 1-based: startPage 1 becomes index 0.
    // Out-of-range values are clamped, so 700 gives index 603.
    val pager = rememberPagerState(initialPage = (startPage - 1).coerceIn(0, 603), pageCount = { 604 })
    // These three values are remembered copies seeded from prefs. Every edit below writes both the
    // copy and prefs, so they stay in step.
    var fontSize by remember { mutableIntStateOf(prefs.quranFont) }
    var selected by remember { mutableIntStateOf(startAyah) }
    var bookmarks by remember { mutableStateOf(prefs.bookmarks) }
    // Converts the pager's 0-based index to the 1-based page number used by every Quran lookup.
    val curPage = pager.currentPage + 1
    // Save the last-read page persistently for Continue Quran.
    LaunchedEffect(curPage) { prefs.quranPage = curPage }
    // The head follows the page's first ayah. A page that starts mid-sura shows that sura, even
    // when another sura begins further down.
    val headFirst = Quran.pageStart[curPage]
    val scope = rememberCoroutineScope()
    // -1 unless AudioCtl holds a surah in 1..114 and an ayah of at least 1. Otherwise this is the
    // global index of the recited ayah.
    val playAyah = if (AudioCtl.curSurah in 1..114 && AudioCtl.curAyah >= 1) Quran.gi(AudioCtl.curSurah, AudioCtl.curAyah) else -1
    LaunchedEffect(playAyah) { if (playAyah >= 0 && AudioCtl.isPlaying) scrollToPlayingPage(pager, playAyah) }
    Column(Modifier.fillMaxSize().background(Paper).statusBarsPadding().navigationBarsPadding()) {
        // Top bar
        Row(Modifier.fillMaxWidth().padding(horizontal = 12.dp, vertical = 8.dp), verticalAlignment = Alignment.CenterVertically) {
            BackPill(back); Spacer(Modifier.weight(1f))
            // Steps down by 2 with a floor of 20: 21 becomes 20, not 19.
            OutlinedButton(onClick = { fontSize = (fontSize - 2).coerceAtLeast(20); prefs.quranFont = fontSize }, modifier = Modifier.size(44.dp), contentPadding = PaddingValues(0.dp)) { Text("A−") }
            Spacer(Modifier.width(6.dp))
            // Steps up by 2 with a ceiling of 44.
            OutlinedButton(onClick = { fontSize = (fontSize + 2).coerceAtMost(44); prefs.quranFont = fontSize }, modifier = Modifier.size(44.dp), contentPadding = PaddingValues(0.dp)) { Text("A+") }
        }
        // Decorated head
        Column(Modifier.fillMaxWidth().padding(bottom = 6.dp), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.CenterHorizontally) {
            Text("سورة " + Quran.suraName[Quran.sura[headFirst]], color = green, fontSize = 22.sp, fontFamily = LocalQuranFont.current, maxLines = 1)
            Text("الجزء " + Quran.digits(Quran.juzOf(headFirst)) + " • صفحة " + Quran.digits(curPage), color = Color.Gray, fontSize = 12.sp, maxLines = 1)
        }
        // Continue from where the recitation stopped
        if (playAyah >= 0) Row(Modifier.fillMaxWidth().padding(horizontal = 12.dp, vertical = 6.dp).background(gold.copy(0.18f), RoundedCornerShape(50)).clickable { scope.launch { pager.scrollToPage(Quran.pageOf(playAyah) - 1) } }.padding(horizontal = 14.dp, vertical = 8.dp), verticalAlignment = Alignment.CenterVertically) {
            val playing = AudioCtl.isPlaying
            // The wording switches between "now reciting" and "stopped at", depending on
            // AudioCtl.isPlaying.
            Text((if (playing) "▶ بيتلا دلوقتي: سورة " else "⏸ وقف عند: سورة ") + Recitations.suraTitle(AudioCtl.curSurah) + " • آية " + Quran.digits(AudioCtl.curAyah), Modifier.weight(1f), color = green, fontSize = 13.sp, fontWeight = FontWeight.Bold, maxLines = 1)
            Text("روح للآية", color = green, fontSize = 12.sp)
        }
        HorizontalDivider()
        // One extra page is composed on each side, so a swipe reveals text that is already laid
        // out. Tapping the selected ayah again clears the selection, and tapping any other ayah
        // moves it there.
        HorizontalPager(state = pager, modifier = Modifier.weight(1f), beyondViewportPageCount = 1) { idx ->
            QuranPage(idx + 1, fontSize, selected, playAyah) { ay -> selected = if (selected == ay) -1 else ay }
        }
        // Ayah action bar
        if (selected >= 0) {
            // sel freezes the selection for the click lambdas below, so each action works on the
            // ayah shown in this bar.
            val sel = selected; val isMarked = bookmarks.contains(sel)
            Column(Modifier.fillMaxWidth().background(Color.White).padding(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp), horizontalAlignment = Alignment.Start) {
                Text(Quran.ref(sel), color = green, fontWeight = FontWeight.Bold)
                Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                    // Adding puts the ayah at the front, so the bookmarks tab lists the newest
                    // first. Removing drops it from the list. The new list is saved to prefs at
                    // once.
                    Button(onClick = { val nb = if (isMarked) bookmarks - sel else listOf(sel) + bookmarks; bookmarks = nb; prefs.bookmarks = nb }, modifier = Modifier.weight(1f), contentPadding = PaddingValues(4.dp)) { Text(if (isMarked) "شيل العلامة" else "🔖 علامة", fontSize = 14.sp, maxLines = 1) }
                    OutlinedButton(onClick = { shareAyah(ctx, sel) }, modifier = Modifier.weight(1f), contentPadding = PaddingValues(4.dp)) { Text("📤 مشاركة", fontSize = 14.sp) }
                    // Copies the same bracketed text as sharing, followed by the reference on the
                    // same line, with "ayah" as the clip label.
                    OutlinedButton(onClick = {
                        val cm = ctx.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                        cm.setPrimaryClip(ClipData.newPlainText("ayah", "﴿ " + Quran.displayText(sel) + " ﴾ [" + Quran.ref(sel) + "]"))
                    }, modifier = Modifier.weight(1f), contentPadding = PaddingValues(4.dp)) { Text("📋 نسخ", fontSize = 14.sp) }
                    // Clearing the selection hides this bar.
                    OutlinedButton(onClick = { selected = -1 }, modifier = Modifier.weight(1f), contentPadding = PaddingValues(4.dp)) { Text("✕ إلغاء", fontSize = 14.sp) }
                }
            }
        }
    }
}

// ======================= Quran font picker =======================
@Composable
fun QuranFontScreen(prefs: Prefs, current: String, onPick: (String) -> Unit, back: () -> Unit) {
    BackHandler(onBack = back)
    val ready = rememberQuranReady()
    Column(Modifier.fillMaxSize().statusBarsPadding().navigationBarsPadding().verticalScroll(rememberScrollState()).padding(16.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
        Row(verticalAlignment = Alignment.CenterVertically) { BackPill(back); Spacer(Modifier.weight(1f)); Text("خط القراءة", color = green, fontSize = 24.sp, fontWeight = FontWeight.Bold) }
        Text("اختار الخط اللي يريّحك. بيتطبق على المصحف فورًا ويتحفظ.", color = Color.Gray, fontSize = 13.sp)
        if (!ready) { Text("جاري التحميل...", color = Color.Gray); return@Column }
        // One card per QFace value. The card whose id equals current is marked as chosen.
        QFace.values().forEach { face ->
            val on = face.id == current
            // The chosen face gets a 2dp green border, the others a 1dp beige one. Tapping
            // anywhere on the card saves the face and reports it.
            Column(Modifier.fillMaxWidth().background(Color.White, RoundedCornerShape(14.dp)).border(BorderStroke(if (on) 2.dp else 1.dp, if (on) green else Color(0xFFE0DACB)), RoundedCornerShape(14.dp)).clickable { prefs.quranFace = face.id; onPick(face.id) }.padding(14.dp), verticalArrangement = Arrangement.spacedBy(8.dp), horizontalAlignment = Alignment.Start) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    // The radio does the same as the card tap, so both paths store the face in
                    // prefs before calling onPick.
                    RadioButton(selected = on, onClick = { prefs.quranFace = face.id; onPick(face.id) })
                    Text(face.arabic, Modifier.weight(1f), fontSize = 16.sp, fontWeight = FontWeight.Bold)
                }
                // Each card previews the same ayah text in its own face, so faces can be compared
                // side by side.
                Text("﴿ " + Quran.displayText(1) + " ﴾", Modifier.fillMaxWidth(), fontSize = 24.sp, fontFamily = face.family, lineHeight = 46.sp, textAlign = TextAlign.Center)
            }
        }
    }
}

// ======================= Quran index (suwar · juz · bookmarks) =======================
@Composable
fun QuranIndex(prefs: Prefs, openReader: (Int, Int) -> Unit, back: () -> Unit) {
    BackHandler(onBack = back)
    val ready = rememberQuranReady()
    // 0 is suras, 1 is juz, and any other value is bookmarks.
    var tab by remember { mutableIntStateOf(0) }
    // A snapshot of the bookmarks, refreshed from prefs each time a chip is tapped.
    var bookmarks by remember { mutableStateOf(prefs.bookmarks) }
    var query by remember { mutableStateOf("") }
    Column(Modifier.fillMaxSize().statusBarsPadding().navigationBarsPadding().padding(16.dp), verticalArrangement = Arrangement.Top) {
        Row(verticalAlignment = Alignment.CenterVertically) { BackPill(back); Spacer(Modifier.weight(1f)); Text("الفهرس", color = green, fontSize = 24.sp, fontWeight = FontWeight.Bold) }
        if (!ready) { Text("جاري التحميل...", color = Color.Gray, modifier = Modifier.padding(top = 16.dp)); return@Column }
        Row(Modifier.fillMaxWidth().padding(vertical = 10.dp), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            // Tapping any chip, even the one already selected, reloads the bookmarks, so marks
            // made in the reader show up.
            listOf("السور", "الأجزاء", "العلامات").forEachIndexed { i, t ->
                FilterChip(selected = tab == i, onClick = { tab = i; bookmarks = prefs.bookmarks }, label = { Text(t, Modifier.fillMaxWidth(), fontSize = 14.sp, textAlign = TextAlign.Center, softWrap = false, maxLines = 1) }, modifier = Modifier.weight(1f))
            }
        }
        // Sura search (by Arabic name or number). The juz and bookmark tabs omit it.
        if (tab == 0) OutlinedTextField(value = query, onValueChange = { query = it }, modifier = Modifier.fillMaxWidth().padding(bottom = 6.dp), placeholder = { Text("🔎 ابحث باسم السورة أو رقمها") }, leadingIcon = { Text("🔍", Modifier.padding(start = 12.dp)) }, trailingIcon = { if (query.isNotEmpty()) Text("✕", Modifier.clickable { query = "" }.padding(12.dp), color = Color.Gray, fontSize = 18.sp) }, singleLine = true, shape = RoundedCornerShape(14.dp), colors = OutlinedTextFieldDefaults.colors(focusedContainerColor = Color.White, unfocusedContainerColor = Color.White, focusedBorderColor = green, unfocusedBorderColor = Color(0xFFE0DACB)))
        // The query stays in state when switching tabs, so returning to the sura tab shows the
        // same filtered list.
        LazyColumn(Modifier.weight(1f)) {
            when (tab) {
                0 -> {
                    // Filters suras 1 to 114 against the query. An empty query keeps all of them.
                    val list = (1..114).filter { suraMatches(it, query) }
                    // The empty-result note is added only when the filter matches nothing. items
                    // below then adds no rows.
                    if (list.isEmpty()) item { Text("مفيش سورة مطابقة", color = Color.Gray, modifier = Modifier.padding(20.dp)) }
                    // A tap opens the page of the sura's first ayah with that ayah selected.
                    items(list) { s ->
                        Row(Modifier.fillMaxWidth().clickable { openReader(Quran.pageOf(Quran.suraStart[s]), Quran.suraStart[s]) }.padding(vertical = 12.dp, horizontal = 4.dp), verticalAlignment = Alignment.CenterVertically) {
                            Text(Quran.digits(s), color = gold, fontWeight = FontWeight.Bold, modifier = Modifier.width(38.dp))
                            Column(Modifier.weight(1f).padding(horizontal = 8.dp)) {
                                Text("سورة " + Quran.suraName[s], fontSize = 17.sp, fontWeight = FontWeight.Bold)
                                Text(Quran.suraType[s] + " • " + Quran.digits(Quran.suraAyas[s]) + " آية • صفحة " + Quran.digits(Quran.pageOf(Quran.suraStart[s])), color = Color.Gray, fontSize = 12.sp)
                            }
                            Text("◀", color = gold)
                        }
                        HorizontalDivider()
                    }
                }
                // Lists juz 1 to 30. Each row opens at the juz's first ayah, with that ayah
                // selected.
                1 -> items((1..30).toList()) { j ->
                    Row(Modifier.fillMaxWidth().clickable { openReader(Quran.pageOf(Quran.juzStart[j]), Quran.juzStart[j]) }.padding(vertical = 14.dp, horizontal = 4.dp), verticalAlignment = Alignment.CenterVertically) {
                        Text("الجزء " + Quran.digits(j), Modifier.weight(1f), fontSize = 17.sp, fontWeight = FontWeight.Bold)
                        Text("صفحة " + Quran.digits(Quran.pageOf(Quran.juzStart[j])), color = Color.Gray, fontSize = 12.sp)
                    }
                    HorizontalDivider()
                }
                else -> {
                    // The empty-state text explains how to add a bookmark from the reader.
                    if (bookmarks.isEmpty()) item { Text("لسه مفيش علامات. افتح المصحف واضغط آية واختار «علامة».", color = Color.Gray, modifier = Modifier.padding(20.dp)) }
                    else items(bookmarks) { a ->
                        Row(Modifier.fillMaxWidth().clickable { openReader(Quran.pageOf(a), a) }.padding(10.dp), verticalAlignment = Alignment.CenterVertically) {
                            Column(Modifier.weight(1f)) { Text(Quran.ref(a), fontSize = 15.sp, fontWeight = FontWeight.Bold); Text(Quran.displayText(a), fontSize = 16.sp, fontFamily = QuranFont, maxLines = 2) }
                        }
                        HorizontalDivider()
                    }
                }
            }
        }
    }
}

// Arabic-insensitive search (ignore tashkeel, tatweel and spaces, unify alef/ya/waw/teh-marbuta, Arabic-Indic digits to ASCII).
fun normAr(s: String): String {
    // Characters are skipped or mapped one at a time, so the result can be shorter than the input
    // but never longer.
    val sb = StringBuilder()
    for (c in s) {
        val k = c.code
        if ((k in 0x064B..0x065F) || k == 0x0670 || k == 0x0640 || (k in 0x06D6..0x06ED) || c == ' ') continue
        // Examples: 'أ' becomes 'ا', 'ة' becomes 'ه', and '٣' (0x0663) becomes 0x0663 − 0x0660 +
        // 0x30 = 0x33, i.e. '3'. Latin letters are lowercased.
        when { c in "أإآٱ" -> sb.append('ا'); c == 'ة' -> sb.append('ه'); c == 'ى' || c == 'ئ' -> sb.append('ي'); c == 'ؤ' -> sb.append('و'); k in 0x0660..0x0669 -> sb.append((k - 0x0660 + '0'.code).toChar()); else -> sb.append(c.lowercaseChar()) }
    }
    return sb.toString()
}

/**
 * Both sides go through normAr, so a query typed with tashkeel, hamza forms or Arabic-Indic digits
 * still matches. A query that normalizes to empty matches every sura.
 */
fun suraMatches(s: Int, q: String): Boolean {
    val query = normAr(q)
    if (query.isEmpty()) return true
    val isNum = query.all { it.isDigit() }
    // A numeric query matches by prefix: "2" matches suras 2 and 20–29, and "11" matches 11,
    // 110–114.
    if (isNum) return s.toString() == query || s.toString().startsWith(query)
    val name = normAr(Quran.suraName[s])
    // The second test strips a leading ال from both the name and the query. So "بقرة" matches
    // "البقرة", and "الكهف" still matches when the name's form differs only in its article.
    return name.contains(query) || name.removePrefix("ال").contains(query.removePrefix("ال"))
}
