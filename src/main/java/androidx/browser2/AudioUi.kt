/*
 * The recitation screens. ReciterList lists the reciters, favourites first, with the space each
 * one's downloads take. ReciterScreen lists one reciter's surahs: a tap plays the surah through
 * AudioCtl (its ayah files, local when downloaded), the queue mark saves it for later in
 * Prefs.quranQueue, and the download mark fetches it through DownloadsStore, whose progress is
 * polled while the screen shows. A finished surah that still has an old whole-surah file asks once
 * whether to delete it (OldDownloads).
 */
package androidx.browser2

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.quabevo.falah.ReciterContentTypeAt
import com.quabevo.falah.ReciterItemContent
import com.quabevo.falah.ReciterKeyAt
import com.quabevo.falah.ReciterNoKey
import com.quabevo.falah.SurahContentTypeAt
import com.quabevo.falah.SurahKeyAt
import com.quabevo.falah.SurahListItem
import com.quabevo.falah.SurahNoKey
import com.quabevo.falah.ComposableSingletonsAudioUi as Labels
import kotlinx.coroutines.delay

/**
 * Favourites are toggled in local state and written straight back to prefs, and each recomposition
 * re-sorts the list, so a starred reciter moves to the top at once.
 */
@Composable
fun ReciterList(prefs: Prefs, open: (Reciter) -> Unit, back: () -> Unit) {
    val ctx = LocalContext.current
    // One store per visit to this screen, used here only to report each reciter's used bytes.
    val store = remember { DownloadsStore(ctx) }
    var favs by remember { mutableStateOf(prefs.reciterFavs) }
    // Sorting on a Boolean puts true after false, so descending order puts favourites first. The
    // sort is stable, so each group keeps the order of Recitations.reciters.
    val list = Recitations.reciters.sortedByDescending { it.key in favs }
    BackHandler(onBack = back)
    LazyColumn(Modifier.fillMaxSize().background(cream).padding(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
        item { Title("الاستماع", back) }
        // Rows are keyed by reciter key, so a row keeps its identity when toggling a favourite
        // reorders the list.
        items(list.size, ReciterKeyAt({ it.key }, list), ReciterContentTypeAt(ReciterNoKey, list)) { i ->
            ReciterItemContent(list, store::usedBytes, favs, open) { r ->
                favs = if (r.key in favs) favs - r.key else favs + r.key; prefs.reciterFavs = favs
            }.invoke(this, i)
        }
        item(content = Labels.recitationsSourceNote)
    }
}

/**
 * Tapping play, queueing and downloading each act through AudioCtl, prefs.quranQueue or
 * DownloadsStore. Progress and failures are read from the store, which the polling loop below
 * refreshes.
 */
@Composable
fun ReciterScreen(prefs: Prefs, r: Reciter, openReader: (Int, Int) -> Unit, back: () -> Unit) {
    val ctx = LocalContext.current
    val store = remember { DownloadsStore(ctx) }
    var queue by remember { mutableStateOf(prefs.quranQueue) }
    // Both hold a surah number for a pending dialog. 0 means no dialog, which works because surahs
    // run 1 to 114.
    var asking by remember { mutableStateOf(0) }
    var removing by remember { mutableStateOf(0) }
    var wipe by remember { mutableStateOf(false) }
    // Surahs whose old-file prompt was answered during this visit. They are excluded at once,
    // without waiting for OldDownloads.asked to report the mark.
    var seen by remember { mutableStateOf(setOf<Int>()) }
    fun ask(s: Int) { OldDownloads.markAsked(ctx, r, s); seen = seen + s }
    LaunchedEffect(Unit) { AudioCtl.connect(ctx) }
    // Polls download progress every 1.5 s while the screen is shown. The loop stops when the
    // screen leaves composition.
    LaunchedEffect(store) { while (true) { store.poll(); delay(1500) } }
    BackHandler(onBack = back)
    val surahs = (1..114).toList()
    // The player bar, the highlighted surah and the current-ayah mark apply only when AudioCtl is
    // playing this reciter.
    val mine = AudioCtl.curReciter?.key == r.key
    // A queue entry is "<reciter key>:<surah>", e.g. "alafasy:18", so one queue can mix reciters.
    fun entry(s: Int) = "${r.key}:$s"
    val row = SurahListItem(surahs, { store.progress[store.id(r, it)] }, { store.isDone(r, it) },
        if (mine) AudioCtl.curSurah else 0, { AudioCtl.playSurah(ctx, store, r, it) },
        { s -> queue = if (entry(s) in queue) queue - entry(s) else queue + entry(s); prefs.quranQueue = queue },
        { removing = it }, { asking = it }, AudioCtl.curAyah, AudioCtl.isPlaying,
        { store.failed[store.id(r, it)] == true }, { entry(it) in queue })
    LazyColumn(Modifier.fillMaxSize().background(cream).padding(16.dp), verticalArrangement = Arrangement.spacedBy(6.dp)) {
        item { Title(r.name, back) }
        item {
            if (mine) Row(verticalAlignment = Alignment.CenterVertically) {
                TextButton({ AudioCtl.toggle() }) { Text(if (AudioCtl.isPlaying) "⏸" else "▶", fontSize = 20.sp) }
                Text(AudioCtl.error ?: AudioCtl.title, Modifier.weight(1f), color = Color.DarkGray, fontSize = 13.sp)
                // curAyah can be 0 before the first ayah starts. Coercing it to 1 makes "open in
                // mushaf" land on the surah's first ayah and its page.
                val gi = Quran.gi(AudioCtl.curSurah, AudioCtl.curAyah.coerceAtLeast(1))
                TextButton({ openReader(Quran.pageOf(gi), gi) }, content = Labels.openInMushafLabel)
            }
            Row {
                if (queue.isNotEmpty()) {
                    // Each entry is split at its first colon, e.g. "husary:36" gives ("husary",
                    // 36).
                    TextButton({ AudioCtl.playQueue(ctx, store, queue.map { it.substringBefore(':') to it.substringAfter(':').toInt() }) },
                        content = Labels.playQueueLabel)
                    TextButton({ queue = emptyList(); prefs.quranQueue = queue }, content = Labels.clearQueueLabel)
                }
                Spacer(Modifier.weight(1f))
                TextButton({ wipe = true }, content = Labels.deleteAllLabel)
            }
        }
        items(surahs.size, SurahKeyAt({ it }, surahs), SurahContentTypeAt(SurahNoKey, surahs)) { i -> row(this, i) }
    }
    // Confirming starts the download of surah `asking` and then clears it, which closes the
    // dialog.
    if (asking != 0) AlertDialog({ asking = 0 },
        { TextButton({ store.start(r, asking); asking = 0 }, content = Labels.downloadLabel) },
        dismissButton = { TextButton({ asking = 0 }, content = Labels.cancelDownloadLabel) }, text = Labels.downloadNoticeText)
    if (removing != 0) AlertDialog({ removing = 0 },
        { TextButton({ store.cancelOrDelete(r, removing); removing = 0 }, content = Labels.deleteLabel) },
        dismissButton = { TextButton({ removing = 0 }, content = Labels.cancelDeleteLabel) }, title = Labels.deleteDownloadTitle)
    if (wipe) AlertDialog({ wipe = false },
        { TextButton({ store.deleteAll(r); wipe = false }, content = Labels.deleteLabel) },
        dismissButton = { TextButton({ wipe = false }, content = Labels.cancelDeleteAllLabel) }, title = Labels.deleteAllTitle)
    // Picks the first surah that has not been answered this visit, is fully downloaded, has not
    // been asked about before and still has an old file. The file-system check runs only when the
    // other three pass. Once one answer is given, the next such surah, if any, gets its own
    // prompt.
    val old = surahs.firstOrNull { it !in seen && store.isDone(r, it) && !OldDownloads.asked(ctx, r, it) && OldDownloads.file(ctx, r, it).exists() }
    // Dismissing, deleting and keeping all call ask, so the prompt for this surah is not shown
    // again.
    if (old != null) AlertDialog({ ask(old) },
        { TextButton({ OldDownloads.delete(ctx, r, old); ask(old) }, content = Labels.deleteOldLabel) },
        dismissButton = { TextButton({ ask(old) }, content = Labels.keepOldLabel) }, text = Labels.oldCopyText)
}

/**
 * The back pill sits at the start. The weighted spacer pushes the title to the far end of the row.
 */
@Composable
private fun Title(text: String, back: () -> Unit) = Row(verticalAlignment = Alignment.CenterVertically) {
    BackPill(back); Spacer(Modifier.weight(1f)); Text(text, color = green, fontSize = 22.sp, fontWeight = FontWeight.Bold)
}
