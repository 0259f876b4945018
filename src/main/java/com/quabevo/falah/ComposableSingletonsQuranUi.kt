/*
 * Holds fixed Arabic text labels for the Quran screens as composable lambdas stored in vals of a
 * singleton object. Each val is created once, so every caller shares one lambda instance. The
 * receiver type sets where a lambda can be invoked: RowScope ones fit a Material3 Button's content
 * slot, LazyItemScope ones only inside a lazy list item, and receiverless ones in any slot taking
 * a plain composable. None of them takes parameters or reads state.
 */
package com.quabevo.falah

import androidx.browser2.*

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

object ComposableSingletonsQuranUi {
    /**
     * Back label, bold at 17sp, with the arrow placed before the text inside one string.
     */
    internal val backButtonLambda: @Composable RowScope.() -> Unit =
        {
            Text(
                "→  رجوع",
                fontSize = 17.sp,
                fontWeight = FontWeight.Bold
            )
        }

    internal val readButtonLambda: @Composable RowScope.() -> Unit =
        {
            Text("قراءة")
        }

    internal val shareButtonLambda: @Composable RowScope.() -> Unit =
        {
            Text("مشاركة")
        }

    /**
     * Search field hint at 14sp, with no receiver so it fits a receiverless composable slot.
     */
    internal val searchPlaceholderLambda: @Composable () -> Unit = {
        Text(
            "ابحث عن سورة",
            fontSize = 14.sp
        )
    }

    internal val searchIconLambda: @Composable () -> Unit = {
        Text("🔍")
    }

    /**
     * Empty-result message for a surah search, gray with 12dp top padding.
     */
    internal val noSurahFoundLambda: @Composable LazyItemScope.() -> Unit =
        {
            Text(
                "مفيش سورة بالاسم ده.",
                modifier = Modifier.padding(top = 12.dp),
                color = Color.Gray
            )
        }

    /**
     * Empty bookmarks message; the escaped quotes put literal quote marks around the action name
     * inside the text.
     */
    internal val noBookmarksLambda: @Composable LazyItemScope.() -> Unit =
        {
            Text(
                "مفيش علامات لسه. في المصحف دوس على أي آية واختار \"علامة\".",
                modifier = Modifier.padding(top = 12.dp),
                color = Color.Gray
            )
        }

    /**
     * Font-size buttons keep a fixed 15sp label.
     */
    internal val decreaseFontLambda: @Composable RowScope.() -> Unit =
        {
            Text(
                "أ-",
                fontSize = 15.sp
            )
        }

    internal val increaseFontLambda: @Composable RowScope.() -> Unit =
        {
            Text(
                "أ+",
                fontSize = 15.sp
            )
        }

    /**
     * Share, copy and close labels share 14sp and maxLines = 1, so each stays on one line.
     */
    internal val shareActionLambda: @Composable RowScope.() -> Unit =
        {
            Text(
                "مشاركة",
                fontSize = 14.sp,
                maxLines = 1
            )
        }

    internal val copyActionLambda: @Composable RowScope.() -> Unit =
        {
            Text(
                "نسخ",
                fontSize = 14.sp,
                maxLines = 1
            )
        }

    internal val closeActionLambda: @Composable RowScope.() -> Unit =
        {
            Text(
                "إغلاق",
                fontSize = 14.sp,
                maxLines = 1
            )
        }
}
