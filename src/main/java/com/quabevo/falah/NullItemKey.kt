/*
 * Key function that maps any item it is given to null.
 */
package com.quabevo.falah

internal object NullItemKey: (Any?) -> (Nothing?) {

    override fun invoke(item: Any?) = null

}
