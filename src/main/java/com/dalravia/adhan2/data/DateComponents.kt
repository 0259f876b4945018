/*
 * A civil calendar date (year, month 1..12, day of month) with no time zone.
 */
package com.dalravia.adhan2.data

data class DateComponents(val year: Int, val month: Int, val day: Int)
