/*
 * Index-to-key adapter that behaves like ItemKeyLambda: it looks up the item, then applies key.
 */
package com.quabevo.falah

import androidx.browser2.*

private class ItemKeyLambda2(
    private val key: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {

    override fun invoke(index: Int) = key(this.items[index])

}
