/*
 * Supplies a pager page lambda that draws one entry of Asma.names as a centred green rounded card,
 * plus a bold index label for a row. Each public property returns a private var created once, so
 * the same lambda object is handed out on every access. The page index from the pager picks the
 * entry.
 */
package com.quabevo.falah

import androidx.browser2.*

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.pager.PagerScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

internal object ComposableSingletonsAsmaUi {
val pageLambda: @Composable PagerScope.(Int) -> Unit
    get() = pageLambdaInstance
/**
 * The page index is used directly to look up Asma.names, so the pager's page count must not exceed
 * the number of entries.
 */
private var pageLambdaInstance: @Composable PagerScope.(Int) -> Unit =
{ page ->
        val item = Asma.names[page]
        // Short names are drawn with a larger font
        val compact = item.name.length <= 14
        Column(
            modifier = Modifier.fillMaxSize().background(green, RoundedCornerShape(26.dp)).padding(horizontal = 24.dp, vertical = 28.dp),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // Numbers shown on the card start at one, so page 0 is labelled with asmaDigits(1).
            Text(asmaDigits(page + 1), color = GoldLight, fontSize = 14.sp, fontWeight = FontWeight.Bold)
            Spacer(Modifier.height(10.dp))
            Text(
                item.name,
                color = cream,
                fontSize = if (compact) 58.sp else 40.sp,
                lineHeight = if (compact) 78.sp else 56.sp,
                textAlign = TextAlign.Center,
                fontFamily = asmaFont
            )
            Spacer(Modifier.height(8.dp))
            AsmaRule(GoldLight)
            Spacer(Modifier.height(14.dp))
            Text(item.meaning, color = cream.copy(alpha = .93f), fontSize = 20.sp, lineHeight = 34.sp, textAlign = TextAlign.Center)
        }
    }
val indexLabelLambda: @Composable RowScope.() -> Unit
    get() = indexLabelLambdaInstance
private var indexLabelLambdaInstance: @Composable RowScope.() -> Unit =
{ Text("الفهرس", fontSize = 15.sp, fontWeight = FontWeight.Bold) } }
