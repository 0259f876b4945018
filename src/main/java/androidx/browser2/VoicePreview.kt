/*
 * Plays at most one preview at a time through a single shared MediaPlayer, with playing holding
 * the active key or null. toggle always calls stop first, and stop clears the player, the key and
 * any pending timeout together.
 */
package androidx.browser2

import android.content.Context
import android.media.AudioAttributes
import android.media.MediaPlayer
import android.os.Handler
import android.os.Looper
import androidx.annotation.RawRes

/**
 * In-app preview of an adhan voice using [android.media.MediaPlayer].
 * Auto-stops after 20s and toggles off when tapped again.
 */
object VoicePreview {
    private val handler = Handler(Looper.getMainLooper())
    private var player: MediaPlayer? = null
    var playing: String? = null
        private set

    /** Toggle preview [key] (raw [resId]); [onChange] fires whenever playback state changes. */
    fun toggle(ctx: Context, key: String, @RawRes resId: Int, volume: Float, onChange: () -> Unit) {
        // Read before stop, which clears playing, so a second toggle with the same key only stops
        // playback.
        val wasThis = playing == key
        stop()
        if (wasThis) {
            onChange() // stopped on second tap
            return
        }
        // If any step fails, player and playing stay null from the earlier stop, and onChange still
        // runs below.
        runCatching {
            val p = MediaPlayer()
            p.setAudioAttributes(
                AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_MEDIA)
                    .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                    .build()
            )
            ctx.resources.openRawResourceFd(resId).use { fd ->
                p.setDataSource(fd.fileDescriptor, fd.startOffset, fd.length)
            }
            p.prepare()
            p.setVolume(volume, volume)
            p.setOnCompletionListener { stop(); onChange() }
            p.start()
            player = p
            playing = key
            handler.postDelayed({ stop(); onChange() }, 20_000) // don't auto-play forever
        }
        onChange()
    }

    fun stop() {
        // Drops the pending 20-second timeout, so a stale callback cannot stop a later preview.
        handler.removeCallbacksAndMessages(null)
        runCatching { player?.stop() }
        runCatching { player?.release() }
        player = null
        playing = null
    }
}
