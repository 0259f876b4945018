/*
 * Plays one of three tones from a foreground service: a prayer's adhan, a salawat reminder, or a
 * test tone. The companion's start functions send an intent, and onStartCommand handles it. It
 * first shows the notification, then clears any earlier playback and takes a fresh guard token.
 * Next it builds a MediaPlayer with alarm audio attributes, holds a wake lock, starts playing and
 * arms the volume watcher and timed stops. Every ending (completion, error, timeout, lowered
 * volume, the stop action) goes through stopAll, and the handler, player, wake lock and token are
 * shared by all of these paths.
 */
package androidx.browser2

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.pm.ServiceInfo
import android.media.AudioAttributes
import android.media.AudioManager
import android.media.MediaPlayer
import android.os.Build
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.os.VibrationEffect
import android.os.Vibrator

import androidx.core.app.NotificationCompat

/**
 * يُشغّل نغمة الأذان بنفسه عبر قناة "منبّه" (Alarm)
 * كي يعلو حتى مع كتم الوسائط/الرنين، ويُنهيها فور انتهائها.
 */
class AthanService : Service() {

    /**
     * Every delayed stop and volume poll is posted here, so removeCallbacksAndMessages(null)
     * cancels all of them in one call.
     */
    private val handler = Handler(Looper.getMainLooper())
    private var player: MediaPlayer? = null
    /**
     * Each start takes a new token, and callbacks check isCurrent(token) so a listener or timer
     * from a replaced run cannot stop the newer one.
     */
    private val guard = PlaybackGuard()
    private var wake: android.os.PowerManager.WakeLock? = null
    private var volumeWatch: Runnable? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        if (intent?.action == ACTION_STOP) { stopAll(); return START_NOT_STICKY }

        // A true salawat flag wins even if a prayer name is present, because it is tested first in
        // the when below.
        val isSalawat = intent?.getBooleanExtra("salawat", false) == true
        // An unknown name such as "XYZ" makes valueOf throw, runCatching turns that into null, and
        // with no salawat flag the request becomes a test.
        val salah = intent?.getStringExtra("prayer")?.let { runCatching { Salah.valueOf(it) }.getOrNull() }
        val isTest = salah == null && !isSalawat
        val prefs = Prefs(this)
        val title = when {
            isSalawat -> "صلّ على النبي ﷺ"
            isTest -> "تجربة الأذان"
            else -> "حان الآن موعد أذان ${salah!!.arabic}"
        }
        // Runs before anything can fail, so the foreground requirement of startForegroundService
        // is met even on the error path.
        goForeground(title, isSalawat)  // يجب أولاً خلال 5 ثوانٍ

        // أعد التشغيل من الصفر دائماً
        handler.removeCallbacksAndMessages(null)
        // Clears the previous run's timers and watcher before the new run starts.
        volumeWatch = null
        val token = guard.begin()       // رمز جديد: ملاحظات قديمة لا تُوقف الجديد
        stopPlayer()
        // Releases the previous run's wake lock before a new one is acquired below.
        try { wake?.let { if (it.isHeld) it.release() } } catch (_: Throwable) {}; wake = null

