/*
 * Keeps one MediaController connected to PlaybackService and mirrors its state into Compose state
 * fields for the UI to read. connect builds the controller asynchronously and registers a listener
 * that updates those fields, saves a resume point to shared preferences, and advances playback
 * when a surah ends. playSurah and playRadio need a connected controller. Without one they start
 * connecting and return without playing, so the caller has to call again. Radio works through
 * Radio.streams in order, moving to the next stream on a player error or when a 12-second watchdog
 * finds nothing playing.
 */
package androidx.browser2

import android.content.ComponentName
import android.content.Context
import android.net.Uri
import android.os.Handler
import android.os.Looper
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.core.content.ContextCompat
import androidx.media3.common.MediaItem
import androidx.media3.common.MediaMetadata
import androidx.media3.common.Metadata
import androidx.media3.common.MimeTypes
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.extractor.metadata.icy.IcyInfo
import androidx.media3.session.MediaController
import androidx.media3.session.SessionToken

/** Controller wrapper around the shared [PlaybackService]. */
object AudioCtl {
    var controller: MediaController? by mutableStateOf(null)
    var isPlaying by mutableStateOf(false)
    var buffering by mutableStateOf(false)
    var mediaId by mutableStateOf("")
    var title by mutableStateOf("")
    var artist by mutableStateOf("")
    var error: String? by mutableStateOf(null)

    // Radio mode
    var radioTitle by mutableStateOf("")
    /**
     * True while a radio stream is loaded, which stops the STATE_ENDED handler from calling
     * advance.
     */
    var radioActive by mutableStateOf(false)
    var tick by mutableIntStateOf(0)

    /**
     * Blocks a second async build while one is pending. It is cleared when the build succeeds or
     * fails.
     */
    private var connecting = false

    // Resume support: what we're playing (from mediaId) + last known position
    var curReciter: Reciter? by mutableStateOf(null)
    /**
     * A value of 0 means no surah or ayah has been parsed yet, and saveResume skips writing while
     * either is 0 or less.
     */
    var curSurah by mutableIntStateOf(0)
    var curAyah by mutableIntStateOf(0)

    // Download + Auto-play
    private var store: DownloadsStore? = null
    private var appCtx: Context? = null
    /**
     * Holds pairs of reciter key and surah number. queueIdx is -1 when no queue is running.
     */
    var queue: List<Pair<String, Int>> by mutableStateOf(emptyList())
    var queueIdx by mutableIntStateOf(-1)
    var queueMode by mutableStateOf(false)

    private fun prefs(context: Context) =
        context.applicationContext.getSharedPreferences("recitation2", Context.MODE_PRIVATE)

    /**
     * appCtx is stored before the early return so that advance and the watchdog have a context
     * even when the controller already exists.
     */
    fun connect(ctx: Context) {
        appCtx = ctx.applicationContext
        if (controller != null || connecting) return
        connecting = true
        val app = ctx.applicationContext
        val future = MediaController.Builder(
            app,
            SessionToken(app, ComponentName(app, PlaybackService::class.java)),
        ).buildAsync()
        future.addListener({
            // If the build fails, connecting is reset so a later call can retry, and controller
            // stays null.
            val c = try { future.get() } catch (_: Exception) { connecting = false; return@addListener }
            c.addListener(object : Player.Listener {
                override fun onIsPlayingChanged(playing: Boolean) {
                    isPlaying = playing
                    // Once playback starts, any pending radio watchdog is cancelled. A switch to not
                    // playing saves the position while a surah's ayah, not a radio stream, is loaded.
                    if (playing) { watchdogRun?.let { watchdog.removeCallbacks(it) }; watchdogRun = null }
                    else if (c.currentMediaItem?.mediaId?.startsWith("radio:") == false) saveResume(c.currentPosition.coerceAtLeast(0))
                }

                override fun onPlaybackStateChanged(state: Int) {
                    buffering = state == Player.STATE_BUFFERING
                    if (state == Player.STATE_READY) error = null
                    // STATE_ENDED is reached after the last ayah item of the surah playlist, so
                    // advance moves on by whole surahs.
                    if (state == Player.STATE_ENDED && !radioActive) advance()
                }

                override fun onMediaItemTransition(item: MediaItem?, reason: Int) = sync(c)
                override fun onMediaMetadataChanged(md: MediaMetadata) = sync(c)

                override fun onMetadata(metadata: Metadata) {
                    for (i in 0 until metadata.length()) {
                        val e = metadata[i]
                        // ICY titles from the stream update radioTitle, and a null title becomes
                        // an empty string.
                        if (e is IcyInfo) radioTitle = e.title?.trim().orEmpty()
                    }
                }

                override fun onPlayerError(e: PlaybackException) {
                    val mid = c.currentMediaItem?.mediaId.orEmpty()
                    if (mid.startsWith("radio:")) {
                        // For "radio:2" the index is 2, so stream 3 is tried if it exists. An
                        // unparsable index counts as 0.
                        val idx = mid.substringAfter(":").toIntOrNull() ?: 0
                        if (idx + 1 < Radio.streams.size) playRadio(app, idx + 1)
                        else error = "مفيش اتصال بالبث دلوقتي. اتأكد من النت وجرّب تاني."
                    } else error = "تعذر التشغيل. تأكد من النت أو نزّل السورة قبل كده."
                }
            })
            // The listener runs on the main executor, so the state fields are written on the main
            // thread.
            controller = c; connecting = false
            sync(c); isPlaying = c.isPlaying
        }, ContextCompat.getMainExecutor(app))
    }

