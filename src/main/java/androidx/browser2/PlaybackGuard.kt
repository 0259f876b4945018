/*
 * Callers keep the value from begin() and check isCurrent(id) before acting, because each later
 * begin() or finish() advances the counter.
 */
package androidx.browser2

// Tokens that gate async playback kickoffs: bumping begins a new attempt
// and invalidates every older one still in flight, so a superseded lookup
// can never start audio after a newer play/stop.
class PlaybackGuard {
    /**
     * Starts at 0, so token() before any begin() returns 0.
     */
    private var current = 0
    /** Start a new attempt; every earlier token goes stale. */
    fun begin(): Int = ++current
    /** Any explicit stop also goes stale, not just resets to the same value. */
    fun finish() { current++ }
    fun isCurrent(id: Int) = id == current
    fun token(): Int = current
}
