/*
 * Wraps one private SharedPreferences file as typed properties for location, calculation method,
 * athan, salawat, Quran reading and bookkeeping counters. Each getter reads with a default, and
 * each setter writes through an asynchronous apply(). The calculation method has three related
 * keys. It follows the city through detectFor until setMethodUser sets "method_user". After that,
 * setMethodAuto is ignored and the stored name is used. List-valued settings are stored as
 * comma-joined strings and split again on read.
 */
package androidx.browser2

import android.content.Context
import android.content.SharedPreferences

class Prefs(ctx: Context) {
    /**
     * Using the application context means the instance holds no reference to the Activity that
     * created it.
     */
    private val sp = ctx.applicationContext.getSharedPreferences("falah", Context.MODE_PRIVATE)

    var onboarded: Boolean
        get() = sp.getBoolean("onboarded", false)
        set(v) { sp.edit().putBoolean("onboarded", v).apply() }

    /**
     * SharedPreferences has no double type, so latitude and longitude are stored as raw long bits.
     * Any missing key falls back to that field of Cities.cairo on its own.
     */
    var city: City
        get() = City(
            name = sp.getString("city_name", Cities.cairo.name)!!,
            lat = Double.fromBits(sp.getLong("lat", Cities.cairo.lat.toRawBits())),
            lon = Double.fromBits(sp.getLong("lon", Cities.cairo.lon.toRawBits())),
            zone = sp.getString("zone", Cities.cairo.zone)!!,
            country = sp.getString("country", Cities.cairo.country)!!,
        )
        set(v) {
            // All five fields go into one edit, so they are written together.
            sp.edit().putString("city_name", v.name)
                .putLong("lat", v.lat.toRawBits()).putLong("lon", v.lon.toRawBits())
                .putString("zone", v.zone).putString("country", v.country).apply()
        }

    var method: Method
        get() {
            // Auto-detected/default until the user explicitly picks one, so
            // travelling changes method along with the city.
            if (!methodUserSet) return detectFor(city)
            // A missing key fails on !! and an unknown name fails on valueOf, and both fall back
            // to detectFor(city). getOrDefault evaluates that fallback eagerly on every read.
            return runCatching { Method.valueOf(sp.getString("method", null)!!) }
                .getOrDefault(detectFor(city))
        }
        set(v) { sp.edit().putString("method", v.name).apply() }

    /** True only after an explicit in-app choice; false = still auto-followed. */
    val methodUserSet: Boolean get() = sp.getBoolean("method_user", false)

    /** Where the current method came from. */
    val methodSource: String get() = sp.getString("method_src", "default")!!

    /** Explicit in-app choice — the only way auto updates stop. */
    fun setMethodUser(m: Method) {
        // One apply writes the name, the sticky user flag and the "user" source together.
        sp.edit().putString("method", m.name).putBoolean("method_user", true).putString("method_src", "user").apply()
    }

    /** Auto-detected value. Never overrides an explicit user choice. */
    fun setMethodAuto(m: Method, src: String) {
        // Once methodUserSet is true, auto-detected values are dropped without writing.
        if (methodUserSet) return
        sp.edit().putString("method", m.name).putString("method_src", src).apply()
    }

    /** Sensible prefill from device timezone/locale. */
    fun detectDefault(): Method {
        // Uses the device's zone and locale region. Either "Africa/Cairo" or region EG gives
        // EGYPTIAN. Otherwise it uses the saved city's country, not the device's.
        val tz = java.util.TimeZone.getDefault().id
        val region = java.util.Locale.getDefault().country
        return if (tz == "Africa/Cairo" || region == "EG") Method.EGYPTIAN
               else Method.forCountry(city.country)
    }

    /** City-derived default for a place. */
    fun detectFor(c: City): Method =
        if (c.zone == "Africa/Cairo" || c.country == "EG") Method.EGYPTIAN else Method.forCountry(c.country)

    var hanafi: Boolean
        get() = sp.getBoolean("hanafi", false); set(v) { sp.edit().putBoolean("hanafi", v).apply() }