    private fun sync(c: MediaController) {
        val item = c.currentMediaItem
        mediaId = item?.mediaId.orEmpty()
        title = item?.mediaMetadata?.title?.toString().orEmpty()
        artist = item?.mediaMetadata?.artist?.toString().orEmpty()
        // mediaId format: "reciterKey:surah:ayah" → remember latest for resume
        val parts = mediaId.split(":")
        if (parts.size == 3) {
            val r = Recitations.byKey(parts[0])
            val s = parts[1].toIntOrNull() ?: 0
            val a = parts[2].toIntOrNull() ?: 0
            if (r != null && s > 0 && a > 0) { curReciter = r; curSurah = s; curAyah = a; saveResume(c.currentPosition.coerceAtLeast(0)) }
        }
    }

    private fun saveResume(posMs: Long) {
        val ctx = appCtx ?: return
        val r = curReciter ?: return
        if (curSurah <= 0 || curAyah <= 0) return
        // Stored as key|surah|ayah|position, so "k", 2, 5 and 1500 become "k|2|5|1500".
        prefs(ctx).edit().putString("resume", "${r.key}|$curSurah|$curAyah|$posMs").apply()
    }

    /**
     * Returns null if the entry is missing, has fewer than three parts, names an unknown reciter,
     * or has a surah outside 1..114. A missing position becomes 0, so "k|2|5" gives position 0.
     */
    fun resumePoint(ctx: Context): ResumePoint? {
        val v = prefs(ctx).getString("resume", null) ?: return null
        val p = v.split("|")
        if (p.size < 3) return null
        val surah = p[1].toIntOrNull() ?: return null
        val ayah = p[2].toIntOrNull() ?: return null
        if (Recitations.byKey(p[0]) == null || surah !in 1..114 || ayah < 1) return null
        return ResumePoint(p[0], surah, ayah, p.getOrNull(3)?.toLongOrNull() ?: 0L)
    }

    fun getCurrentReciter(): Reciter? = curReciter
    fun getCurrentSurah(): Int = curSurah
    fun getCurrentAyah(): Int = curAyah

    /**
     * Play a surah. Uses the local downloaded file when present (works offline),
     * otherwise streams the URL. Starts at [startAyah] and [startPositionMs].
     */
    fun playSurah(
        ctx: Context, store: DownloadsStore, r: Reciter, surah: Int,
        startAyah: Int = 1, startPositionMs: Long = 0,
    ) {
        // Kept so that advance can start the next surah later without being given a context or
        // store.
        appCtx = ctx.applicationContext; this.store = store
        // If not connected, this only starts connecting, and nothing plays on this call.
        val c = controller ?: run { connect(ctx); return }
        error = null
        radioActive = false; radioTitle = ""
        // Builds one MediaItem per ayah. A local file is used when the store has one, otherwise
        // the remote URL.
        val n = Recitations.ayahCount(surah); if (n <= 0) return
        val items = (1..n).map { a ->
            val file = store.localFile(r, surah, a)
            MediaItem.Builder()
                .setMediaId("${r.key}:${Recitations.num(surah)}:${Recitations.num(a)}")
                .setUri(if (file != null) Uri.fromFile(file).toString() else Recitations.url(r, surah, a))
                .setMediaMetadata(
                    MediaMetadata.Builder()
                        .setTitle("سورة ${Recitations.suraTitle(surah)} • آية ${Quran.digits(a)}")
                        .setArtist(r.label).build()
                ).build()
        }
        // Clamps the start index into the playlist: startAyah 0 gives index 0, and 300 in a 7-ayah
        // surah gives index 6.
        val boundedStart = (startAyah - 1).coerceIn(0, n - 1)
        c.setMediaItems(items, boundedStart, startPositionMs); c.prepare(); c.play()
        curReciter = r; curSurah = surah; curAyah = startAyah
        saveResume(startPositionMs)
    }

