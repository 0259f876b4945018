/*
 * Draws one row of a sura list inside a lazy list item. The entry at the index is an Int used to
 * look up the sura's number, name, type, aya count and starting page through Quran. Tapping the
 * row calls openReader with the page computed from the sura's start and -1 as the second value.
 * Every row, the last one included, ends with its own divider.
 */
package com.quabevo.falah

import androidx.browser2.*

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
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

private class SuraItemContent(
    private val items: List<Any?>,
    private val openReader: (Int, Int) -> Unit,
) {

    @Composable
    operator fun invoke(
        scope: LazyItemScope,
        index: Int,
    ) {
        // Entries must be Int, because any other value throws ClassCastException; the index must
        // also lie within items.
        val sura = items[index] as Int
        Row(
            Modifier
                .fillMaxWidth()
                .clickable {
                    openReader(
                        Quran.pageOf(Quran.suraStart[sura]),
                        -1,
                    )
                }
                .padding(vertical = 12.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text(
                Quran.digits(sura),
                Modifier.width(44.dp),
                color = gold,
                fontWeight = FontWeight.Bold,
            )
            // Weight lets the name column take whatever width the fixed 44dp number and the page
            // label leave.
            Column(Modifier.weight(1f)) {
                Text(
                    Quran.suraName[sura],
                    fontSize = 22.sp,
                    fontFamily = LocalQuranFont.current,
                )
                Text(
                    "${Quran.suraType[sura]} • ${
                        Quran.digits(
                            Quran.suraAyas[sura]
                        )
                    } آية",
                    color = Color.Gray,
                    fontSize = 12.sp,
                )
            }
            Text(
                "ص ${Quran.digits(Quran.pageOf(Quran.suraStart[sura]))}",
                color = Color.Gray,
                fontSize = 12.sp,
            )
        }
        HorizontalDivider()
    }

}
