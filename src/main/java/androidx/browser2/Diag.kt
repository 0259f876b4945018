/*
 * Stores diagnostic strings in a private "diag" SharedPreferences file and formats
 * epoch-millisecond times for display.
 */
package androidx.browser2

import android.content.Context

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** Tiny key→value store for diagnostic results. */
object Diag {
    private fun sp(ctx: Context) = ctx.applicationContext.getSharedPreferences("diag", Context.MODE_PRIVATE)
    fun put(ctx: Context, key: String, value: String) {
        sp(ctx).edit().putString(key, value).apply()
    }
    /**
     * A missing key reads back as "-", so callers never get null.
     */
    fun get(ctx: Context, key: String): String = sp(ctx).getString(key, "-")!!

    /** Wall-clock HH:mm:ss timestamp for an epoch-ms value. */
    fun fmt(millis: Long): String = SimpleDateFormat("HH:mm:ss", Locale.US).format(Date(millis))
}
