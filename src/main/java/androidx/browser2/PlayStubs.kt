/*
 * Composables that accept settings and callbacks but use only back, calling it on every
 * composition.
 */
package androidx.browser2

// Stub screens: DevGate and DevScreen render nothing and immediately call back().
@androidx.compose.runtime.Composable
fun DevGate(prefs: Prefs, openDev: () -> Unit, back: () -> Unit) { back() }

@androidx.compose.runtime.Composable
fun DevScreen(prefs: Prefs, back: () -> Unit, extra: Int = 0) { back() }
