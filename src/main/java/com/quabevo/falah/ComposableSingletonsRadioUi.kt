/*
 * Holds the radio screen's back-button label as one shared composable lambda for a RowScope
 * content slot.
 */
package com.quabevo.falah

import androidx.browser2.*

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

object ComposableSingletonsRadioUi {
    /**
     * Same label as the Quran back button, drawn at 16sp rather than 17sp.
     */
    internal val backButtonLambda: @Composable RowScope.() -> Unit =
        {
            Text(
                "→  رجوع",
                fontSize = 16.sp,
                fontWeight = FontWeight.Bold
            )
        }
}