    /** Salawat sound choice; defaults to "short". */
    var salawatSound: String
        get() = sp.getString("salawat_sound", "short")!!; set(v) { sp.edit().putString("salawat_sound", v).apply() }

    /**
     * Defaults to 0 when never set.
     */
    var salawatMinutes: Int
        get() = sp.getInt("salawat_min", 0); set(v) { sp.edit().putInt("salawat_min", v).apply() }

    var athanSound: Boolean
        get() = sp.getBoolean("athan_sound", true)
        set(v) { sp.edit().putBoolean("athan_sound", v).apply() }

    /**
     * One key per Salah, for example "athan_FAJR". Defaulting to true leaves unset prayers
     * enabled.
     */
    fun athanEnabled(s: Salah): Boolean = sp.getBoolean("athan_${s.name}", true)
    fun setAthanEnabled(s: Salah, on: Boolean) = sp.edit().putBoolean("athan_${s.name}", on).apply()

    var voice: String
        get() = sp.getString("voice", "user1")!!
        set(v) { sp.edit().putString("voice", v).apply() }

    /** Athan loudness; defaults to full (1.0). */
    var athanVolume: Float
        get() = sp.getFloat("athan_volume", 1f)
        set(v) { sp.edit().putFloat("athan_volume", v).apply() }

    var vibrate: Boolean
        get() = sp.getBoolean("athan_vibrate", true)
        set(v) { sp.edit().putBoolean("athan_vibrate", v).apply() }

    /** Last-read mushaf page. */
    var quranPage: Int
        get() = sp.getInt("quran_page", 1)
        set(v) { sp.edit().putInt("quran_page", v).apply() }

    /** Mushaf text size; stored clamped to 20..44, default 26. */
    var quranFont: Int
        get() = sp.getInt("quran_font", 26)
        set(v) { sp.edit().putInt("quran_font", v.coerceIn(20, 44)).apply() }

    /** Bookmarked mushaf pages, persisted. */
    var bookmarks: List<Int>
        get() = (sp.getString("quran_marks", "") ?: "").split(",").mapNotNull { it.toIntOrNull() }
        set(v) { sp.edit().putString("quran_marks", v.joinToString(",")).apply() }

    /** Mushaf typeface; defaults to "amiri_quran". */
    var quranFace: String
        get() = sp.getString("quran_face", "amiri_quran")!!
        set(v) { sp.edit().putString("quran_face", v).apply() }

    // Favorite reciters (ids).
    var reciterFavs: List<String>
        get() = (sp.getString("reciter_favs", "") ?: "").split(",").filter { it.isNotBlank() }
        set(v) { sp.edit().putString("reciter_favs", v.joinToString(",")).apply() }

    // Save-for-later queue entries.
    var quranQueue: List<String>
        get() = (sp.getString("quran_queue", "") ?: "").split(",").filter { it.isNotBlank() }
        set(v) { sp.edit().putString("quran_queue", v.joinToString(",")).apply() }

    // Trial anchors (timestamps; 0 = unset).
    var trialFirstRun: Long
        get() = sp.getLong("trial_first", 0L)
        set(v) { sp.edit().putLong("trial_first", v).apply() }
    var trialLastSeen: Long
        get() = sp.getLong("trial_seen", 0L)
        set(v) { sp.edit().putLong("trial_seen", v).apply() }

    // Notification-permission ask bookkeeping and launch counter.
    var pushAskCount: Int
        get() = sp.getInt("push_ask_count", 0)
        set(v) { sp.edit().putInt("push_ask_count", v).apply() }
    /**
     * Defaults to 0, like pushAskCount and launches.
     */
    var pushNextAsk: Int
        get() = sp.getInt("push_next_ask", 0)
        set(v) { sp.edit().putInt("push_next_ask", v).apply() }
    var launches: Int
        get() = sp.getInt("launches", 0)
        set(v) { sp.edit().putInt("launches", v).apply() }
}
