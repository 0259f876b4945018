/*
 * Always returns null, whatever Context is passed in.
 */
package androidx.browser2

import android.content.Context

/** Developer server override; none is set, so the default server is used. */
object Dev {
    fun serverUrl(ctx: Context): String? = null
}
