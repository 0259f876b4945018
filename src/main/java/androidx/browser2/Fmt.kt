/*
 * Formats instants, Hijri and Gregorian dates, and countdowns as Arabic (Egypt) text, with digits
 * following that locale's decimal style.
 */
package androidx.browser2

import java.time.Instant
import java.time.LocalDate
import java.time.chrono.HijrahDate
import java.time.format.DateTimeFormatter
import java.time.format.DecimalStyle
import java.util.Locale

object Fmt {
    val ar: Locale = Locale("ar", "EG")

    private val timeFmt = DateTimeFormatter.ofPattern("h:mm a", ar)
        .withDecimalStyle(DecimalStyle.of(ar))

    /** 12-hour clock in Arabic, at the offset of [zone] for the given instant. */
    fun time(t: Instant, zone: String): String = timeFmt.format(t.atOffset(Tz.offsetAt(zone, t)))

    /** Hijri date in Arabic, or "" if it can't be converted. */
    fun hijri(d: LocalDate): String = runCatching { hijriFmt.format(HijrahDate.from(d)) }.getOrDefault("")

    /**
     * The formatters are initialized when the object loads, before any of its functions can run,
     * so declaring them after hijri and gregorian is fine.
     */
    private val hijriFmt = DateTimeFormatter.ofPattern("d MMMM yyyy", ar)
        .withDecimalStyle(DecimalStyle.of(ar))

    /** Gregorian date with weekday, in Arabic. */
    fun gregorian(d: LocalDate): String = gregFmt.format(d)

    private val gregFmt = DateTimeFormatter.ofPattern("EEEE d MMMM yyyy", ar)
        .withDecimalStyle(DecimalStyle.of(ar))

    /** HH:MM:SS countdown; negative values show as zero. */
    fun countdown(seconds: Long): String {
        val s = seconds.coerceAtLeast(0)
        val h = s / 3600
        val m = (s % 3600) / 60
        val sec = s % 60
        // Example: 3725 gives 01:02:05 and -5 gives 00:00:00. Hours aren't capped, so 90000 gives
        // 25:00:00.
        return String.format(ar, "%02d:%02d:%02d", h, m, sec)
    }
}
