/*
 * Draws one row of a lazy reciter list as a composable item lambda indexed by position. invoke
 * looks up the reciter at that index, asks usedOf for its downloaded size and checks its key
 * against favs. It then builds a rounded white row holding an icon circle, the name and style, and
 * a star button. Tapping the row calls openReciter, while the star's own clickable takes taps on
 * the star and calls onFav.
 */
package com.quabevo.falah

import androidx.browser2.*

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/** One reciter row: name, style, downloaded size and the favourite star. */
class ReciterItemContent(
    private val items: List<Reciter>,
    private val usedOf: (Reciter) -> Long,
    private val favs: List<String>,
    private val openReciter: (Reciter) -> Unit,
    private val onFav: (Reciter) -> Unit,
) {
    @Composable
    fun invoke(
        scope: LazyItemScope,
        index: Int,
    ) {
        // index is a position in items, so an index past the end throws IndexOutOfBoundsException.
        val r = items[index]
        val onDevice = usedOf(r)
        // favs is fixed when the object is built, so a changed favourites list needs a new
        // instance.
        val isFav = r.key in favs
        Row(
            Modifier.fillMaxWidth().background(Color.White, RoundedCornerShape(14.dp))
                .clickable { openReciter(r) }.padding(14.dp, 14.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Box(
                Modifier.size(44.dp).background(Color(0xFFE6F2EB), CircleShape),
                contentAlignment = Alignment.Center
            ) { Text("🎧", fontSize = 22.sp) }
            Spacer(Modifier.width(12.dp))
            // weight(1f) gives the text column the leftover width, which keeps the star at the
            // row's end.
            Column(Modifier.weight(1f)) {
                Text(r.name, fontSize = 17.sp, fontWeight = FontWeight.SemiBold, maxLines = 1)
                Text(
                    r.style + if (onDevice > 0) " • منزّل ${mb(onDevice)}" else "",
                    color = Color.Gray, fontSize = 12.sp
                )
            }
            Box(
                Modifier.size(44.dp).clip(CircleShape)
                    .clickable { onFav(r) },
                contentAlignment = Alignment.Center
            ) {
                Text(
                    if (isFav) "★" else "☆",
                    color = if (isFav) gold else Color(0xFF9E9E9E),
                    fontSize = 24.sp
                )
            }
        }
    }
}
