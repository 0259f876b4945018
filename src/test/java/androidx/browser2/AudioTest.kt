/*
 * Robolectric tests for audio playback that run a PlaybackService in this process and register it
 * as the bind target, so that AudioCtl's MediaController connects to it as it would on a device.
 * Before each test, the Quran data is loaded, the service is bound, any old controller is cleared,
 * a new one is connected, and the test idles until it arrives. After each test, the controller is
 * released and the service destroyed. One test checks that a downloaded surah plays from its local
 * files and stores a resume point. The other checks that the radio works through its streams when
 * none can be reached.
 */
package androidx.browser2

import android.app.Application
import android.app.DownloadManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Looper
import androidx.media3.session.MediaSessionService
import androidx.test.core.app.ApplicationProvider
import java.io.IOException
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.Proxy
import java.net.ProxySelector
import java.net.SocketAddress
import java.net.URI
import org.junit.Assert.assertEquals
import androidx.media3.common.MediaItem
import androidx.media3.common.Player
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController

/** Hands MediaController connections a PlaybackService created here, as the system would. */
internal fun bindPlayback(): ServiceController<PlaybackService> = Robolectric.buildService(PlaybackService::class.java).create().also {
    val ctx = ApplicationProvider.getApplicationContext<Application>()
    // Any bindService call for the PlaybackService component now receives the binder this service
    // returns for the media session interface, which is the one a MediaController binds with.
    shadowOf(ctx).setComponentNameAndServiceForBindService(ComponentName(ctx, PlaybackService::class.java),
        it.get().onBind(Intent(MediaSessionService.SERVICE_INTERFACE)))
}

/** Drops AudioCtl's controller and ends the service, so the next test's session can take its id. */
internal fun ServiceController<PlaybackService>.unbindPlayback() { AudioCtl.controller?.release(); AudioCtl.controller = null; destroy() }

@RunWith(RobolectricTestRunner::class)
class AudioTest {
    private val ctx: Context = ApplicationProvider.getApplicationContext()
    private lateinit var service: PlaybackService

    private lateinit var svc: ServiceController<PlaybackService>

    /**
     * Runs after every test so that the next test's session id is free again.
     */
    @org.junit.After fun release() = svc.unbindPlayback()

    @Before fun connect() {
        Quran.load(ctx)
        svc = bindPlayback()
        service = svc.get()
        // The controller is cleared before connect, so the wait below can only end on a newly
        // connected controller and not on one left over.
        AudioCtl.controller = null
        AudioCtl.connect(ctx)
        idleUntil { AudioCtl.controller != null }
    }

    private fun idleUntil(done: () -> Boolean) {
        // Each round moves the main looper on by 100 ms of simulated time, checks the condition,
        // and sleeps 20 ms of real time so that background threads can progress. After 600 rounds
        // (60 s simulated) the test fails.
        repeat(600) { shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100)); if (done()) return; Thread.sleep(20) }
        error("timed out")
    }

    @Test fun downloadedSurahPlaysFromItsFilesAndSavesTheResumePoint() {
        val store = DownloadsStore(ctx)
        val r = Recitations.reciters[0]
        store.start(r, 1)
        val dm = shadowOf(ctx.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager)
        // Surah 1 has seven ayahs, so one download request is expected per ayah.
        assertEquals(7, dm.requestCount)
        // The system's DownloadManager writes each ayah's file and reports it done.
        (0L..8L).mapNotNull { dm.getRequest(it) }.forEachIndexed { i, req ->
            val f = java.io.File(shadowOf(req).destination.path!!)
            // mapNotNull skips ids with no request, and index i is taken as ayah i + 1, so this
            // relies on the requests being enqueued in ayah order.
            assertEquals(Recitations.file(ctx, r, 1, i + 1), f)
            assertEquals(Recitations.url(r, 1, i + 1), shadowOf(req).uri.toString())
            // Each file gets 64 non-zero bytes, so it exists and is not empty, as a finished
            // download would be.
            f.writeBytes(ByteArray(64) { 1 })
            shadowOf(req).status = DownloadManager.STATUS_SUCCESSFUL
        }
        // poll reads the statuses marked above. The new DownloadsStore instance checks that the
        // done state was persisted and not only held in memory.
        store.poll()
        assertTrue(DownloadsStore(ctx).isDone(r, 1))

        // Playback starts at ayah 3, so the player is expected at item index 2 of the seven.
        AudioCtl.playSurah(ctx, store, r, 1, 3)
        val player = service.sessions.single().player
        idleUntil { player.mediaItemCount == 7 }
        assertEquals(2, player.currentMediaItemIndex)
        // The first item's URI is the local file, which shows the downloaded copy is used instead
        // of the network URL.
        assertEquals(Uri.fromFile(Recitations.file(ctx, r, 1, 1)), player.getMediaItemAt(0).localConfiguration!!.uri)
        val resume = AudioCtl.resumePoint(ctx)!!
        // The resume point records the reciter key, surah 1 and the starting ayah 3.
        assertEquals(listOf("alafasy", "1", "3"), listOf(resume.reciter!!.key, "${resume.surah}", "${resume.ayah}"))
    }

    @Test fun radioTriesEachStreamInTurnAndSaysWhenNoneAnswers() {
        // Every HTTP connection goes through a closed port on this machine, never the network.
        val closed = java.net.ServerSocket(0).run { localPort.also { close() } }
        // The default selector is kept so that the finally block restores it for later tests.
        val before = ProxySelector.getDefault()
        ProxySelector.setDefault(object : ProxySelector() {
            // Every URI is routed to the loopback port that was just closed, so each connection is
            // refused at once and every stream fails quickly.
            override fun select(uri: URI) = listOf(Proxy(Proxy.Type.HTTP, InetSocketAddress(InetAddress.getLoopbackAddress(), closed)))
            override fun connectFailed(uri: URI?, sa: SocketAddress?, e: IOException?) {}
        })
        try {
            val player = service.sessions.single().player
            val tried = mutableListOf<String>()
            player.addListener(object : Player.Listener {
                // Each transition logs the URI of the item moved to, giving the order in which
                // streams were tried.
                override fun onMediaItemTransition(item: MediaItem?, reason: Int) { item?.let { tried += it.localConfiguration!!.uri.toString() } }
            })
            toggleRadio(ctx)
            assertTrue(AudioCtl.radioOn)
            idleUntil { AudioCtl.error != null }
            // distinct drops repeated attempts, and comparing with Radio.streams checks that every
            // stream was tried, in list order, before the error was set.
            assertEquals(Radio.streams, tried.distinct())
        } finally { ProxySelector.setDefault(before) }
    }
}
