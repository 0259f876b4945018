/*
 * Robolectric tests for the app's background work and non-UI helpers: the athan alarm and its
 * receiver and service, the salawat reminder, the crash screen, rescheduling at boot, the
 * home-screen widget, an analytics event, qibla bearings and Quran index lookups. Each test calls
 * a receiver, service or helper directly, then reads what it asked of the system through
 * Robolectric shadows: scheduled alarms, started services, foreground notifications and widget
 * views.
 */
package androidx.browser2

import android.app.AlarmManager
import android.appwidget.AppWidgetManager
import android.content.Context
import android.app.Notification
import android.content.Intent
import android.view.ViewGroup
import android.widget.Button
import android.widget.ScrollView
import android.widget.TextView
import com.google.firebase.analytics.FirebaseAnalytics
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowMediaPlayer
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Instant

@RunWith(RobolectricTestRunner::class)
class JobsTest {
    private val ctx: Context = ApplicationProvider.getApplicationContext()

    /**
     * The fixed instant, 08:00 UTC, makes the result repeatable. For the stored city, the next
     * prayer after it is expected to be dhuhr.
     */
    @Test fun athanAlarmIsSetAtTheNextPrayerAndFiringStartsTheService() {
        Prefs(ctx).onboarded = true
        val now = Instant.parse("2025-03-22T08:00:00Z")
        val (salah, at) = AthanScheduler.scheduleNext(ctx, now)!!
        assertEquals(Salah.DHUHR, salah)
        val am = shadowOf(ctx.getSystemService(Context.ALARM_SERVICE) as AlarmManager)
        // The alarm's trigger time must be exactly the instant the scheduler returned.
        assertEquals(at.toEpochMilli(), am.nextScheduledAlarm!!.triggerAtTime)
        // The receiver gets the prayer as its enum name in the "prayer" extra, the same form the
        // scheduler's alarm carries.
        AthanReceiver().onReceive(ctx, Intent(AthanScheduler.ACTION_ATHAN).putExtra("prayer", salah.name))
        // nextStartedService returns the intent of the last startService call recorded by the
        // shadow application.
        val started = shadowOf(ctx as android.app.Application).nextStartedService
        assertEquals(AthanService::class.java.name, started.component!!.className)
        // With dhuhr switched off and the same instant, the scheduler must skip to the following
        // prayer, asr.
        Prefs(ctx).setAthanEnabled(Salah.DHUHR, false)
        assertEquals(Salah.ASR, AthanScheduler.scheduleNext(ctx, now)!!.first)
    }

    @Test fun athanServicePlaysWithItsNotificationAndStopEndsIt() {
        // Every data source reports a 60 000 ms duration and no preparation delay, so the shadow
        // MediaPlayer can prepare and play.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(60_000, 0) }
        val c = Robolectric.buildService(AthanService::class.java, Intent().putExtra("prayer", "FAJR"))
            .create().startCommand(0, 1)
        val s = shadowOf(c.get())
        val title = s.lastForegroundNotification!!.extras.getCharSequence(Notification.EXTRA_TITLE).toString()
        // The title of the foreground notification must name the prayer passed in the intent.
        assertTrue(title, title.contains(Salah.FAJR.arabic))
        assertTrue(Diag.get(ctx, "tone").contains("شغّلنا الأذان"))
        // withIntent replaces the delivered intent, so this second start, with id 2, carries the
        // stop action.
        c.withIntent(Intent(ctx, AthanService::class.java).setAction(AthanService.ACTION_STOP)).startCommand(0, 2)
        // Stop must end both the service and its foreground state.
        assertTrue(s.isStoppedBySelf && s.isForegroundStopped)
    }

    @Test fun salawatReminderPlaysAndSetsTheNext() {
        // An interval of 15 minutes means the receiver should set the next reminder 900 000 ms
        // ahead.
        Prefs(ctx).salawatMinutes = 15
        SalawatReceiver().onReceive(ctx, Intent(SalawatScheduler.ACTION))
        val started = shadowOf(ctx as android.app.Application).nextStartedService
        assertTrue(started.getBooleanExtra("salawat", false))
        val am = shadowOf(ctx.getSystemService(Context.ALARM_SERVICE) as AlarmManager)
        // The 5 000 ms tolerance covers the time between scheduling and reading the clock here.
        assertEquals(15 * 60_000.0, (am.nextScheduledAlarm!!.triggerAtTime - System.currentTimeMillis()).toDouble(), 5_000.0)
    }

