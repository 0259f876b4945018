/*
 * Holds three fixed composable lambdas for a row, each drawing one single-line Arabic label for
 * previous, reset and next controls. Each public property returns a private var set once, so every
 * access gets the same lambda instance.
 */
package com.quabevo.falah

import androidx.browser2.*

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

internal object ComposableSingletonsAdhkar {
val previousLambda: @Composable RowScope.() -> Unit
    get() = previousLambdaInstance
private var previousLambdaInstance: @Composable RowScope.() -> Unit =
{ Text("‹ السابق", maxLines = 1) }
val resetLambda: @Composable RowScope.() -> Unit
    get() = resetLambdaInstance
private var resetLambdaInstance: @Composable RowScope.() -> Unit =
{ Text("إعادة", maxLines = 1) }
val nextLambda: @Composable RowScope.() -> Unit
    get() = nextLambdaInstance
private var nextLambdaInstance: @Composable RowScope.() -> Unit =
{ Text("التالي ›", maxLines = 1) } }
