/*
 * Holds a fixed table of cities with coordinates, IANA zone ids and two-letter country codes, and
 * finds the entry closest to a given latitude and longitude. nearest pairs every city with its
 * distanceKm result and keeps the smallest, so the caller gets the city and its distance together.
 * There is no distance cut-off, so any point, however remote, still gets some city. The list is
 * built once, on first use of the object, and shared read-only; cairo depends on its order.
 */
package androidx.browser2

import kotlin.math.cos
import kotlin.math.sqrt

/**
 * A bundled list of common cities, each with its IANA time zone.
 */
object Cities {

    /**
     * Coordinates are decimal degrees, with western longitudes negative. Order matters: cairo
     * reads index 0, and minBy in nearest keeps the earlier entry when two distances tie.
     */
    val all: List<City> = listOf(
        // مصر (Egypt)
        City("القاهرة", 30.0444, 31.2357, "Africa/Cairo", "EG"),
        City("الإسكندرية", 31.2001, 29.9187, "Africa/Cairo", "EG"),
        City("الجيزة", 30.0131, 31.2089, "Africa/Cairo", "EG"),
        City("بورسعيد", 31.2653, 32.3019, "Africa/Cairo", "EG"),
        City("السويس", 29.9668, 32.5498, "Africa/Cairo", "EG"),
        City("المنصورة", 31.0409, 31.3785, "Africa/Cairo", "EG"),
        City("طنطا", 30.7865, 31.0004, "Africa/Cairo", "EG"),
        City("الزقازيق", 30.5877, 31.5021, "Africa/Cairo", "EG"),
        City("الإسماعيلية", 30.5965, 32.2715, "Africa/Cairo", "EG"),
        City("دمياط", 31.4165, 31.8133, "Africa/Cairo", "EG"),
        City("كفر الشيخ", 31.1107, 30.9388, "Africa/Cairo", "EG"),
        City("الفيوم", 29.3084, 30.8428, "Africa/Cairo", "EG"),
        City("بني سويف", 29.0661, 31.0994, "Africa/Cairo", "EG"),
        City("المنيا", 28.1099, 30.7503, "Africa/Cairo", "EG"),
        City("أسيوط", 27.1783, 31.1859, "Africa/Cairo", "EG"),
        City("سوهاج", 26.5591, 31.6948, "Africa/Cairo", "EG"),
        City("الأقصر", 25.6872, 32.6396, "Africa/Cairo", "EG"),
        City("أسوان", 24.0889, 32.8998, "Africa/Cairo", "EG"),
        City("الغردقة", 27.2579, 33.8116, "Africa/Cairo", "EG"),
        City("شرم الشيخ", 27.9158, 34.3300, "Africa/Cairo", "EG"),
        City("مرسى مطروح", 31.3543, 27.2373, "Africa/Cairo", "EG"),
        City("العريش", 31.1316, 33.7984, "Africa/Cairo", "EG"),
        City("الخارجة (الوادي الجديد)", 25.4390, 30.5586, "Africa/Cairo", "EG"),
        City("الداخلة (موط)", 25.4919, 28.9753, "Africa/Cairo", "EG"),
        City("باريس (الوادي الجديد)", 24.5500, 30.5500, "Africa/Cairo", "EG"),
        // ---- Additional Egyptian cities ----
        City("دمنهور", 31.0341, 30.4682, "Africa/Cairo", "EG"),
        City("شبين الكوم", 30.5503, 31.0094, "Africa/Cairo", "EG"),
        City("بنها", 30.4660, 31.1848, "Africa/Cairo", "EG"),
        City("قنا", 26.1551, 32.7160, "Africa/Cairo", "EG"),
        City("سيوة", 29.2032, 25.5195, "Africa/Cairo", "EG"),
        City("مرسى علم", 25.0676, 34.8789, "Africa/Cairo", "EG"),
        City("الطور (جنوب سيناء)", 28.2410, 33.6220, "Africa/Cairo", "EG"),
        City("العاشر من رمضان", 30.2927, 31.7413, "Africa/Cairo", "EG"),
        City("القاهرة الجديدة", 30.0300, 31.4700, "Africa/Cairo", "EG"),
        City("6 أكتوبر", 29.9285, 30.9188, "Africa/Cairo", "EG"),

        // ---- International ----
        City("مكة المكرمة", 21.4225, 39.8262, "Asia/Riyadh", "SA"),
        City("المدينة المنورة", 24.4672, 39.6111, "Asia/Riyadh", "SA"),
        City("الرياض", 24.7136, 46.6753, "Asia/Riyadh", "SA"),
        City("جدة", 21.4858, 39.1925, "Asia/Riyadh", "SA"),
        City("دبي", 25.2048, 55.2708, "Asia/Dubai", "AE"),
        City("أبوظبي", 24.4539, 54.3773, "Asia/Dubai", "AE"),
        City("الكويت", 29.3759, 47.9774, "Asia/Kuwait", "KW"),
        City("الدوحة", 25.2854, 51.5310, "Asia/Qatar", "QA"),
        City("عمّان", 31.9454, 35.9284, "Asia/Amman", "JO"),
        City("بيروت", 33.8938, 35.5018, "Asia/Beirut", "LB"),
        City("بغداد", 33.3152, 44.3661, "Asia/Baghdad", "IQ"),
        City("الخرطوم", 15.5007, 32.5599, "Africa/Khartoum", "SD"),
        City("طرابلس", 32.8872, 13.1913, "Africa/Tripoli", "LY"),
        City("تونس", 36.8065, 10.1815, "Africa/Tunis", "TN"),
        City("الجزائر", 36.7538, 3.0588, "Africa/Algiers", "DZ"),
        City("الرباط", 34.0209, -6.8416, "Africa/Casablanca", "MA"),
        City("إسطنبول", 41.0082, 28.9784, "Europe/Istanbul", "TR"),
        City("لندن", 51.5074, -0.1278, "Europe/London", "GB"),
        City("نيويورك", 40.7128, -74.0060, "America/New_York", "US"),
    )

    /**
     * Bound by position, so inserting or reordering entries ahead of the first one silently
     * changes which city this returns.
     */
    val cairo: City = all[0]

    /** Approximate great-circle-free local distance in kilometres (fine for picking nearest city). */
    fun distanceKm(lat1: Double, lon1: Double, lat2: Double, lon2: Double): Double {
        // Scales the longitude difference by the cosine of the mean latitude, since east-west
        // kilometres per degree shrink away from the equator. Example, Cairo to Giza: -0.0268 ×
        // 111.32 × cos(30.03°) ≈ -2.58 km.
        val dLonK = (lon2 - lon1) * 111.32 * cos(Math.toRadians((lat1 + lat2) / 2))
        // For Cairo to Giza: -0.0313 × 110.57 ≈ -3.46 km.
        val dLatK = (lat2 - lat1) * 110.57
        // Treats the two offsets as legs on a flat plane, giving √(2.58² + 3.46²) ≈ 4.32 km for
        // Cairo to Giza.
        return sqrt(dLonK * dLonK + dLatK * dLatK)
    }

    /** Nearest bundled city and its approximate distance (km). */
    fun nearest(lat: Double, lon: Double): Pair<City, Double> =
        all.map { it to distanceKm(lat, lon, it.lat, it.lon) }.minBy { it.second }
}
