/*
 * Draws one juz row of the Quran index: its number, the sura name and aya number at the juz start,
 * and the page, with a divider below; a tap opens the reader there.
 */
package androidx.browser2

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/** صف جزء في فهرس المصحف: رقمه، وسورة رأسه وآيتها، وصفحته؛ والنقر عليه يفتح القارئ عند رأسه. */
@Composable
fun LazyItemScope.QuranIndexItemContent(
    items: List<Int>,
    index: Int,
    openReader: (Int, Int) -> Unit,
) {
    // index must lie within items; the value is the juz number, used directly as the key into
    // Quran.juzStart.
    val juz = items[index]
    // This single value drives every lookup below and is passed as both openReader arguments.
    val juzStartPage = Quran.juzStart[juz]
    // The fixed 100dp width keeps the juz labels in one column across rows, and the middle text's
    // weight takes the remaining space.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable { openReader(juzStartPage, juzStartPage) }
            .padding(vertical = 12.dp),
        verticalAlignment = Alignment.CenterVertically,
        content = {
            Text(
                "الجزء ${Quran.digits(juz)}",
                modifier = Modifier.width(100.dp),
                color = green,
                fontWeight = FontWeight.Bold,
            )
            Text(
                "${Quran.suraName[Quran.sura[juzStartPage]]} (${Quran.digits(Quran.ayaNo[juzStartPage])})",
                modifier = Modifier.weight(1f),
                fontSize = 20.sp,
                fontFamily = LocalQuranFont.current,
            )
            Text("ص ${Quran.digits(Quran.pageOf(juzStartPage))}", color = Color.Gray, fontSize = 12.sp)
        },
    )
    HorizontalDivider()
}
