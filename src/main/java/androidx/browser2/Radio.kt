/*
 * Holds the station's display name and three URLs for the same stream path on different hosts or
 * schemes.
 */
package androidx.browser2

/**
 * محطة إذاعة القرآن الكريم من القاهرة وروابط بثها.
 */
object Radio {
    const val NAME = "إذاعة القرآن الكريم من القاهرة"
    val streams = listOf(
        "https://stream.radiojar.com/8s5u5tpdtwzuv",
        "http://stream.radiojar.com/8s5u5tpdtwzuv",
        "https://n12.radiojar.com/8s5u5tpdtwzuv",
    )
}
