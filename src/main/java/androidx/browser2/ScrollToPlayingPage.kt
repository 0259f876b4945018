/*
 * Animates the pager to Quran.pageOf(playG) minus one, since pager indices start at zero.
 */
package androidx.browser2

import androidx.compose.foundation.pager.PagerState

/** ينتقل بالمصحف إلى صفحة الآية الجارية تلاوتها. */
internal suspend fun scrollToPlayingPage(pager: PagerState, playG: Int) {
    pager.animateScrollToPage(Quran.pageOf(playG) - 1)
}
