/*
 * Looks up the content type of the surah at a list position.
 */
package com.quabevo.falah

import androidx.browser2.*

class SurahContentTypeAt(
    private val contentType: (Int) -> Any?,
    private val items: List<Int>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
