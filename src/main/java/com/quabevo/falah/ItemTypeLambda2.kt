/*
 * Index-based content-type adapter that behaves the same as ItemTypeLambda.
 */
package com.quabevo.falah

import androidx.browser2.*

private class ItemTypeLambda2(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {

    override fun invoke(index: Int) = contentType(this.items[index])

}