    /** Auto-play: play a list of (reciterKey, surah), then auto-advance through the rest. */
    fun playQueue(ctx: Context, store: DownloadsStore, entries: List<Pair<String, Int>>) {
        // An empty list changes nothing, so an earlier queue stays as it was.
        if (entries.isEmpty()) return
        queue = entries; queueMode = true; queueIdx = 0
        val (k, s) = entries[0]
        Recitations.byKey(k)?.let { playSurah(ctx, store, it, s, 1, 0) }
    }

    /** Advance to the next surah in the queue, or to the next surah by the same reciter. */
    private fun advance() {
        val ctx = appCtx ?: return
        val st = store ?: return
        if (queueMode) {
            val nx = queueIdx + 1
            // Running past the last entry ends queue mode and resets the index to -1.
            if (nx < 0 || nx >= queue.size) { queueMode = false; queueIdx = -1; return } // queue finished
            queueIdx = nx
            val (k, s) = queue[nx]
            Recitations.byKey(k)?.let { playSurah(ctx, st, it, s, 1, 0) }
        } else {
            // Outside queue mode — if the surah ended, move to the next by the same reciter
            val r = curReciter ?: return
            // Surah 114 is last, so playback simply stops there.
            if (curSurah in 1..113) playSurah(ctx, st, r, curSurah + 1, 1, 0)
        }
    }

    /**
     * Does nothing when no controller is connected.
     */
    fun toggle() { controller?.apply { if (isPlaying) pause() else play() } }

    // ── Radio, with a watchdog against dead or slow streams ──
    val radioOn: Boolean get() = radioActive

    private var watchdogRun: Runnable? = null
    private val watchdog = Handler(Looper.getMainLooper())
    /**
     * tried is the index of the stream just started. Any earlier callback is removed first, so
     * only one check is ever pending.
     */
    private fun armWatchdog(tried: Int) {
        watchdogRun?.let { watchdog.removeCallbacks(it) }
        watchdogRun = Runnable {
            if (radioOn && !isPlaying) {
                val next = tried + 1
                // With 3 streams and tried = 2, next is 3, so radio is switched off and an error
                // is shown instead.
                if (next < Radio.streams.size) playRadio(appCtx!!, next)
                else { radioActive = false; error = "مفيش اتصال بالبث دلوقتي. اتأكد من النت وجرّب تاني." }
            }
        }
        watchdog.postDelayed(watchdogRun!!, 12000)
    }

    fun playRadio(ctx: Context, startIdx: Int = 0) {
        appCtx = ctx.applicationContext
        val c = controller ?: run { connect(ctx); return }
        // Clamps out-of-range indexes, so -1 becomes 0.
        val idx = startIdx.coerceIn(0, Radio.streams.size - 1)
        error = null; radioTitle = ""
        // Turning queueMode off means a later advance will not resume the queue once radio stops.
        radioActive = true; queueMode = false
        val item = MediaItem.Builder()
            .setMediaId("radio:$idx")
            .setUri(Radio.streams[idx])
            .setMimeType(MimeTypes.AUDIO_MPEG)
            .setMediaMetadata(
                MediaMetadata.Builder().setTitle(Radio.NAME)
                    .setArtist("بث مباشر").build()
            ).build()
        c.setMediaItem(item); c.prepare(); c.play()
        // Armed after play so the 12-second check covers this stream's startup.
        armWatchdog(idx)
    }

    fun stopRadio() {
        // The watchdog is cancelled before stopping so it cannot restart another stream afterward.
        watchdogRun?.let { watchdog.removeCallbacks(it) }; watchdogRun = null
        radioActive = false; radioTitle = ""; error = null
        controller?.apply { stop(); clearMediaItems() }
    }
}
