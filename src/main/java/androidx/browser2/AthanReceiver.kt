/*
 * Handles the alarm broadcasts set up by AthanScheduler, logging each delivery through Diag first.
 * The athan action alerts for the named prayer and then schedules the next alarm. The test action
 * starts the athan service with no prayer. When the service can't start, the receiver falls back
 * to a notification plus playTone.
 */
package androidx.browser2

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

class AthanReceiver : BroadcastReceiver() {
    override fun onReceive(ctx: Context, intent: Intent) {
        val now = Diag.fmt(System.currentTimeMillis())
        Diag.put(ctx, "fired", now + " action=" + intent.action?.substringAfterLast('.'))
        when (intent.action) {
            AthanScheduler.ACTION_ATHAN -> {
                // A missing or unknown prayer name yields null instead of throwing, so no alert is
                // shown but the next alarm is still scheduled.
                val prayer = runCatching {
                    intent.getStringExtra("prayer")?.let(Salah::valueOf)
                }.getOrNull()
                // With athan sound off, only a notification is posted, and its id is the prayer's
                // ordinal, so each prayer has its own notification.
                if (prayer != null && !Prefs(ctx).athanSound) {
                    AthanScheduler.notify(ctx,
                        "حان الآن موعد أذان ${prayer.arabic}", "حي على الفلاح",
                        prayer.ordinal)
                } else if (prayer != null && !AthanService.start(ctx, prayer)) {
                    AthanScheduler.notify(ctx,
                        "حان الآن موعد أذان ${prayer.arabic}", "حي على الفلاح",
                        prayer.ordinal)
                    playTone(ctx)
                }
                // Runs after every athan broadcast, even an invalid one, so the chain of alarms
                // continues.
                AthanScheduler.scheduleNext(ctx)
            }
            AthanScheduler.ACTION_TEST -> {
                // The test fallback uses notification id 99, which is kept apart from the prayer
                // ordinals.
                if (!AthanService.start(ctx, null)) {
                    AthanScheduler.notify(ctx, "تجربة الأذان",
                        "وصلك التنبيه، الأذان هيشتغل في وقته بإذن الله",
                        99)
                    playTone(ctx)
                }
            }
        }
    }
}
