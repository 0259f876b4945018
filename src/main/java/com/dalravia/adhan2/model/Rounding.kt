/*
 * Enumerates three rounding modes, NEAREST, UP and NONE, as plain constants.
 */
package com.dalravia.adhan2.model

enum class Rounding {
    NEAREST,
    UP,
    NONE
}
