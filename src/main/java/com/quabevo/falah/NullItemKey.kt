/*
 * Key function that maps any item it is given to null.
 */
package com.quabevo.falah

import androidx.browser2.*

internal object NullItemKey: (Any?) -> (Nothing?) {

    override fun invoke(item: Any?) = null

}
