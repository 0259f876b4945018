/*
 * Turns a reciter key function into one indexed by list position.
 */
package com.quabevo.falah

import androidx.browser2.*

class ReciterKeyAt(
    private val key: (Reciter) -> Any,
    private val items: List<Reciter>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
