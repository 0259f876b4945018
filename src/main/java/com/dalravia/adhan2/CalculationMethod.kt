/*
 * The calculation methods the app offers, each with the fajr and isha angles (or isha interval)
 * and the minute offsets of the authority it is named after.
 */
package com.dalravia.adhan2

enum class CalculationMethod(val parameters: CalculationParameters) {
    MUSLIM_WORLD_LEAGUE(CalculationParameters(18.0, 17.0, adjustments = listOf(0, 0, 1, 0, 0, 0))),
    EGYPTIAN(CalculationParameters(19.5, 17.5, adjustments = listOf(0, 0, 1, 0, 0, 0))),
    KARACHI(CalculationParameters(18.0, 18.0, adjustments = listOf(0, 0, 1, 0, 0, 0))),
    UMM_AL_QURA(CalculationParameters(18.5, ishaInterval = 90)),
    DUBAI(CalculationParameters(18.2, 18.2, adjustments = listOf(0, -3, 3, 3, 3, 0))),
    KUWAIT(CalculationParameters(18.0, 17.5)),
    QATAR(CalculationParameters(18.0, ishaInterval = 90)),
    TURKEY(CalculationParameters(18.0, 17.0, adjustments = listOf(0, -7, 5, 4, 7, 0))),
    NORTH_AMERICA(CalculationParameters(15.0, 15.0, adjustments = listOf(0, 0, 1, 0, 0, 0))),
}
