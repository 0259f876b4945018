/*
 * Handles Mobile Ads startup and User Messaging Platform consent, keeping progress in shared
 * fields that diagnostics read. askConsent requests a consent-info update and shows the form if
 * required. askConsentFinish then records statuses and error text and sets consentDone, a Compose
 * state, from canRequestAds. SDK calls are wrapped so that failures become false or recorded text
 * rather than crashes.
 */
package androidx.browser2

import android.app.Activity
import android.content.Context
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import com.google.android.gms.ads.MobileAds
import com.google.android.ump.ConsentInformation
import com.google.android.ump.ConsentRequestParameters
import com.google.android.ump.UserMessagingPlatform
import android.view.ViewGroup
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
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

/** معرّفات AdMob الاختبارية والحقيقية؛ USE_TEST_ADS يحدد وحدة البانر المستخدمة. */
object Ads {
    const val USE_TEST_ADS = false
    const val TEST_APP_ID = "ca-app-pub-3940256099942544~3347511713"
    const val TEST_BANNER_UNIT_ID = "ca-app-pub-3940256099942544/9214589741"
    const val REAL_APP_ID = "ca-app-pub-0000000000000000~0000000000"
    const val REAL_BANNER_UNIT_ID = "ca-app-pub-0000000000000000/0000000000"

    val BANNER_UNIT_ID get() = if (USE_TEST_ADS) TEST_BANNER_UNIT_ID else REAL_BANNER_UNIT_ID

    private var started = false

    var previewMode = false

    /** الموافقة مكتملة ويمكن طلب إعلانات. */
    var consentDone by mutableStateOf(false)

    /** مراحل الموافقة — تُعرض في نص التشخيص. */
    @Volatile
    var statusBefore: String = "لسه"

    /**
     * statusAfter keeps its initial text until askConsentFinish runs, and diagText reads that text
     * to mean the flow has not finished.
     */
    @Volatile
    var statusAfter: String = "لسه"

    @Volatile
    var consentError: String = "-"

    /** آخر نتيجة محاولة تحميل إعلان البانر. */
    @Volatile
    var lastAdResult: String = "لسه ما اتطلبش إعلان"

    /**
     * Maps the SDK's integer consent statuses to names. An unrecognised code falls through to a
     * prefixed raw number, so it still shows in diagnostics.
     */
    private fun statusName(s: Int) = when (s) {
        ConsentInformation.ConsentStatus.UNKNOWN -> "UNKNOWN"
        ConsentInformation.ConsentStatus.NOT_REQUIRED -> "NOT_REQUIRED"
        ConsentInformation.ConsentStatus.REQUIRED -> "REQUIRED"
        ConsentInformation.ConsentStatus.OBTAINED -> "OBTAINED"
        else -> "؟$s"
    }

    /** هل بدأ طلب الموافقة (يُعاد ضبطه عند الفشل). */
    @Volatile
    var consentStarted = false

    /** يطلب الموافقة ويعرض نموذجها عند الحاجة، مرة واحدة. */
    fun askConsent(activity: Activity) {
        // The flag is set before any asynchronous work, so a second call returns early while a
        // request is in flight. Only askConsentFinish clears it again.
        if (consentStarted) return
        consentStarted = true
        val ci = UserMessagingPlatform.getConsentInformation(activity)
        try {
            statusBefore = statusName(ci.consentStatus)
            val params = ConsentRequestParameters.Builder().build()
            ci.requestConsentInfoUpdate(activity, params, {
                // This overwrites the cached status read earlier with the refreshed one, so
                // diagText compares the post-update status with the final status.
                statusBefore = statusName(ci.consentStatus)
                // The callback's error is null when the form was shown or was not needed. Only a
                // non-null error is turned into text.
                UserMessagingPlatform.loadAndShowConsentFormIfRequired(activity) { e ->
                    askConsentFinish(ci, activity, e?.let { "form ${it.errorCode}: ${it.message}" })
                }
            }, { e -> askConsentFinish(ci, activity, "update ${e.errorCode}: ${e.message}") })
        } catch (t: Throwable) {
            askConsentFinish(ci, activity, "exception ${t.javaClass.simpleName}")
        }
    }

