/*
 * Asks Push for permission, then writes the resulting Push.status string into status.
 */
package androidx.browser2

import android.content.Context
import androidx.compose.runtime.MutableState

internal suspend fun requestPushPermission(ctx: Context, status: MutableState<String>) {
  Push.requestPermission(ctx)
  status.value = Push.status(ctx)
}
