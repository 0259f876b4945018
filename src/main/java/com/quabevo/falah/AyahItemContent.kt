/*
 * Draws one lazy-list row for an ayah entry. The Int at the index goes to Quran for its reference,
 * display text and page. Tapping the row calls openReader with that page and the same Int, and a
 * divider follows every row.
 */
package com.quabevo.falah

import androidx.browser2.*

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

private class AyahItemContent(
    private val items: List<Any?>,
    private val openReader: (Int, Int) -> Unit,
) {

    @Composable
    operator fun invoke(
        scope: LazyItemScope,
        index: Int,
    ) {
        // A non-Int entry throws ClassCastException here, and the index must be within items.
        val ayah = items[index] as Int
        Column(
            Modifier
                .fillMaxWidth()
                .clickable {
                    // Unlike the sura row, this passes the entry itself as the second argument
                    // rather than -1.
                    openReader(
                        Quran.pageOf(ayah),
                        ayah,
                    )
                }
                .padding(vertical = 10.dp)
        ) {
            Text("🔖 ${Quran.ref(ayah)}", color = green, fontWeight = FontWeight.Bold)
            // The text is cut to two lines, so a long ayah shows only its start.
            Text(
                Quran.displayText(ayah),
                color = Color.DarkGray,
                fontSize = 19.sp,
                fontFamily = LocalQuranFont.current,
                maxLines = 2,
            )
        }
        HorizontalDivider()
    }

}
