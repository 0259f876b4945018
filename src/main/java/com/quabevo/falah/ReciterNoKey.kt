/*
 * A reciter key function that returns null for every reciter.
 */
package com.quabevo.falah

object ReciterNoKey : (Reciter) -> Any? {
    override fun invoke(reciter: Reciter): Any? = null
}
