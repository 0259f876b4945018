/*
 * Maps a zone id and an instant to a UTC offset. "Africa/Cairo" goes to the hand-built
 * EGYPT_RULES. Other ids go to the platform rules, or to the device's default zone when the id
 * cannot be resolved. EGYPT_RULES gives +2 for every instant before its single fixed transition.
 * After that, its two yearly rules, built from the shared plus2 and plus3, switch between +2 and
 * +3.
 */
package androidx.browser2

import java.time.DayOfWeek
import java.time.Instant
import java.time.LocalDateTime
import java.time.LocalTime
import java.time.Month
import java.time.ZoneId
import java.time.ZoneOffset
import java.time.zone.ZoneOffsetTransition
import java.time.zone.ZoneOffsetTransitionRule
import java.time.zone.ZoneRules

/**
 * Resolves the UTC offset for a zone at a given instant. Cairo uses its own bundled
 * rules instead of the platform tzdata: UTC+2 standard time, with daylight saving
 * (UTC+3) from 2023-04-28 onwards, starting on the last Friday of April and ending
 * on the last Thursday of October. Other zones use the system rules.
 */
object Tz {
    private val plus2: ZoneOffset = ZoneOffset.ofHours(2)
    private val plus3: ZoneOffset = ZoneOffset.ofHours(3)

    // Cairo: +2 standard, +3 during summer daylight saving.
    val EGYPT_RULES: ZoneRules = ZoneRules.of(
        plus2,
        plus2,
        emptyList(),
        listOf(
            ZoneOffsetTransition.of(
                LocalDateTime.of(2023, 4, 28, 0, 0),
                plus2,
                plus3,
            ),
        ),
        listOf(
            ZoneOffsetTransitionRule.of(
                Month.APRIL,
                -1,
                DayOfWeek.FRIDAY,
                LocalTime.MIDNIGHT,
                false,
                ZoneOffsetTransitionRule.TimeDefinition.WALL,
                plus2,
                plus2,
                plus3,
            ),
            ZoneOffsetTransitionRule.of(
                Month.OCTOBER,
                -1,
                DayOfWeek.THURSDAY,
                LocalTime.MIDNIGHT,
                true,
                ZoneOffsetTransitionRule.TimeDefinition.WALL,
                plus2,
                plus3,
                plus2,
            ),
        ),
    )

    fun offsetAt(zoneId: String, instant: Instant): ZoneOffset =
        if (zoneId == "Africa/Cairo") {
            // Only an exact, case-sensitive match gets here. For example, a 2024 instant after
            // 2024-04-25T22:00Z (midnight +2 starting Friday 26 April) and before
            // 2024-10-31T21:00Z (end of Thursday 31 October at +3) gets +3.
            EGYPT_RULES.getOffset(instant)
        } else {
            try {
                ZoneId.of(zoneId).rules.getOffset(instant)
            } catch (e: Exception) {
                // ZoneId.of throws for malformed or unknown ids, so those use the device's default
                // zone instead of failing.
                ZoneId.systemDefault().rules.getOffset(instant)
            }
        }
}
