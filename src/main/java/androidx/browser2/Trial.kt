/*
 * Tracks a free trial that lasts TRIAL_DAYS from first run, using the trialFirstRun and
 * trialLastSeen values in Prefs, where a zero first run means not started. Checks take the later
 * of the clock and the last seen time, so turning the clock back cannot extend the trial; the pure
 * endMillisFor and expiredAt take the clock as a parameter.
 */
package androidx.browser2

/**
 * التجربة المجانية: مدتها [TRIAL_DAYS] يوم من أول تشغيل.
 */
object Trial {
    private const val DAY_MS = 24L * 60 * 60 * 1000
    const val TRIAL_DAYS = 30

    /** يضبط أول تشغيل ويحدّث آخر مشاهدة (لا تعود إلى الخلف إن أُرجعت الساعة). */
    fun touch(prefs: Prefs) {
        val now = System.currentTimeMillis()
        if (prefs.trialFirstRun == 0L) prefs.trialFirstRun = now
        if (now > prefs.trialLastSeen) prefs.trialLastSeen = now
    }

    /** وقت انتهاء التجربة بالملّي ثانية، أو Long.MAX_VALUE إذا لم تبدأ بعد. */
    fun endMillis(prefs: Prefs): Long = endMillisFor(prefs.trialFirstRun)
    fun expired(prefs: Prefs): Boolean = expiredAt(prefs.trialFirstRun, prefs.trialLastSeen, System.currentTimeMillis())

    /** أيام متبقية؛ -1 إن لم تبدأ، 0 إن انتهت. */
    fun daysLeft(prefs: Prefs): Long {
        val end = endMillis(prefs)
        if (end == Long.MAX_VALUE) return -1
        val left = end - maxOf(System.currentTimeMillis(), prefs.trialLastSeen)
        // Rounds up: 1 ms left gives 1 day, and one day plus 1 ms gives 2.
        return if (left <= 0) 0 else (left + DAY_MS - 1) / DAY_MS
    }

    // منطق صافٍ قابل للاختبار — يفصل انتهاء التجربة عن مصدر الساعة:
    fun endMillisFor(firstRun: Long, days: Int = TRIAL_DAYS): Long =
        if (days <= 0 || firstRun == 0L) Long.MAX_VALUE else firstRun + days * DAY_MS

    fun expiredAt(firstRun: Long, lastSeen: Long, now: Long, days: Int = TRIAL_DAYS): Boolean {
        val end = endMillisFor(firstRun, days)
        if (end == Long.MAX_VALUE) return false
        return maxOf(now, lastSeen) >= end
    }
}
