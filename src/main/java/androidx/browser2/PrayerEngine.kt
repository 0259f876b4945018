/*
 * Turns a date, coordinate, calculation method and madhab into six UTC instants for the day and
 * finds the next one after a given moment. params copies the method's adhan parameters and changes
 * only the madhab. compute feeds them to adhan2 and converts each result to java.time.Instant.
 * localDate picks the calendar day in the saved zone through Tz. next starts from that day and
 * calls compute for up to three successive days, returning the first entry that passes its
 * filters.
 */
package androidx.browser2

import com.dalravia.adhan2.CalculationParameters
import com.dalravia.adhan2.Coordinates
import com.dalravia.adhan2.Madhab
import com.dalravia.adhan2.PrayerTimes
import com.dalravia.adhan2.data.DateComponents
import java.time.Instant
import java.time.LocalDate

/** Pure prayer-time calculation. No Android, no scheduling — every function
 *  here is deterministic for (date, location, method, madhab).
 *
 *  The math is delegated to adhan2. */
object PrayerEngine {

    /** Calculation options for a method + madhab. The method's own angles
     *  are preserved — only the madhab (Asr shadow ratio) is overridden. */
    fun params(method: Method, hanafi: Boolean): CalculationParameters =
        method.adhan.parameters.copy(madhab = if (hanafi) Madhab.HANAFI else Madhab.SHAFI)

    /** Full day for a calendar date at a coordinate. Times are UTC Instants;
     *  the caller renders them in the saved IANA zone (see Tz). */
    fun compute(date: LocalDate, lat: Double, lon: Double, method: Method, hanafi: Boolean): DayTimes {
        // Only the year, month and day of the LocalDate reach adhan2, so the zone plays no part
        // here. The date must already be the civil date in the user's zone.
        val t = PrayerTimes(Coordinates(lat, lon), DateComponents(date.year, date.monthValue, date.dayOfMonth), params(method, hanafi))
        // The list runs Fajr, Sunrise, Dhuhr, Asr, Maghrib, Isha. next() scans it in this order
        // and takes the first match as the day's earliest.
        return DayTimes(date, listOf(Salah.FAJR to t.fajr.jInstant(), Salah.SUNRISE to t.sunrise.jInstant(), Salah.DHUHR to t.dhuhr.jInstant(), Salah.ASR to t.asr.jInstant(), Salah.MAGHRIB to t.maghrib.jInstant(), Salah.ISHA to t.isha.jInstant()))
    }

    /** Convert adhan's kotlinx.datetime.Instant to the java.time.Instant the rest of the app uses. */
    private fun kotlinx.datetime.Instant.jInstant(): Instant = Instant.ofEpochMilli(toEpochMilliseconds())

    /** The civil date of `now` in the user's configured zone — NOT the
     *  device's. */
    fun localDate(zone: String, now: Instant): LocalDate = now.atOffset(Tz.offsetAt(zone, now)).toLocalDate()

    /** First entry strictly after `now`, walking forward up to 3 days. With
     *  `athanOnly`, entries without an athan are skipped; `allowed` filters
     *  further. */
    fun next(now: Instant, zone: String, lat: Double, lon: Double, method: Method, hanafi: Boolean, athanOnly: Boolean = false, allowed: (Salah) -> Boolean = { true }): Pair<Salah, Instant> {
        // Starting from the zone's date rather than the UTC date keeps a late-evening `now` from
        // skipping straight to tomorrow's entries, or from rechecking yesterday's.
        var day = localDate(zone, now)
        repeat(3) {
            val dt = compute(day, lat, lon, method, hanafi)
            // An entry qualifies if it is after `now`, passes the athan check (always when
            // athanOnly is false, otherwise only if hasAthan), and is accepted by `allowed`.
            val hit = dt.times.firstOrNull { (salah, t) -> t.isAfter(now) && !(athanOnly && !salah.hasAthan) && allowed(salah) }
            // This returns from next() itself, ending the repeat loop early.
            if (hit != null) return hit
            day = day.plusDays(1)
        }
        // Reached only when three consecutive days yield no qualifying entry, such as when
        // `allowed` rejects every Salah. It throws IllegalStateException.
        error("no upcoming prayer")
    }
}
