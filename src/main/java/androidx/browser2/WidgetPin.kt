/*
 * Wraps AppWidgetManager calls for the PrayerWidget provider. Each check turns any exception into
 * false, and request only asks the launcher after supported returns true.
 */
package androidx.browser2

import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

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


/*
 * Offers a home-screen widget from inside the app through a dismissible chip. The chip asks
 * WidgetPin to pin the widget; if that request returns false, a dialog with manual steps appears
 * instead. The chip stays hidden once WidgetPin reports the widget as pinned, or once the user
 * closes it, a choice kept in the "falah" preferences.
 */
/**
 * Manual steps for adding the widget, shown when the pin request
 * could not be made.
 */
@Composable
fun WidgetManualDialog(onDismiss: () -> Unit) {
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            TextButton(onClick = onDismiss, content = ComposableSingletonsWidgetPin.okLabel)
        },
        title = ComposableSingletonsWidgetPin.addWidgetTitle,
        text = ComposableSingletonsWidgetPin.manualStepsText,
    )
}

/** Reusable launcher: requests a pin; if the request fails, shows manual steps. */
@Composable
fun rememberWidgetAdder(): () -> Unit {
    // The context is captured when the composable runs, so the returned lambda calls WidgetPin
    // with this context even when it is invoked later from a click.
    val context = LocalContext.current
    var showManual by remember { mutableStateOf(false) }
    // The dialog is part of the caller's composition, so any composable that calls this function
    // also hosts the manual-steps dialog.
    if (showManual) WidgetManualDialog(onDismiss = { showManual = false })
    return {
        // A false result only flips state; the resulting recomposition is what shows the dialog.
        if (!WidgetPin.request(context)) showManual = true
    }
}

/**
 * A modest, one-tap "Add to Home Screen" offer. Shows only if:
 *  - not already pinned
 *  - the user hasn't dismissed it
 */
@Composable
fun WidgetChip() {
    val context = LocalContext.current
    val prefs = remember { context.getSharedPreferences("falah", Context.MODE_PRIVATE) }
    // The stored flag is read only when this state is first created; later changes come from the
    // close button, which updates both the preferences and this state.
    var dismissed by remember { mutableStateOf(prefs.getBoolean("widget_chip_hidden", false)) }
    val tapCount = remember { mutableIntStateOf(0) }

    // This call comes before the early return so that its remembered state keeps its place in the
    // composition and its dialog can still show after the chip hides.
    val request = rememberWidgetAdder()

    if (dismissed || WidgetPin.isPinned(context)) return

    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(36.dp)
            .clip(RoundedCornerShape(14.dp))
            .background(Color(0xFFE6F2EB)),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(
            text = "\u0636\u064a\u0641 \u0627\u0644\u0648\u064a\u062f\u062c\u062a \u0644\u0644\u0634\u0627\u0634\u0629 \u0627\u0644\u0631\u0626\u064a\u0633\u064a\u0629",
            fontSize = 14.sp,
            color = green,
            modifier = Modifier
                .weight(1f)
                .clickable {
                    request()
                    tapCount.intValue += 1
                }
                .padding(horizontal = 14.dp, vertical = 8.dp),
        )
        // Hides the chip for good.
        Text(
            text = "\u2715",
            fontSize = 16.sp,
            color = Color.Gray,
            modifier = Modifier
                .clickable {
                    prefs.edit().putBoolean("widget_chip_hidden", true).apply()
                    dismissed = true
                }
                .padding(horizontal = 16.dp, vertical = 10.dp),
        )
    }
}
