/*
 * Sends Firebase Analytics events only after collection has been turned on, with ad consent
 * denied. Callers must call attach first. log then sends an event directly, turns collection on if
 * the stored onboarding flag is set, or otherwise queues the event. enable flushes that queue in
 * order. Both methods lock the same object, so the queue and instance change under one lock.
 */
package androidx.browser2

import android.content.Context
import android.os.Bundle
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.FirebaseAnalytics.ConsentStatus
import com.google.firebase.analytics.FirebaseAnalytics.ConsentType

/**
 * Stats — anonim analitik olayları (Firebase Analytics).
 *
 * Toplama yalnızca enable() sonrası başlar; öncesindeki olaylar sınırlı bir
 * kuyrukta tutulur ve enable() ile gönderilir.
 */
object Stats {

    @Volatile private var app: Context? = null
    @Volatile private var analytics: FirebaseAnalytics? = null
    // Onboarding-öncesi tetiklenen olayları TUT, opt-in sonrası flush et
    private val pending = ArrayList<Pair<String, Bundle>>()

    /** Context ver; OTOMATİK toplamaz (opt-in kapısı). */
    fun attach(ctx: Context) { app = ctx.applicationContext }

    /** Analitiği açar, onay durumlarını ayarlar ve bekleyen olayları gönderir. */
    @Synchronized fun enable() {
        // enable runs once. Without attach it does nothing, and a later call retries.
        if (analytics != null) return
        val c = app ?: return
        // If any Firebase call fails, analytics stays null and the queued events stay queued.
        runCatching {
            val f = FirebaseAnalytics.getInstance(c)
            f.setAnalyticsCollectionEnabled(true)
            f.setConsent(mapOf(
                ConsentType.ANALYTICS_STORAGE to ConsentStatus.GRANTED,
                ConsentType.AD_STORAGE to ConsentStatus.DENIED,
                ConsentType.AD_USER_DATA to ConsentStatus.DENIED,
                ConsentType.AD_PERSONALIZATION to ConsentStatus.DENIED,
            ))
            analytics = f
            pending.forEach { (n, b) -> f.logEvent(n, b) }
            pending.clear()
        }
    }

    /**
     * Olay kaydet. Firebase hazırsa direkt; onboarding tamamlanmışsa enable()
     * edip gönderir; değilse PENDING'te tutar (en fazla 30 olay).
     * Parametre değerleri 60 karaktere kırpılır.
     */
    @Synchronized
    fun log(name: String, vararg params: Pair<String, String>) {
        val b = Bundle().apply { for ((k, v) in params) putString(k, v.take(60)) }
        // The trailing let turns the result into Unit, so the return type matches.
        analytics?.let { return runCatching { it.logEvent(name, b) }.let { } }
        val c = app
        if (c != null) {
            // onboarding tamamsa analitiği aç ve olayı hemen gönder
            val onboarded = runCatching { Prefs(c).onboarded }.getOrDefault(false)
            // If enable fails, the event falls through to the queue.
            if (onboarded) { enable(); analytics?.let { runCatching { it.logEvent(name, b) }; return } }
        }
        // onboarding-öncesi: pending'e ekle; enable() flush eder.
        if (pending.size < 30) pending.add(name to b)
    }
}
