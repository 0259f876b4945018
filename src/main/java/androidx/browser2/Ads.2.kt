/*
 * Shows a banner ad inside a Compose box that takes no height until the ad view reports a
 * successful load. The composable checks the Ads flags previewMode and consentDone to decide
 * whether to create an AdView at all. The ad's listener then flips local state, which resizes the
 * box, and records each load outcome in Ads.lastAdResult.
 */
package androidx.browser2

import android.view.ViewGroup
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.LoadAdError

const val BANNER_SLOT_HEIGHT = 56
private val BANNER_MIN_HEIGHT = 52.dp

/** Banner slot that stays collapsed (zero height) until an ad has actually loaded. */
@Composable
fun BannerSlot(modifier: Modifier = Modifier) {
    val context = LocalContext.current
    // Set only by the ad listener; while false the box is forced to zero height, so a pending or
    // failed load leaves no gap.
    var shown by remember { mutableStateOf(false) }
    // Screen width in dp, used as the adaptive banner request width.
    val widthDp = remember(context) {
        // Pixels divided by the density scale give dp, e.g. 1080 px at 480 dpi is 1080 / (480 /
        // 160) = 360.
        val metrics = context.resources.displayMetrics
        (metrics.widthPixels / (metrics.densityDpi / 160f)).toInt()
    }
    Box(
        modifier = modifier.fillMaxWidth()
            .then(if (shown) Modifier.heightIn(min = BANNER_SLOT_HEIGHT.dp) else Modifier.height(0.dp))
            .clipToBounds(),
        contentAlignment = Alignment.Center
    ) {
        // In preview mode or before consent no AdView is built, so the box stays empty and
        // collapsed.
        if (!Ads.previewMode && Ads.consentDone) {
            AndroidView(
                factory = { c ->
                    Ads.start(c)
                    AdView(c).apply {
                        adUnitId = Ads.BANNER_UNIT_ID
                        // Widths under 320 are raised to 320 before the anchored adaptive size is
                        // requested.
                        setAdSize(AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(c, widthDp.coerceAtLeast(320)))
                        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                        // Each outcome updates shown and stores a status text in Ads.lastAdResult;
                        // on failure that text carries the error code and message.
                        adListener = object : AdListener() {
                            override fun onAdLoaded() { shown = true; Ads.lastAdResult = "اتحمّل" }
                            override fun onAdFailedToLoad(e: LoadAdError) { shown = false; Ads.lastAdResult = "فشل ${e.code}: ${e.message}" }
                        }
                        // The request is sent once, when the factory builds the view, not on each
                        // recomposition.
                        loadAd(AdRequest.Builder().build())
                    }
                },
                modifier = Modifier.fillMaxWidth()
            )
        }
    }
}
