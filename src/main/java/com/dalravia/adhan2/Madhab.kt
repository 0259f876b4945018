/*
 * The school that sets the asr shadow length: Shafi at one shadow length, Hanafi at two.
 */
package com.dalravia.adhan2

enum class Madhab(val shadowLength: Int) {
    SHAFI(1),
    HANAFI(2)
}
