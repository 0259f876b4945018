/*
 * Draws one row of a lazy surah list: the instance holds the list of surah numbers, the current
 * playback state and callbacks, and invoke is called with a list index. The row turns that index
 * into a surah number and asks the progress, done, failed and queue lambdas for that surah's
 * state. It then lays out the number, the name and info, a queue toggle, a download control and a
 * divider. Taps go back only through the callbacks, and the class keeps no mutable state, so a row
 * changes only when it is invoked again with new values.
 */
package com.quabevo.falah

import androidx.browser2.*

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.HorizontalDivider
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
 * One row of the surah list.
 */
class SurahListItem(
    private val items: List<Int>,
    private val progress: (Int) -> Int?,
    private val isDone: (Int) -> Boolean,
    private val playingSurah: Int,
    private val onPlay: (Int) -> Unit,
    private val onQueueToggle: (Int) -> Unit,
    private val onRemove: (Int) -> Unit,
    private val onDownload: (Int) -> Unit,
    private val playingAyah: Int,
    private val isPlaying: Boolean,
    private val failed: (Int) -> Boolean,
    private val inQueue: (Int) -> Boolean,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // index is read straight from items, so it must be a valid position in that list; the
        // resulting surah number is then used directly as a key into the Quran name, type and aya
        // tables.
        val sura = items[index]
        val pct = progress(sura)
        val done = isDone(sura)
        // Only the row whose surah equals playingSurah gets the highlight background and the bold
        // name.
        val selected = sura == playingSurah
        Row(
            modifier = Modifier.fillMaxWidth().background(
                if (selected) Color(0xFFE6F2EB) else Color.Transparent
            ).clickable(onClick = { onPlay(sura) })
                .padding(vertical = 6.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text(
                text = Quran.digits(sura),
                modifier = Modifier.width(36.dp),
                color = gold,
                fontWeight = FontWeight.Bold,
                textAlign = TextAlign.Center,
            )
            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                Text(
                    text = "سورة ${Quran.suraName[sura]}",
                    fontSize = 17.sp,
                    fontWeight = if (selected) FontWeight.Bold else FontWeight.Normal,
                )
                // Surah type and aya count; while this surah plays, also the
                // current aya and whether playback is running or paused.
                val baseInfo = "${Quran.suraType[sura]} • ${Quran.digits(Quran.suraAyas[sura])} آية"
                // The nested if binds its else to isPlaying, and the outer else yields the empty
                // string. For example, with this row selected, playingAyah 5 and isPlaying false,
                // extra is the aya label with digits(5) followed by the paused label; with
                // playingAyah 0, extra stays empty even on the selected row.
                val extra = if (selected && playingAyah > 0) " • آية ${Quran.digits(playingAyah)}" +
                        if (isPlaying) " • بيتلا" else " • وقف" else ""
                Text(baseInfo + extra, color = Color.Gray, fontSize = 11.sp)
                // The failure check is independent of done and pct, so the error line can show
                // alongside any state of the download control.
                if (failed(sura)) {
                    // Shown when the download of this surah failed.
                    Text(
                        text = "التنزيل وقف. جرّب تاني.",
                        color = Color(0xFFB3261E),
                        fontSize = 11.sp,
                    )
                }
            }
            // Queue button: shows ✓ when the surah is in the queue, or + otherwise.
            // Tapping toggles the surah in the queue.
            val queued = inQueue(sura)
            Box(
                modifier = Modifier.size(40.dp).clip(CircleShape)
                    .clickable(onClick = { onQueueToggle(sura) }),
                contentAlignment = Alignment.Center,
            ) {
                Text(
                    if (queued) "✓" else "＋",
                    color = if (queued) green else Color(0xFF9E9E9E),
                    fontSize = if (queued) 18.sp else 20.sp,
                    fontWeight = FontWeight.Bold,
                )
            }
            // Download action: ✓ when downloaded, the percentage while downloading,
            // otherwise a download arrow.
            Box(
                modifier = Modifier.size(48.dp).clip(CircleShape)
                    .clickable(onClick = {
                        if (done) {
                            // Tapping a finished download calls onRemove and never onDownload.
                            onRemove(sura)
                        } else if (pct == null) {
                            // When pct is non-null and the surah is not done, the tap calls
                            // nothing, so a download in progress cannot be started again from this
                            // row. For example, done false with pct 40 does nothing.
                            onDownload(sura)
                        }
                    }),
                contentAlignment = Alignment.Center,
            ) {
                // done is tested first, so a surah reported as done shows ✓ even if progress still
                // returns a value.
                when {
                    done -> Text("✓", color = green, fontSize = 20.sp, fontWeight = FontWeight.Bold)
                    // pct is shown as given, passed through Quran.digits with a percent sign
                    // appended, so 40 becomes digits(40) plus ٪.
                    pct != null -> Text(
                        Quran.digits(pct) + "٪",
                        color = gold,
                        fontSize = 11.sp,
                        fontWeight = FontWeight.Bold,
                    )
                    else -> Text("⬇", color = Color(0xFF555555), fontSize = 20.sp)
                }
            }
        }
        // The divider is drawn below every row, including the last one.
        HorizontalDivider()
    }
}
