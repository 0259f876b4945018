/*
 * A reciter key function that returns null for every reciter.
 */
package com.quabevo.falah

import androidx.browser2.*

object ReciterNoKey : (Reciter) -> Any? {
    override fun invoke(reciter: Reciter): Any? = null
}
