/*
 * At startup, sets up stats, push and widget refresh, ignoring any failure in each. It then
 * installs a crash handler that records the error and forwards it to the handler that was present
 * before these calls ran.
 */
package androidx.browser2

import android.app.Application

class FalahApp0 : Application() {
    override fun onCreate() {
        super.onCreate()
        val def = Thread.getDefaultUncaughtExceptionHandler()
        Stats.attach(this)
        runCatching { Push.init(this) }
        runCatching { PrayerWidget.refreshAll(this) }
        Thread.setDefaultUncaughtExceptionHandler { t, e ->
            runCatching { CrashGuard.save(this, e) }   // crash counter
            runCatching { CrashLog.add(this, e) }      // persist the cause
            def?.uncaughtException(t, e)
        }
    }
}
