/*
 * Same as NullItemKey: a function object that returns null for every item.
 */
package com.quabevo.falah

import androidx.browser2.*

internal object NullItemKey2: (Any?) -> (Nothing?) {

    override fun invoke(item: Any?) = null

}
