/*
 * Cleanup for a Compose effect: when it is disposed, observer is removed from owner's lifecycle,
 * so the observer no longer gets events afterward.
 */
package androidx.browser2

import androidx.compose.runtime.DisposableEffectResult
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

internal class OnboardingDisposable(
  private val owner: LifecycleOwner,
  private val observer: LifecycleEventObserver,
) : DisposableEffectResult {
  override fun dispose() {
    owner.lifecycle.removeObserver(observer)
  }
}
