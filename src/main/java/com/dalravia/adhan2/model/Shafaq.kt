/*
 * Enumerates three Shafaq variants, GENERAL, AHMER and ABYAD, as plain constants.
 */
package com.dalravia.adhan2.model

enum class Shafaq {
    GENERAL,
    AHMER,
    ABYAD
}