    @Test fun crashRecordedByCrashGuardShowsTheCrashScreen() {
        // The crash is stored before the activity is built, so MainActivity finds it on start and
        // shows the crash screen instead of the app.
        CrashGuard.save(ctx, RuntimeException("boom"))
        val a = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The crash screen's layout is read by position: child 0 is the button and child 1 is a
        // ScrollView that holds the crash text.
        val root = a.findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0) as ViewGroup
        val text = ((root.getChildAt(1) as ScrollView).getChildAt(0) as TextView).text.toString()
        assertTrue(text, text.contains("boom"))
        (root.getChildAt(0) as Button).performClick()
        // Tapping the button clears the stored crash.
        assertEquals(null, CrashGuard.read(ctx))
    }

    @Test fun bootReschedulesTheAthan() {
        Prefs(ctx).onboarded = true
        // The receiver is called directly with the boot action, standing in for the system
        // broadcast.
        RescheduleReceiver().onReceive(ctx, Intent(Intent.ACTION_BOOT_COMPLETED))
        val am = shadowOf(ctx.getSystemService(Context.ALARM_SERVICE) as AlarmManager)
        assertTrue(am.nextScheduledAlarm!!.triggerAtTime > System.currentTimeMillis())
    }

    @Test fun widgetShowsTheNextPrayerInEveryTheme() {
        Prefs(ctx).onboarded = true
        val mgr = AppWidgetManager.getInstance(ctx)
        // createWidget adds a widget instance with the given provider and layout and returns its
        // id for render.
        val id = shadowOf(mgr).createWidget(PrayerWidget::class.java, R.layout.widget_prayer)
        for (theme in PrayerWidget.THEMES.keys) {
            PrayerWidget.applyTheme(ctx, theme)
            PrayerWidget.render(ctx, mgr, intArrayOf(id))
            // The hero text in each theme must contain the Arabic name of some prayer.
            val hero = shadowOf(mgr).getViewFor(id).findViewById<TextView>(R.id.w_hero)!!.text.toString()
            assertTrue("$theme: $hero", Salah.values().any { hero.contains(it.arabic) })
        }
        // With pinning reported as supported, request is expected to return true.
        shadowOf(mgr).setRequestPinAppWidgetSupported(true)
        assertTrue(WidgetPin.request(ctx))
    }

    @Test fun statsRecordTheWidgetOnceOnboarded() {
        Prefs(ctx).onboarded = true
        PrayerWidget().onEnabled(ctx)
        // The name of the last logged event must be widget_added.
        assertEquals("widget_added", FirebaseAnalytics.getInstance(ctx).events.last().first)
    }

    @Test fun qiblaBearingFromTwoCities() {
        // Great-circle initial bearing to the Kaaba (21.4225 N, 39.8262 E): Cairo about 136 degrees,
        // London about 119 degrees east of north.
        assertEquals(136.1, Qibla.bearing(30.0444, 31.2357), 0.5)
        assertEquals(119.0, Qibla.bearing(51.5074, -0.1278), 0.5)
        // The difference is the first argument minus the second, here 126 - 136 = -10.
        assertEquals(-10.0, Qibla.diff(126.0, 136.0), 1e-9)
    }

    @Test fun quranAssetsLoadWithJuzAndPageStarts() {
        Quran.load(ctx)
        // Quran.sura maps a global ayah index to its surah, so the last index must fall in surah
        // 114.
        assertEquals(114, Quran.sura[Quran.AYAHS - 1])
        // Ayah 2:142 opens juz 2, while 2:141 still belongs to juz 1, which checks the boundary on
        // both sides.
        assertEquals(2, Quran.juzOf(Quran.gi(2, 142)))
        assertEquals(1, Quran.juzOf(Quran.gi(2, 141)))
        assertEquals(2, Quran.pageOf(Quran.gi(2, 1)))
        // Page 2 starts with surah 2, and the last ayah falls on page 604.
        assertEquals(604, Quran.pageOf(Quran.AYAHS - 1))
    }
}
