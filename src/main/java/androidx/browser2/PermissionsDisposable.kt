/*
 * Cleanup for a Compose effect: on dispose it removes observer from owner's lifecycle, so the
 * observer stops receiving lifecycle events.
 */
package androidx.browser2

import androidx.compose.runtime.DisposableEffectResult
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

private class PermissionsDisposable(
  private val owner: LifecycleOwner,
  private val observer: LifecycleEventObserver,
) : DisposableEffectResult {
  override fun dispose() {
    owner.lifecycle.removeObserver(observer)
  }
}
