/*
 * Binds one surah number to the queue-toggle callback as a no-argument click handler.
 */
package com.quabevo.falah

import androidx.browser2.*

class SurahQueueClick(
    private val onQueueToggle: (Int) -> Unit,
    private val surah: Int,
) : () -> Unit {
    override fun invoke() = onQueueToggle(surah)
}
