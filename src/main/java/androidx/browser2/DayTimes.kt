/*
 * Pairs a date with Salah instants; of throws NoSuchElementException when one is missing.
 */
package androidx.browser2

import java.time.Instant
import java.time.LocalDate

data class DayTimes(val date: LocalDate, val times: List<Pair<Salah, Instant>>) {
    fun of(s: Salah): Instant = times.first { it.first == s }.second
}
