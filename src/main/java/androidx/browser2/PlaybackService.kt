/*
 * Runs the app's audio as a Media3 session service. onCreate builds an HTTP-backed ExoPlayer with
 * short timeouts and one load retry, then wraps it in a MediaSession whose activity opens
 * MainActivity. Controllers that bind get that single session from onGetSession. Swiping the task
 * away stops the service only when nothing is queued or set to play. onDestroy releases the player
 * and the session and clears the field.
 */
package androidx.browser2

import android.app.PendingIntent
import android.content.Intent
import androidx.media3.common.AudioAttributes
import androidx.media3.common.C
import androidx.media3.datasource.DefaultDataSource
import androidx.media3.datasource.DefaultHttpDataSource
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory
import androidx.media3.exoplayer.upstream.DefaultLoadErrorHandlingPolicy
import androidx.media3.session.MediaSession
import androidx.media3.session.MediaSessionService

/** Background Quran audio. Media3 owns the player + media session, which
 *  provides the lock-screen / notification controls and keeps playback
 *  alive with the screen off. Handles audio focus and pauses when audio
 *  becomes noisy. */
class PlaybackService : MediaSessionService() {
    private var session: MediaSession? = null

    override fun onCreate() {
        super.onCreate()
        // Cross-protocol redirects let an http URL hop to https and back. Connecting times out
        // after 8 seconds and reading after 15.
        val http = DefaultHttpDataSource.Factory()
            .setAllowCrossProtocolRedirects(true)
            .setConnectTimeoutMs(8_000)
            .setReadTimeoutMs(15_000)
            .setUserAgent("QuabevoFalah")
        // Passing true with the audio attributes makes the player handle audio focus itself.
        // WAKE_MODE_NETWORK holds CPU and Wi-Fi locks while playing. The load policy's argument of
        // 1 is the minimum retry count for a loadable.
        val player = ExoPlayer.Builder(this)
            .setMediaSourceFactory(
                DefaultMediaSourceFactory(DefaultDataSource.Factory(this, http))
                    .setLoadErrorHandlingPolicy(DefaultLoadErrorHandlingPolicy(1))  // fail fast on dead hosts
            )
            .setAudioAttributes(
                AudioAttributes.Builder()
                    .setUsage(C.USAGE_MEDIA)
                    .setContentType(C.AUDIO_CONTENT_TYPE_MUSIC)
                    .build(),
                true,
            )
            .setHandleAudioBecomingNoisy(true)
            .setWakeMode(C.WAKE_MODE_NETWORK)
            .build()
        // FLAG_IMMUTABLE is required for PendingIntents on newer Android targets.
        // FLAG_UPDATE_CURRENT refreshes an existing intent with request code 0 instead of keeping
        // a stale one.
        val open = PendingIntent.getActivity(
            this, 0,
            Intent(this, MainActivity::class.java),
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT,
        )
        session = MediaSession.Builder(this, player).setSessionActivity(open).build()
    }

    /**
     * Every controller gets the same session. It is null before onCreate and after onDestroy.
     */
    override fun onGetSession(controllerInfo: MediaSession.ControllerInfo): MediaSession? = session

    override fun onTaskRemoved(rootIntent: Intent?) {
        // Keep playing after swipe-away; only stop if
        // nothing is actually queued/playing.
        val p = session?.player
        // A paused player has playWhenReady false, so swiping away while paused stops the service
        // even with items still queued.
        if (p == null || !p.playWhenReady || p.mediaItemCount == 0) stopSelf()
    }

    override fun onDestroy() {
        // The player is released first, then the session that wraps it.
        session?.run { player.release(); release() }
        session = null
        super.onDestroy()
    }
}
