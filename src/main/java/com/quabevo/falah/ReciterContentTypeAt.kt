/*
 * Turns a reciter content-type function into one indexed by list position.
 */
package com.quabevo.falah

import androidx.browser2.*

class ReciterContentTypeAt(
    private val contentType: (Reciter) -> Any?,
    private val items: List<Reciter>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
