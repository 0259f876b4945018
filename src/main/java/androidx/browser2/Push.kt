/*
 * isConfigured is a compile-time false. status always returns the same fixed string.
 */
package androidx.browser2

import android.content.Context

// Push stub: not configured, and every member is a no-op.
object Push {
    const val isConfigured: Boolean = false
    fun status(ctx: Context): String = "unconfigured"
    suspend fun requestPermission(context: Context) {}
    fun init(ctx: Context) {}
}
