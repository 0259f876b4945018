/*
 * Keeps a recurring reminder going by arming one alarm at a time. scheduleNext reads the interval
 * in minutes from Prefs and then either cancels the pending broadcast or sets a single alarm that
 * many minutes ahead. That alarm sends a broadcast to SalawatReceiver, and another reminder
 * follows only if scheduleNext runs again. playNow tries to play audio through AthanService and
 * falls back to notify, which sets up the channel before posting.
 */
package androidx.browser2

import android.app.AlarmManager
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.media.AudioAttributes
import android.media.RingtoneManager
import androidx.core.app.NotificationCompat
import java.time.Instant

/**
 * مجدوِل الصلاة على النبي ﷺ: منبّه كل X دقيقة (يضبطه المستخدم).
 */
object SalawatScheduler {

    private const val REQ = 1101
    const val ACTION = "com.quabevo.falah.SALAWAT"
    const val CHANNEL = "salawat_sound"
    const val NOTIF_ID = 4101

    // (دقائق، نص عربي) — 0 = مقفول
    val options: List<Pair<Int, String>> = listOf(
        0 to "مقفول",
        5 to "كل ٥ دقايق",
        15 to "كل ربع ساعة",
        30 to "كل نص ساعة",
        60 to "كل ساعة",
        240 to "كل ٤ ساعات"
    )

    /**
     * Looks up the label for a minute value; a value not in options, such as 10, falls back to the
     * hourly label, not to the off label.
     */
    fun label(minutes: Int): String = options.firstOrNull { it.first == minutes }?.second ?: "كل ساعة"

    /**
     * The fixed request code and action produce a matching PendingIntent on every call, so a new
     * alarm replaces the earlier one and cancel reaches it.
     */
    private fun broadcastIntent(ctx: Context): PendingIntent = PendingIntent.getBroadcast(
        ctx, REQ,
        Intent(ctx, SalawatReceiver::class.java).setAction(ACTION),
        PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
    )

    /**
     * Opens MainActivity when the alarm-clock entry or the notification is tapped.
     */
    private fun showIntent(ctx: Context): PendingIntent = PendingIntent.getActivity(
        ctx, 0, Intent(ctx, MainActivity::class.java),
        PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
    )

    /** يضمن قناة الإشعار (نغمة الإشعار الافتراضية، بلا اهتزاز) — آمنة للاستدعاء المتكرر. */
    fun ensureChannel(ctx: Context) {
        val nm = ctx.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Sound, vibration and badge settings take effect only when the channel is first created,
        // because an existing channel returns here unchanged.
        if (nm.getNotificationChannel(CHANNEL) != null) return
        val ch = NotificationChannel(CHANNEL, "الصلاة على النبي", NotificationManager.IMPORTANCE_DEFAULT)
        ch.description = "تذكير هادي بصوت خفيف"
        ch.enableVibration(false)
        ch.setShowBadge(false)
        ch.setSound(
            RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION),
            AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION).build()
        )
        nm.createNotificationChannel(ch)
    }

    /** يجدوِل التنبيه التالي (الآن + المدة المختارة). يرجّع وصف القرار للتشخيص. */
    fun scheduleNext(ctx: Context, now: Instant = Instant.now()): String {
        val min = Prefs(ctx).salawatMinutes
        val am = ctx.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        // Zero (the off option) or a negative stored value cancels any pending alarm instead of
        // setting one.
        if (min <= 0) {
            am.cancel(broadcastIntent(ctx))
            val msg = "مقفول"
            Diag.put(ctx, "salawat_sched", "${Diag.fmt(System.currentTimeMillis())} -> $msg")
            return msg
        }
        // For example, 15 minutes gives now plus 900 seconds.
        val at = now.plusSeconds(min * 60L)
        val msg = try {
            // With exact-alarm permission, setAlarmClock fires on time; otherwise
            // setAndAllowWhileIdle lets the system delay delivery, and the returned message
            // records which path was taken.
            if (AthanScheduler.canExact(ctx)) {
                am.setAlarmClock(
                    AlarmManager.AlarmClockInfo(at.toEpochMilli(), showIntent(ctx)),
                    broadcastIntent(ctx))
                "دقيق الساعة ${Diag.fmt(at.toEpochMilli())}"
            } else {
                am.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, at.toEpochMilli(), broadcastIntent(ctx))
                "غير دقيق (إذن المنبهات مش متفعّل) الساعة ${Diag.fmt(at.toEpochMilli())}"
            }
        } catch (e: SecurityException) {
            "فشل: ${e.javaClass.simpleName}"
        }
        // Every outcome is logged under the same key, including a refused schedule, after which no
        // alarm is pending.
        Diag.put(ctx, "salawat_sched", "${Diag.fmt(System.currentTimeMillis())} -> $msg")
        return msg
    }

    /** يلعب الصلاة على النبي فوراً، وإلا يعرض إشعاراً. */
    fun playNow(ctx: Context) {
        // A false result means audio did not start, so a notification is posted instead.
        if (!AthanService.startSalawat(ctx)) notify(ctx) // الأوديو مش متاح ⇒ إشعار هادي
    }

    fun notify(ctx: Context) {
        ensureChannel(ctx)
        val n = NotificationCompat.Builder(ctx, CHANNEL)
            .setSmallIcon(R.drawable.ic_notif)
            .setContentTitle("صلّ على النبي ﷺ")
            .setContentText("اللهم صلِّ وسلِّم على نبينا محمد")
            .setPriority(NotificationCompat.PRIORITY_DEFAULT)
            .setCategory(NotificationCompat.CATEGORY_REMINDER)
            .setAutoCancel(true)
            .setContentIntent(showIntent(ctx))
            .build()
        // أي فشل في عرض الإشعار يُتجاهل
        try {
            val nm = ctx.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            // The fixed NOTIF_ID makes a new reminder replace one that is still showing.
            nm.notify(NOTIF_ID, n)
            Diag.put(ctx, "salawat_notify", Diag.fmt(System.currentTimeMillis()))
        } catch (e: Throwable) {}
    }
}
