package com.dalravia.adhan2

import com.dalravia.adhan2.data.DateComponents
import kotlinx.datetime.Instant
import org.junit.Assert.assertTrue
import org.junit.Test
import java.time.LocalDateTime
import java.time.ZoneOffset
import kotlin.math.abs

/**
 * Published figures:
 *  - Cairo, 22 March 2025 (UTC+2), Egyptian survey authority times as reported in the Egyptian
 *    press that day: fajr 4:31, dhuhr 12:03.
 *  - Cairo, 19 June 2023 (UTC+3), the survey authority's maghrib for Cairo governorate: 19:59.
 *  - Makkah, 18 November 2024 (UTC+3), an Umm al-Qura timetable site: dhuhr 12:06, asr 15:16,
 *    maghrib 17:38, isha 19:08 (its fajr, 5:10, is 84 minutes before sunrise, deeper than the
 *    method's 18.5 degrees, so it is not compared).
 */
class PrayerTimesTest {
    private val cairo = Coordinates(30.0444, 31.2357)
    private val makkah = Coordinates(21.4225, 39.8262)

    private fun near(actual: Instant, local: String, offsetHours: Int, minutes: Long = 2) {
        val expected = LocalDateTime.parse(local).toInstant(ZoneOffset.ofHours(offsetHours)).toEpochMilli()
        val diff = abs(actual.toEpochMilliseconds() - expected) / 60_000.0
        assertTrue("$actual vs $local (+$offsetHours): $diff min", diff <= minutes)
    }

    @Test fun cairoEgyptianMatchesPublishedTimes() {
        val t = PrayerTimes(cairo, DateComponents(2025, 3, 22), CalculationMethod.EGYPTIAN.parameters)
        near(t.fajr, "2025-03-22T04:31", 2)
        near(t.dhuhr, "2025-03-22T12:03", 2)
        val summer = PrayerTimes(cairo, DateComponents(2023, 6, 19), CalculationMethod.EGYPTIAN.parameters)
        near(summer.maghrib, "2023-06-19T19:59", 3)
    }

    @Test fun makkahUmmAlQuraMatchesPublishedTimesWithIshaInterval() {
        val t = PrayerTimes(makkah, DateComponents(2024, 11, 18), CalculationMethod.UMM_AL_QURA.parameters)
        near(t.dhuhr, "2024-11-18T12:06", 3)
        near(t.asr, "2024-11-18T15:16", 3)
        near(t.maghrib, "2024-11-18T17:38", 3)
        near(t.isha, "2024-11-18T19:08", 3)
        assertTrue(t.isha.toEpochMilliseconds() - t.maghrib.toEpochMilliseconds() == 90 * 60_000L)
    }

    @Test fun hanafiAsrIsLaterThanShafi() {
        val p = CalculationMethod.KARACHI.parameters
        val shafi = PrayerTimes(makkah, DateComponents(2024, 11, 18), p)
        val hanafi = PrayerTimes(makkah, DateComponents(2024, 11, 18), p.copy(madhab = Madhab.HANAFI))
        assertTrue(hanafi.asr.toEpochMilliseconds() - shafi.asr.toEpochMilliseconds() > 30 * 60_000L)
    }

    @Test fun highLatitudeSummerKeepsFajrAndIshaInsideTheNight() {
        // London in late June: the sun never sinks 18 degrees, so the twilight angles are not met.
        val t = PrayerTimes(Coordinates(51.5074, -0.1278), DateComponents(2024, 6, 21), CalculationMethod.MUSLIM_WORLD_LEAGUE.parameters)
        // Middle of the night: isha and the next fajr meet half way between sunset and sunrise.
        assertTrue(t.maghrib < t.isha && t.isha <= t.fajr + kotlin.time.Duration.parse("1d"))
        assertTrue(t.fajr < t.sunrise)
    }
}
