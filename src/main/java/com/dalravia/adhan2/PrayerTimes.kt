/*
 * Computes one day's prayer times at a place from the sun's position. The sun's declination and
 * the equation of time come from the standard low-precision solar formulas; each time is found
 * from the hour angle at which the sun reaches the prayer's altitude, refined twice with the sun's
 * position at that moment. Where the sun never sinks far enough for fajr or isha (high latitudes
 * in summer), those times are held to the middle of the night. The results are UTC instants,
 * shifted by the method's minute offsets and rounded as the parameters say.
 */
package com.dalravia.adhan2

import com.dalravia.adhan2.data.DateComponents
import com.dalravia.adhan2.model.Rounding
import kotlinx.datetime.Instant
import java.time.LocalDate
import kotlin.math.abs
import kotlin.math.acos
import kotlin.math.asin
import kotlin.math.atan
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.floor
import kotlin.math.sin
import kotlin.math.tan

class PrayerTimes(coordinates: Coordinates, date: DateComponents, parameters: CalculationParameters) {
    val fajr: Instant
    val sunrise: Instant
    val dhuhr: Instant
    val asr: Instant
    val maghrib: Instant
    val isha: Instant

    private val lat = coordinates.latitude
    private val lon = coordinates.longitude
    // Julian day at 0h UTC, moved by the longitude so that the iteration starts near local noon.
    private val jDate = julian(date.year, date.month, date.day) - lon / (15.0 * 24.0)

    init {
        // Hours of the day in local mean solar time, first guesses, then refined.
        var t = doubleArrayOf(5.0, 6.0, 12.0, 13.0, 18.0, 18.0)
        repeat(2) {
            val p = t.map { it / 24.0 }
            t = doubleArrayOf(
                sunAngleTime(parameters.fajrAngle, p[0], true),
                sunAngleTime(HORIZON, p[1], true),
                midDay(p[2]),
                asrTime(parameters.madhab.shadowLength, p[3]),
                sunAngleTime(HORIZON, p[4], false),
                if (parameters.ishaInterval > 0) 0.0 else sunAngleTime(parameters.ishaAngle, p[5], false),
            )
        }
        val night = 24.0 - (t[4] - t[1])
        // Middle-of-the-night rule: fajr no earlier than half the night before sunrise, isha no
        // later than half the night after sunset; also used when the angle is never reached.
        if (t[0].isNaN() || t[1] - t[0] > night / 2) t[0] = t[1] - night / 2
        t[5] = if (parameters.ishaInterval > 0) t[4] + parameters.ishaInterval / 60.0
               else if (t[5].isNaN() || t[5] - t[4] > night / 2) t[4] + night / 2 else t[5]
        val midnightUtc = LocalDate.of(date.year, date.month, date.day).toEpochDay() * DAY_MS
        val out = t.mapIndexed { i, h ->
            // Local mean solar time to UTC, then the method's offset for this prayer.
            val ms = midnightUtc + ((h - lon / 15.0) * 3_600_000.0).toLong() + parameters.adjustments[i] * 60_000L
            Instant.fromEpochMilliseconds(round(ms, parameters.rounding))
        }
        fajr = out[0]; sunrise = out[1]; dhuhr = out[2]; asr = out[3]; maghrib = out[4]; isha = out[5]
    }

    /** Declination (degrees) and equation of time (hours) at Julian day [jd]. */
    private fun sun(jd: Double): Pair<Double, Double> {
        val d = jd - 2451545.0
        val g = fix(357.529 + 0.98560028 * d, 360.0)
        val q = fix(280.459 + 0.98564736 * d, 360.0)
        val l = fix(q + 1.915 * sinD(g) + 0.020 * sinD(2 * g), 360.0)
        val e = 23.439 - 0.00000036 * d
        val ra = fix(deg(atan2(cosD(e) * sinD(l), cosD(l))) / 15.0, 24.0)
        val eqt = q / 15.0 - ra
        return deg(asin(sinD(e) * sinD(l))) to (eqt - 24.0 * Math.round(eqt / 24.0))
    }

    private fun midDay(t: Double): Double = fix(12.0 - sun(jDate + t).second, 24.0)

    /** Time at which the sun is [angle] degrees below the horizon, before noon when [rising]. */
    private fun sunAngleTime(angle: Double, t: Double, rising: Boolean): Double {
        val decl = sun(jDate + t).first
        val noon = midDay(t)
        val h = deg(acos((-sinD(angle) - sinD(decl) * sinD(lat)) / (cosD(decl) * cosD(lat)))) / 15.0
        return noon + if (rising) -h else h
    }

    /** Asr: the shadow is [factor] times the object's length plus its noon shadow. */
    private fun asrTime(factor: Int, t: Double): Double {
        val decl = sun(jDate + t).first
        val angle = -deg(atan(1.0 / (factor + tan(Math.toRadians(abs(lat - decl))))))
        return sunAngleTime(angle, t, false)
    }

    private companion object {
        const val HORIZON = 0.833
        const val DAY_MS = 86_400_000L

        fun round(ms: Long, r: Rounding): Long = when (r) {
            Rounding.NEAREST -> Math.floorDiv(ms + 30_000L, 60_000L) * 60_000L
            Rounding.UP -> Math.floorDiv(ms + 59_999L, 60_000L) * 60_000L
            Rounding.NONE -> ms
        }

        fun julian(y: Int, m: Int, d: Int): Double {
            var yy = y; var mm = m
            if (mm <= 2) { yy -= 1; mm += 12 }
            val a = floor(yy / 100.0)
            val b = 2 - a + floor(a / 4.0)
            return floor(365.25 * (yy + 4716)) + floor(30.6001 * (mm + 1)) + d + b - 1524.5
        }

        fun fix(a: Double, b: Double): Double { val r = a - b * floor(a / b); return if (r < 0) r + b else r }
        fun deg(r: Double) = Math.toDegrees(r)
        fun sinD(x: Double) = sin(Math.toRadians(x))
        fun cosD(x: Double) = cos(Math.toRadians(x))
    }
}
