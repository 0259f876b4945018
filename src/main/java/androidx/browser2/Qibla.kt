/*
 * Computes the initial great-circle bearing from a position to fixed Kaaba coordinates, and a
 * signed difference between two headings for compass use.
 */
package androidx.browser2

/**
 * اتجاه القبلة من الموقع (جيوديسيك دائريّ) — للدائرة والبوصلة.
 */
object Qibla {
    const val KAABA_LAT = 21.422487
    const val KAABA_LON = 39.826206

    /** اتجاه القبلة بالدرجات من الشمال (0..360) للإحداثيّات المعطاة. */
    fun bearing(lat: Double, lon: Double): Double {
        val φ1 = Math.toRadians(lat)
        val φ2 = Math.toRadians(KAABA_LAT)
        val Δλ = Math.toRadians(KAABA_LON - lon)
        val y = Math.sin(Δλ) * Math.cos(φ2)
        val x = Math.cos(φ1) * Math.sin(φ2) - Math.sin(φ1) * Math.cos(φ2) * Math.cos(Δλ)
        // atan2 returns -180..180, and adding 360 before the modulo maps a value such as -90 to
        // 270, so the result lies in 0..360.
        return (Math.toDegrees(Math.atan2(y, x)) + 360.0) % 360.0
    }

    /** فرق زاويّ بعلامة بين الاتجاهين، في النطاق ‎[-180، 180)‎. */
    fun diff(a: Double, b: Double): Double = (a - b + 540.0) % 360.0 - 180.0
}
