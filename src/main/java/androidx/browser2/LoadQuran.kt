/*
 * Passes the context straight to Quran.load.
 */
package androidx.browser2

/** يحمّل بيانات المصحف. */
internal fun loadQuran(ctx: android.content.Context) {
        Quran.load(ctx)
    }
