/*
 * A surah key function that yields null for every index.
 */
package com.quabevo.falah

import androidx.browser2.*

object SurahNoKey : (Int) -> Any? {
    override fun invoke(index: Int): Any? = null
}
