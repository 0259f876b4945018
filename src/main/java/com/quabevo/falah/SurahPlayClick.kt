/*
 * Binds one surah number to a play callback as a no-argument click handler.
 */
package com.quabevo.falah

import androidx.browser2.*

class SurahPlayClick(
    private val onPlay: (Int) -> Unit,
    private val surah: Int,
) : () -> Unit {
    override fun invoke() = onPlay(surah)
}
