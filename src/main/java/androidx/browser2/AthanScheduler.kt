/*
 * Schedules athan alarms and posts athan notifications. scheduleNext asks PrayerEngine for the
 * next enabled prayer in the saved city. setAt then arms a single broadcast PendingIntent under
 * request code 1001, trying an exact alarm clock first and an inexact idle-allowed alarm
 * otherwise. It logs each result through Diag. Because every call uses the same request code with
 * FLAG_UPDATE_CURRENT, each call replaces the earlier alarm rather than adding another. notify
 * creates the high-importance alarm-sound channel on demand before posting.
 */
package androidx.browser2

import android.app.AlarmManager
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.media.RingtoneManager
import android.os.Build
import androidx.core.app.NotificationCompat
import java.time.Instant

internal object AthanScheduler {
    const val CHANNEL = "athan"
    const val ACTION_ATHAN = "com.quabevo.falah.ATHAN"
    const val ACTION_TEST = "com.quabevo.falah.TEST"
    private const val REQ_NEXT = 1001
    private const val REQ_TEST = 1002
    /**
     * PendingIntents match on request code and intent filter, not extras, so a null-prayer intent
     * built here cancels the one carrying a prayer name.
     */
    private fun pi(ctx: Context, req: Int, action: String, prayer: String?) = PendingIntent.getBroadcast(
        ctx, req, Intent(ctx, AthanReceiver::class.java).setAction(action).putExtra("prayer", prayer),
        PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
    )

    /**
     * Request code 0 with FLAG_UPDATE_CURRENT means every caller shares one intent that opens
     * MainActivity.
     */
    private fun showIntent(ctx: Context) = PendingIntent.getActivity(
        ctx, 0, Intent(ctx, MainActivity::class.java),
        PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)

    /**
     * Below API 31 exact alarms need no grant, so true is returned without asking AlarmManager.
     */
    fun canExact(ctx: Context): Boolean =
        Build.VERSION.SDK_INT < 31 || (ctx.getSystemService(Context.ALARM_SERVICE) as AlarmManager).canScheduleExactAlarms()

    /** Sets an exact alarm clock when allowed, otherwise falls back to an inexact
     *  idle-allowed alarm; the outcome is logged under "sched_<tag>" and returned. */
    private fun setAt(ctx: Context, at: Instant, pending: PendingIntent, tag: String): String {
        val am = ctx.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        val time = Diag.fmt(at.toEpochMilli())
        // The exact branch logs and returns early. Otherwise this yields the reason exact
        // scheduling was skipped or refused, and that reason prefixes the fallback status.
        val exactResult = try {
            if (canExact(ctx)) {
                am.setAlarmClock(AlarmManager.AlarmClockInfo(at.toEpochMilli(), showIntent(ctx)), pending)
                val result = "دقيق (setAlarmClock) الساعة $time"
                Diag.put(ctx, "sched_$tag", Diag.fmt(System.currentTimeMillis()) + " -> " + result)
                return result
            }
            "غير دقيق (الإذن مش متفعّل)"
        } catch (e: SecurityException) {
            "رفض النظام الدقيق: " + e.javaClass.simpleName
        }
        val result = try {
            // This alarm can fire during Doze, but the system may delay it.
            am.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, at.toEpochMilli(), pending)
            "$exactResult - اتجدول غير دقيق الساعة $time (ممكن يتأخر)"
        } catch (e: SecurityException) {
            "$exactResult - فشل الجدولة: " + e.javaClass.simpleName
        }
        Diag.put(ctx, "sched_$tag", Diag.fmt(System.currentTimeMillis()) + " -> " + result)
        return result
    }

    /** Schedules the next enabled athan, or cancels the pending one when none is enabled. */
    fun scheduleNext(ctx: Context, now: Instant = Instant.now()): Pair<Salah, Instant>? {
        // Widget refresh failures are swallowed so they never block scheduling.
        runCatching { PrayerWidget.refreshAll(ctx) }
        val prefs = Prefs(ctx); val am = ctx.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        val c = prefs.city
        // firstOrNull only checks that some athan prayer is enabled, and PrayerEngine.next picks
        // the actual next one through the same filter. If either step gives null, the pending
        // alarm is cancelled and null is returned.
        val (salah, at) = Salah.values().firstOrNull { it.hasAthan && prefs.athanEnabled(it) }
            ?.let { PrayerEngine.next(now, c.zone, c.lat, c.lon, prefs.method, prefs.hanafi, true) { id -> prefs.athanEnabled(id) } }
            ?: return run { am.cancel(pi(ctx, REQ_NEXT, ACTION_ATHAN, null)); null }
        val pending = pi(ctx, REQ_NEXT, ACTION_ATHAN, salah.name)
        // The status text from setAt is dropped here and survives only in the Diag log.
        setAt(ctx, at, pending, "next")
        return salah to at
    }

    fun ensureChannel(ctx: Context) {
        val nm = ctx.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // An existing channel is left untouched, and Android keeps a channel's sound and
        // importance once it has been created.
        if (nm.getNotificationChannel(CHANNEL) != null) return
        NotificationChannel(CHANNEL, "الأذان", NotificationManager.IMPORTANCE_HIGH).apply {
            description = "تنبيهات مواقيت الصلاة"
            enableVibration(true)
            setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM),
                android.media.AudioAttributes.Builder().setUsage(android.media.AudioAttributes.USAGE_ALARM).setContentType(android.media.AudioAttributes.CONTENT_TYPE_SONIFICATION).build())
        }.also(nm::createNotificationChannel)
    }

    fun notify(ctx: Context, title: String, text: String, id: Int) {
        ensureChannel(ctx)
        val n = NotificationCompat.Builder(ctx, CHANNEL)
            .setSmallIcon(R.drawable.ic_notif)
            .setContentTitle(title).setContentText(text)
            .setPriority(NotificationCompat.PRIORITY_HIGH).setCategory(NotificationCompat.CATEGORY_ALARM)
            .setAutoCancel(true)
            .setContentIntent(showIntent(ctx))   // tapping the notification opens the app
            .build()
        val nm = ctx.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Log delivery state (notifications enabled, channel importance) for diagnostics.
        val enabled = nm.areNotificationsEnabled()
        // -1 stands for a missing channel in the log line.
        val importance = nm.getNotificationChannel(CHANNEL)?.importance ?: -1
        // A SecurityException from posting, such as a denied notification permission, is caught
        // and logged instead of propagating.
        val status = try { nm.notify(id, n); "اتبعت" } catch (e: SecurityException) { "فشل: ${e.javaClass.simpleName}" }
        Diag.put(ctx, "notify", Diag.fmt(System.currentTimeMillis()) + " إشعار $status | الإشعارات مفعّلة=$enabled | أهمية القناة=$importance (4=عالية)")
    }
}
