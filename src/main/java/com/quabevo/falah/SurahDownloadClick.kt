/*
 * Captures a surah's saved flag and progress as a no-argument click handler.
 */
package com.quabevo.falah

import androidx.browser2.*

// Starts a download when the surah is neither saved nor in progress, otherwise removes it.
class SurahDownloadClick(
    private val done: Boolean,
    private val prog: Int?,
    private val onRemove: (Int) -> Unit,
    private val surah: Int,
    private val onDownload: (Int) -> Unit,
) : () -> Unit {
    /**
     * Any non-null prog, including 0, routes to onRemove.
     */
    override fun invoke() = if (!done && prog == null) onDownload(surah) else onRemove(surah)
}
