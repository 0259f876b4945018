/*
 * Plain value holding a city's name, degree coordinates, zone and country.
 */
package androidx.browser2

data class City(
    val name: String,
    val lat: Double,
    val lon: Double,
    /** IANA time zone id. */
    val zone: String,
    val country: String,
)
