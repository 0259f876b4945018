/*
 * Effect cleanup that stops VoicePreview when this effect is disposed.
 */
package androidx.browser2

import androidx.compose.runtime.DisposableEffectResult

internal class SettingsVoiceDisposable() : DisposableEffectResult {
  override fun dispose() {
    VoicePreview.stop()
  }
}
