/*
 * The app's colours, its Arabic typography on the bundled fonts, the settings row used by the
 * menus, and a byte count shown in megabytes.
 */
package androidx.browser2

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.material3.Typography
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import java.util.Locale

/** الأخضر الأساسي (نفس لون الودجت والشريط). */
val green = Color(0xFF0B5D3B)
/**
 * Gold and cream are shared by the composables that use them; green also colours the settings row
 * title below.
 */
val gold = Color(0xFFC9A227)
val GoldLight = Color(0xFFE8CF7A)
val cream = Color(0xFFF5ECD7)

/**
 * Neither Font is given a weight here, so the first file has the default normal weight, and text
 * that asks for bold resolves to the second file.
 */
val arabicFamily = FontFamily(Font(R.font.noto_naskh), Font(R.font.amiri_regular, FontWeight.Bold))

/** Material typography with every style on the bundled Arabic font. */
fun ArabicTypography(): Typography {
    // t holds the Material default styles, and each of the fifteen is copied with only the font
    // family replaced, so sizes, line heights and weights stay at the Material values.
    val t = Typography()
    fun TextStyle.ar() = copy(fontFamily = arabicFamily)
    return Typography(
        displayLarge = t.displayLarge.ar(), displayMedium = t.displayMedium.ar(), displaySmall = t.displaySmall.ar(),
        headlineLarge = t.headlineLarge.ar(), headlineMedium = t.headlineMedium.ar(), headlineSmall = t.headlineSmall.ar(),
        titleLarge = t.titleLarge.ar(), titleMedium = t.titleMedium.ar(), titleSmall = t.titleSmall.ar(),
        bodyLarge = t.bodyLarge.ar(), bodyMedium = t.bodyMedium.ar(), bodySmall = t.bodySmall.ar(),
        labelLarge = t.labelLarge.ar(), labelMedium = t.labelMedium.ar(), labelSmall = t.labelSmall.ar(),
    )
}

/** صفّ قائمة: أيقونة، عنوان، وصف، ونقرة. */
@Composable
fun SettingsRow(icon: String, title: String, subtitle: String, onClick: () -> Unit) {
    // clickable comes before padding, so the padded margin is part of the tap target and ripple
    // across the full row width.
    Row(
        Modifier.fillMaxWidth().clickable(onClick = onClick).padding(horizontal = 16.dp, vertical = 12.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The icon is a plain string, such as an emoji, drawn as text at 22 sp rather than as an
        // image resource.
        Text(icon, fontSize = 22.sp)
        Spacer(Modifier.width(12.dp))
        Column {
            Text(title, color = green, fontSize = 17.sp, fontWeight = FontWeight.Bold)
            // An empty subtitle adds no second Text, so a title-only row is one line tall.
            if (subtitle.isNotEmpty()) Text(subtitle, color = Color(0xFF5F6B66), fontSize = 13.sp)
        }
    }
}

/** حجم بالميجابايت: 1572864 ← "1.5 MB". */
fun mb(bytes: Long): String = String.format(Locale.US, "%.1f MB", bytes / 1048576.0)
