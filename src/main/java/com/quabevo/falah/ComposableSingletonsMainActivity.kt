/*
 * Holds fixed Compose content lambdas as singleton properties, so call sites can pass the same
 * instance on every recomposition instead of building a new lambda each time. Most have a RowScope
 * receiver, which matches the content slot of Material3 buttons, where the Text is laid out inside
 * the button's Row. The plain () -> Unit ones fit slots that take no receiver. None of them reads
 * or holds state; each emits fixed content.
 */
package com.quabevo.falah

import androidx.browser2.*

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.sp

// Shared, state-free composable contents (button labels and texts) used by the MainActivity screens.
object ComposableSingletonsMainActivity {
    /**
     * Root content: calls App with no arguments, so whatever the app shows comes from inside
     * App itself.
     */
    internal val appContent: @Composable () -> Unit = {
        App()
    }

    internal val continueLabel: @Composable RowScope.() -> Unit = {
        Text(text = "متابعة")
    }

    internal val hideLabel: @Composable RowScope.() -> Unit = {
        Text(
            text = "إخفاء",
            fontSize = 14.sp
        )
    }

    /**
     * Identical text and style appear in two more lambdas below, but each is a separate instance,
     * so editing one leaves the others unchanged.
     */
    internal val storyBackLabel: @Composable RowScope.() -> Unit = {
        Text(text = "→  رجوع", fontSize = 17.sp, fontWeight = FontWeight.Bold)
    }

    internal val useGpsLabel: @Composable RowScope.() -> Unit = {
        Text(text = "📡 استخدم موقعي (GPS)")
    }

    internal val pickCityLabel: @Composable RowScope.() -> Unit = {
        Text(text = "📍 اختر مدينتي بإيدي")
    }

    /**
     * Without a RowScope receiver this lambda and the next cannot be passed as button content;
     * they only fit plain composable slots.
     */
    internal val shafiLabel: @Composable () -> Unit = {
        Text(text = "الشافعي (الافتراضي)")
    }

    internal val hanafiLabel: @Composable () -> Unit = {
        Text(text = "الحنفي")
    }

    internal val licencesLabel: @Composable RowScope.() -> Unit = {
        Text(
            text = "التراخيص",
            color = Color.Gray,
            fontSize = 13.sp
        )
    }

    internal val storiesBackLabel: @Composable RowScope.() -> Unit = {
        Text(text = "→  رجوع", fontSize = 17.sp, fontWeight = FontWeight.Bold)
    }

    internal val licencesBackLabel: @Composable RowScope.() -> Unit = {
        Text(text = "→  رجوع", fontSize = 17.sp, fontWeight = FontWeight.Bold)
    }

    internal val allowingAlarmsLabel: @Composable RowScope.() -> Unit = {
        Text(text = "السماح بالمنبهات والتذكيرات")
    }

    internal val orPickCityLabel: @Composable RowScope.() -> Unit = {
        Text(
            text = "أو اختر مدينتي بإيدي",
            fontSize = 15.sp
        )
    }

    internal val allowNotificationsLabel: @Composable RowScope.() -> Unit = {
        Text(text = "اسمح بالإشعارات")
    }

    internal val allowAlarmsLabel: @Composable RowScope.() -> Unit = {
        Text(text = "اسمح بالمنبهات والتذكيرات")
    }

    internal val batteryExemptionLabel: @Composable RowScope.() -> Unit = {
        Text(text = "استثنِ التطبيق من توفير البطارية")
    }

    /**
     * Same arrow label as the 17.sp ones, but at 16.sp; the next such lambda uses 16.sp as well.
     */
    internal val settingsBackLabel: @Composable RowScope.() -> Unit = {
        Text(text = "→  رجوع", fontSize = 16.sp, fontWeight = FontWeight.Bold)
    }

    internal val tryReminderLabel: @Composable RowScope.() -> Unit = {
        Text(text = "جرّب التذكير دلوقتي")
    }

    internal val salawatBackLabel: @Composable RowScope.() -> Unit = {
        Text(text = "→  رجوع", fontSize = 16.sp, fontWeight = FontWeight.Bold)
    }

    /**
     * softWrap = false with maxLines = 1 keeps the label on one line; Text's default overflow
     * clips whatever does not fit.
     */
    internal val callLabel: @Composable RowScope.() -> Unit = {
        Text(
            text = "📞 اتصال",
            fontSize = 13.sp,
            softWrap = false,
            maxLines = 1
        )
    }

    internal val whatsappLabel: @Composable RowScope.() -> Unit = {
        Text(
            text = "واتساب",
            fontSize = 13.sp,
            softWrap = false,
            maxLines = 1
        )
    }

    /**
     * An explicit color overrides the content color the enclosing button would otherwise supply.
     */
    internal val emailLabel: @Composable RowScope.() -> Unit = {
        Text(
            text = "✉\uFE0F إيميل",
            color = green,
            fontSize = 13.sp,
            softWrap = false,
            maxLines = 1
        )
    }

    /**
     * Single-line settings stop the number from breaking across lines in a narrow layout.
     */
    internal val phoneNumberText: @Composable () -> Unit = {
        Text(
            text = "+20 100 000 0000",
            fontSize = 16.sp,
            fontWeight = FontWeight.SemiBold,
            softWrap = false,
            maxLines = 1
        )
    }

    /**
     * fillMaxWidth is what makes TextAlign.Center visible, because a wrap-content Text has no
     * spare width to center within; 0xFF444444 is fully opaque dark gray.
     */
    internal val emailAddressText: @Composable () -> Unit = {
        Text(
            text = "developer@mail.example",
            modifier = Modifier.fillMaxWidth(),
            color = Color(0xFF444444),
            fontSize = 11.sp,
            textAlign = TextAlign.Center
        )
    }

    /**
     * Same text as the gray 13.sp label above, but tinted with green at 12.sp.
     */
    internal val settingsLicencesLabel: @Composable RowScope.() -> Unit = {
        Text(
            text = "التراخيص",
            color = green,
            fontSize = 12.sp
        )
    }

    internal val developerEntryLabel: @Composable RowScope.() -> Unit = {
        Text(
            text = "\uD83D\uDD27  دخول المطور",
            color = green,
            fontSize = 15.sp,
            fontWeight = FontWeight.Bold
        )
    }

    /**
     * Styled bold at 16.sp, like the 16.sp arrow labels.
     */
    internal val whatsappDeveloperLabel: @Composable RowScope.() -> Unit = {
        Text(
            text = "كلّم المطور على واتساب",
            fontSize = 16.sp,
            fontWeight = FontWeight.Bold
        )
    }
}
