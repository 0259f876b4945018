/*
 * Handles every broadcast the same way, without checking the intent's action.
 */
package androidx.browser2

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

/** يحدّث الويدجت، ويعيد جدولة التنبيهات إن أكمل المستخدم الإعداد. */
class RescheduleReceiver : BroadcastReceiver() {
    override fun onReceive(ctx: Context, intent: Intent) {
        // نحدّث الويدجت في كل الأحوال
        runCatching { PrayerWidget.refreshAll(ctx) }
        if (Prefs(ctx).onboarded) {
            // Each step has its own runCatching, so a failure in one scheduler is dropped and the
            // later steps still run.
            runCatching { AthanScheduler.scheduleNext(ctx) }
            runCatching { SalawatScheduler.scheduleNext(ctx) }
            // الويدجت يعيد جدولة تحديثه ويستعيد ثيمه
            runCatching { PrayerWidget.schedule(ctx) }
            runCatching { PrayerWidget.refreshTheme(ctx) }
        }
    }
}
