/*
 * Adapts a per-item content-type function so callers can ask by list position instead.
 */
package com.quabevo.falah

import androidx.browser2.*

/** Returns the content type of the item at the given index. */
private class ItemTypeLambda(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {

    override fun invoke(index: Int) = contentType(this.items[index])

}
