/*
 * Cleanup for a Compose effect: when the effect leaves composition, it removes observer from
 * owner's lifecycle so the observer stops getting events.
 */
package androidx.browser2

import androidx.compose.runtime.DisposableEffectResult
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

internal class ExactAlarmButtonDisposable(
  private val owner: LifecycleOwner,
  private val observer: LifecycleEventObserver,
) : DisposableEffectResult {
  override fun dispose() {
    owner.lifecycle.removeObserver(observer)
  }
}
