/*
 * Reacts only to the SALAWAT action: it plays immediately and then schedules the next occurrence,
 * so each alarm sets up its successor.
 */
package androidx.browser2

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

class SalawatReceiver : BroadcastReceiver() {
    override fun onReceive(ctx: Context, intent: Intent) {
        if (intent.action != SalawatScheduler.ACTION) {
            return
        }
        SalawatScheduler.playNow(ctx)
        SalawatScheduler.scheduleNext(ctx)
    }
}
