/*
 * Entries are declared in daily order from Fajr to Isha, so ordinal reflects that order.
 */
package androidx.browser2

/**
 * الصلوات الخمس والشروق؛ والشروق وحده بلا أذان.
 */
enum class Salah(val arabic: String, val hasAthan: Boolean) {
    FAJR("الفجر", true),
    SUNRISE("الشروق", false),
    DHUHR("الظهر", true),
    ASR("العصر", true),
    MAGHRIB("المغرب", true),
    ISHA("العشاء", true)
}