        val resId = if (isSalawat) SalawatSounds.of(prefs.salawatSound).res else Voice.of(prefs.voice).res
        // A stored 1.4 becomes 1.0 and -0.2 becomes 0.
        val vol = prefs.athanVolume.coerceIn(0f, 1f)
        try {
            MediaPlayer().also { player = it }.apply {
                setAudioAttributes(
                    AudioAttributes.Builder()
                        .setUsage(AudioAttributes.USAGE_ALARM)   // قناة منبّه -> تعلو مع الكتم
                        .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                        .build()
                )
                // مصدر مُعطى مباشرة من مقبض الملفّ
                resources.openRawResourceFd(resId).use { afd ->
                    setDataSource(afd.fileDescriptor, afd.startOffset, afd.length)
                }
                // Synchronous prepare; a bad resource throws here and lands in the catch below.
                prepare()
                setOnCompletionListener { if (guard.isCurrent(token)) stopAll() }
                // عند عطل التشغيل لا تُبقِ خدمة حيّة بلا صوت
                setOnErrorListener { _, what, extra ->
                    Diag.put(this@AthanService, "tone", "خطأ تشغيل $what/$extra")
                    if (guard.isCurrent(token)) stopAll()
                    // Returning true marks the error as handled, so MediaPlayer does not also call
                    // the completion listener.
                    true
                }
                // These are gains relative to the alarm stream's level, not an absolute volume.
                setVolume(vol, vol)
                // قفل إيقاظ لمدة 6 دقائق كي يستمر التشغيل والهاتف نائم
                val pm = getSystemService(POWER_SERVICE) as android.os.PowerManager
                // The timeout is 6 * 60 * 1000 = 360000 ms, and stopAll releases the lock earlier
                // if playback ends first.
                wake = pm.newWakeLock(android.os.PowerManager.PARTIAL_WAKE_LOCK, "falah:athan")
                    .apply { acquire(6 * 60 * 1000L) }
                start()
            }
            // Starts after start() so the baseline is the stream volume at playback time. The
            // adhan has no timer and ends on completion; the test stops after 12 s and salawat
            // after 30 s.
            watchVolume(token)
            if (isSalawat) Diag.put(this, "salawat_voice",
                "${Diag.fmt(System.currentTimeMillis())} شغّلنا تذكير الصلاة على النبي بصوت ${(vol*100).toInt()}%")
            else Diag.put(this, "tone", "${Diag.fmt(System.currentTimeMillis())} شغّلنا الأذان (${prefs.voice}) بصوت ${(vol*100).toInt()}%")
            if (prefs.vibrate && !isSalawat) vibrate()
            // التجربة تتوقف بعد 12 ثانية
            if (isTest) handler.postDelayed({ if (guard.isCurrent(token)) stopAll() }, 12_000)
            // تذكير الصلاة على النبي يتوقف بعد 30 ثانية
            if (isSalawat) handler.postDelayed({ if (guard.isCurrent(token)) stopAll() }, 30_000)
        } catch (e: Exception) {
            // Any setup failure is logged and everything is torn down, leaving no silent
            // foreground service.
            Diag.put(this, "tone", "فشل تشغيل الأذان: ${e.javaClass.simpleName}")
            stopAll()   // لا تُبقِ خدمة حيّة بلا صوت
        }
        // The system will not recreate the service after killing it, so a killed adhan is not
        // replayed.
        return START_NOT_STICKY
    }

    /** مراقبة احترازيّة: إن انخفض صوت المنبّه أو الوسائط، أو صار صوت المنبّه صفراً،
     *  أوقف التشغيل وسجّل ذلك. */
    private fun watchVolume(token: Int) {
        val am = getSystemService(AUDIO_SERVICE) as AudioManager
        // The baselines are read once and never raised, so turning the volume up and then back
        // down to the original level does not stop playback.
        val baseAlarm = am.getStreamVolume(AudioManager.STREAM_ALARM)
        val baseMusic = am.getStreamVolume(AudioManager.STREAM_MUSIC)
        val r = object : Runnable {
            override fun run() {
                // Ends the polling loop once the player is gone or a newer run owns the token.
                if (player == null || !guard.isCurrent(token)) return
                val a = am.getStreamVolume(AudioManager.STREAM_ALARM)
                val m = am.getStreamVolume(AudioManager.STREAM_MUSIC)
                // With baseAlarm 5, pressing down to 4 stops playback, and so does an alarm level
                // of 0 even when the baseline was already 0.
                if (a < baseAlarm || m < baseMusic || a == 0) {
                    Diag.put(this@AthanService, "tone",
                        "الصوت اتقلل (${Diag.fmt(System.currentTimeMillis())}) - وقفنا التشغيل")
                    stopAll(); return
                }
                // Polls every 300 ms by reposting itself on the same handler.
                handler.postDelayed(this, 300)
            }
        }
        volumeWatch = r
        handler.postDelayed(r, 300)
    }

    private fun vibrate() {
        try {
            val v = getSystemService(VIBRATOR_SERVICE) as Vibrator
            // نبضة ارتجاج منفصلة (للمستخدم لا يفوّت الأذان حتى لو لم يُسمع)
            val pattern = longArrayOf(0, 600, 300, 600, 300, 900)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
                v.vibrate(VibrationEffect.createWaveform(pattern, -1), AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_ALARM).build())
            else @Suppress("DEPRECATION")
                v.vibrate(VibrationEffect.createWaveform(pattern, -1), AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_ALARM).build())
        } catch (_: Throwable) {}
    }

    private fun goForeground(title: String, isSalawat: Boolean) {
        val nm = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        val chId = if (isSalawat) CH_SALAWAT else CH
        // قناة بلا صوت (الصوت يأتي من MediaPlayer).
        if (nm.getNotificationChannel(chId) == null)
            nm.createNotificationChannel(NotificationChannel(
                chId,
                if (isSalawat) "تشغيل تذكير الصلاة على النبي" else "تشغيل الأذان",
                NotificationManager.IMPORTANCE_LOW,
            ).apply {
                description = if (isSalawat) "إشعار أثناء تشغيل التذكير" else "إشعار أثناء تشغيل الأذان"
                // The channel is silent and does not vibrate, since sound comes from the
                // MediaPlayer and vibration from vibrate().
                setSound(null, null); enableVibration(false)
            })
        // زرّ الإيقاف والسحب يُوقفان الصوت؛ رقم الطلب يميّز الأذان عن التذكير.
        val stopReq = if (isSalawat) 8 else 7
        val stopPi = PendingIntent.getService(
            this, stopReq,
            Intent(this, AthanService::class.java).setAction(ACTION_STOP),
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT,
        )
        val openPi = PendingIntent.getActivity(
            this, 0, Intent(this, MainActivity::class.java),
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT,
        )
        val n = NotificationCompat.Builder(this, chId)
            .setSmallIcon(R.drawable.ic_notif)
            .setContentTitle(title)
            .setContentText(if (isSalawat) "اللهم صلِّ وسلِّم على نبينا محمد" else "حي على الفلاح")
            .setCategory(NotificationCompat.CATEGORY_ALARM)
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setOngoing(false)            // قابل للسحب
            .setAutoCancel(false)         // لا يُزال عند النقر
            .setOnlyAlertOnce(true)       // لا يُصدر صوتاً مع كل تحديث
            .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
            .setContentIntent(openPi)     // النقر يفتح التطبيق
            .setDeleteIntent(stopPi)      // السحب للإزالة يُوقف الصوت
            .addAction(R.drawable.ic_notif, if (isSalawat) "إيقاف التذكير" else "إيقاف الأذان", stopPi)
            .build()
        // Separate notification IDs, so each kind replaces only its own notification.
        val notificationId = if (isSalawat) ID_SALAWAT else ID
        if (Build.VERSION.SDK_INT >= 29)
            // The three-argument overload with a service type exists only from API 29.
            startForeground(notificationId, n, ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PLAYBACK)
        else startForeground(notificationId, n)
    }

    private fun stopPlayer() {
        try { player?.stop() } catch (_: Throwable) {}
        try { player?.release() } catch (_: Throwable) {}
        player = null
    }

    private fun stopAll() {
        // The token is finished first so that callbacks already queued see a stale token and do
        // nothing.
        guard.finish()
        handler.removeCallbacksAndMessages(null)   // يُلغي الإنهاء المؤجَّل والمراقبة
        volumeWatch = null
        stopPlayer()
        try { wake?.let { if (it.isHeld) it.release() } } catch (_: Throwable) {}; wake = null
        try { (getSystemService(VIBRATOR_SERVICE) as Vibrator).cancel() } catch (_: Throwable) {}
        // Removes the notification before stopSelf ends the service.
        stopForeground(STOP_FOREGROUND_REMOVE)     // يُزيل الإشعار فوراً
        stopSelf()
    }

    /**
     * Covers the system destroying the service without going through stopAll.
     */
    override fun onDestroy() { stopPlayer(); try { wake?.let { if (it.isHeld) it.release() } } catch (_: Throwable) {}; super.onDestroy() }
    override fun onBind(intent: Intent?): IBinder? = null

    companion object {
        const val CH = "athan_play"
        const val CH_SALAWAT = "salawat_play"
        const val ID = 4242
        const val ID_SALAWAT = 4243
        /**
         * The action checked at the top of onStartCommand and carried by the stop PendingIntent.
         */
        const val ACTION_STOP = "com.quabevo.falah.STOP_ATHAN"

        /** null = تجربة. يعيد false لو رُفض تشغيل الخدمة. */
        fun start(ctx: Context, salah: Salah?): Boolean {
            return try {
                val i = Intent(ctx, AthanService::class.java)
                // Without the extra, onStartCommand treats the request as a test.
                if (salah != null) i.putExtra("prayer", salah.name)
                // startForegroundService can throw when a start is refused, and that is logged and
                // returned as false.
                ctx.startForegroundService(i); true
            } catch (e: Exception) {
                Diag.put(ctx, "tone", "الخدمة اترفضت: ${e.javaClass.simpleName}"); false
            }
        }

        /** شغّل نغمة "الصلاة على النبي". يعيد false لو رُفض تشغيل الخدمة. */
        fun startSalawat(ctx: Context): Boolean {
            return try {
                // Only the salawat flag is set, which makes onStartCommand pick the salawat sound,
                // channel, notification ID and 30 s stop.
                val i = Intent(ctx, AthanService::class.java).putExtra("salawat", true)
                ctx.startForegroundService(i); true
            } catch (e: Exception) {
                Diag.put(ctx, "salawat_voice", "الخدمة اترفضت: ${e.javaClass.simpleName}"); false
            }
        }
    }
}
