/*
 * Same as NullItemKey: a function object that returns null for every item.
 */
package com.quabevo.falah

internal object NullItemKey2: (Any?) -> (Nothing?) {

    override fun invoke(item: Any?) = null

}
