/*
 * Stand-in for the Google Mobile Ads SDK, which no registry here serves. Only the members that
 * the app calls. No ad network is reached: every banner load fails with "no fill", so the app
 * shows no ad.
 */
package com.google.android.gms.ads

import android.content.Context
import android.view.View

object MobileAds {
    fun initialize(context: Context, listener: (Any?) -> Unit) { listener(null) }
}

class AdSize(val width: Int, val height: Int) {
    companion object {
        fun getCurrentOrientationAnchoredAdaptiveBannerAdSize(context: Context, width: Int) = AdSize(width, 50)
    }
}

class LoadAdError(val code: Int, val message: String)

open class AdListener {
    open fun onAdLoaded() {}
    open fun onAdFailedToLoad(e: LoadAdError) {}
}

class AdRequest private constructor() {
    class Builder { fun build() = AdRequest() }
}

class AdView(context: Context) : View(context) {
    var adUnitId: String = ""
    var adListener: AdListener? = null
    private var size: AdSize? = null
    fun setAdSize(s: AdSize) { size = s }
    /** No ad network: the load ends at once with code 3 (no fill). */
    fun loadAd(request: AdRequest) { adListener?.onAdFailedToLoad(LoadAdError(3, "No fill (stand-in)")) }
    fun destroy() {}
}
