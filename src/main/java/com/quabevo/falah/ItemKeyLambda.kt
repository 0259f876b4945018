/*
 * Adapts a per-item key function to index lookups into a fixed list.
 */
package com.quabevo.falah

import androidx.browser2.*

/** Returns the key of the item at the given index. */
private class ItemKeyLambda(
    private val key: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {

    override fun invoke(index: Int) = key(this.items[index])

}
