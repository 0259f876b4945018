/*
 * Turns a surah key function into one indexed by list position.
 */
package com.quabevo.falah

import androidx.browser2.*

class SurahKeyAt(
    private val key: (Int) -> Any,
    private val items: List<Int>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
