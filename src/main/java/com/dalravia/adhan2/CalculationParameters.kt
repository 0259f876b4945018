/*
 * The angles and offsets one calculation method uses. fajrAngle and ishaAngle are degrees of the
 * sun below the horizon; a non-zero ishaInterval puts isha that many minutes after maghrib instead.
 * adjustments holds per-prayer minute offsets in the order fajr, sunrise, dhuhr, asr, maghrib,
 * isha.
 */
package com.dalravia.adhan2

import com.dalravia.adhan2.model.Rounding

data class CalculationParameters(
    val fajrAngle: Double,
    val ishaAngle: Double = 0.0,
    val ishaInterval: Int = 0,
    val madhab: Madhab = Madhab.SHAFI,
    val adjustments: List<Int> = listOf(0, 0, 0, 0, 0, 0),
    val rounding: Rounding = Rounding.NEAREST,
)