    /** إنهاء الموافقة وتسجيل النتيجة في الذاكرة والسجل المصغّر. */
    private fun askConsentFinish(ci: ConsentInformation, activity: Activity, err: String?) {
        statusAfter = statusName(ci.consentStatus)
        consentError = err ?: "-"
        // consentDone follows canRequestAds rather than err, so an error alone does not force it
        // to false. A throwing call counts as false.
        consentDone = try { ci.canRequestAds() } catch (t: Throwable) { false }
        err?.let { Diag.put(activity, "ads", "الموافقة: $it") }
        // A finish without an error but with canRequestAds false keeps consentStarted set, so
        // askConsent does not ask again in this process.
        if (!consentDone && err != null) consentStarted = false // يحاول ثاني في المرة الجاية
    }

    /** نص تشخيصي تفصيلي. */
    fun diagText(ctx: Context): String {
        val canAds = try { UserMessagingPlatform.getConsentInformation(ctx).canRequestAds() } catch (t: Throwable) { false }
        // Example: REQUIRED before and OBTAINED after means the form was shown and answered. A
        // statusAfter still at its initial text means the flow has not finished.
        val what = when {
            statusBefore == "REQUIRED" && statusAfter == "OBTAINED" -> "اتعرض واختار"
            statusAfter == "لسه" -> "لسه ما خلصش"
            else -> "ما اتعرضش (مش مطلوب أو اختيار قديم)"
        }
        // The unit ID shown follows USE_TEST_ADS, but the app ID shown is always REAL_APP_ID.
        return "نموذج الموافقة: $what ($statusBefore ← $statusAfter)\n" +
            "canRequestAds: $canAds • consentDone: $consentDone\n" +
            "خطأ الموافقة: $consentError\n" +
            "آخر نتيجة تحميل إعلان: $lastAdResult\n" +
            "وحدة الإعلان: $BANNER_UNIT_ID\n" +
            "معرّف التطبيق: $REAL_APP_ID"
    }

    /** هل يلزم إتاحة نموذج خيارات الخصوصية. */
    fun privacyOptionsRequired(ctx: Context): Boolean = try {
        UserMessagingPlatform.getConsentInformation(ctx).privacyOptionsRequirementStatus ==
            ConsentInformation.PrivacyOptionsRequirementStatus.REQUIRED
    } catch (t: Throwable) { false }

    /** يعرض نموذج خيارات الخصوصية لتغيير الاختيار. */
    fun showPrivacyOptions(activity: Activity) {
        try {
            // The dismiss callback recomputes consentDone, so a changed choice reaches Compose
            // observers. The callback's error argument is ignored.
            UserMessagingPlatform.showPrivacyOptionsForm(activity) {
                consentDone = try { UserMessagingPlatform.getConsentInformation(activity).canRequestAds() } catch (t: Throwable) { false }
            }
        } catch (t: Throwable) { /* best-effort */ }
    }

    fun start(ctx: Context) {
        // The flag is set before the SDK call, so a failed initialization is not retried.
        if (started) return // يبدأ مرة واحدة فقط
        started = true
        try {
            MobileAds.initialize(ctx.applicationContext) { }
        } catch (t: Throwable) {
            // إعلانات اختيارية — أي خطأ ما يوقعش التطبيق
        }
    }
}


/*
 * Shows a banner ad inside a Compose box that takes no height until the ad view reports a
 * successful load. The composable checks the Ads flags previewMode and consentDone to decide
 * whether to create an AdView at all. The ad's listener then flips local state, which resizes the
 * box, and records each load outcome in Ads.lastAdResult.
 */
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
