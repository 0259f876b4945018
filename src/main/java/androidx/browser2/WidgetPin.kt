/*
 * Wraps AppWidgetManager calls for the PrayerWidget provider. Each check turns any exception into
 * false, and request only asks the launcher after supported returns true.
 */
package androidx.browser2

import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context

/**
 * يطلب من المشغّل تثبيت الويدجة في الشاشة الرئيسية
 * بأمر واحد (requestPinAppWidget). يعمل فقط في المشغّلات التي تدعمه.
 */
object WidgetPin {
    private fun comp(ctx: Context) = ComponentName(ctx, PrayerWidget::class.java)

    /** هل الويدجة مثبّتة فعلاً (وجود instance واحدة على الأقل)؟ */
    fun isPinned(ctx: Context): Boolean = runCatching {
        // An empty id array, or an error, gives false.
        AppWidgetManager.getInstance(ctx).getAppWidgetIds(comp(ctx)).isNotEmpty()
    }.getOrDefault(false)

    /** هل المشغّل يدعم التثبيت من داخل التطبيق؟ */
    fun supported(ctx: Context): Boolean = runCatching {
        AppWidgetManager.getInstance(ctx).isRequestPinAppWidgetSupported
    }.getOrDefault(false)

    /** يحاول طلب التثبيت فعلاً. يعيد true إذا أُطلق الأمر للمشغّل. */
    fun request(ctx: Context): Boolean {
        if (!supported(ctx)) return false
        return runCatching {
            // Passes no extras and no success callback, so true only means the request was handed
            // to the launcher, not that the widget was placed.
            AppWidgetManager.getInstance(ctx).requestPinAppWidget(comp(ctx), null, null)
        }.getOrDefault(false)
    }
}
