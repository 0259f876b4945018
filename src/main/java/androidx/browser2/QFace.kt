/*
 * Pairs each bundled Arabic font with a stored string id, an Arabic label and a Compose FontFamily
 * built from one font resource.
 */
package androidx.browser2

import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily

/**
 * خطوط عربيّة مُضمَّنة داخل التطبيق لمصحف النص: تُعرض دائمًا بخط هذه العائلة صراحةً (FontFamily).
 */
enum class QFace(val id: String, val arabic: String, val family: FontFamily) {
    AMIRI_QURAN("amiri_quran", "أميري قرآن (الرسم العثماني)",
        FontFamily(Font(R.font.amiri_quran))),
    AMIRI("amiri", "أميري (نسخ كلاسيكي)",
        FontFamily(Font(R.font.amiri_regular))),
    NOTO("noto", "نوتو نسخ (واضح وبسيط)",
        FontFamily(Font(R.font.noto_naskh))),
    SCHEH("scheherazade", "شهرزاد (كبير ومريح)",
        FontFamily(Font(R.font.scheherazade_new))),
    ;

    companion object {
        /**
         * Returns the first entry whose id matches exactly; an unknown or empty id falls back to
         * AMIRI_QURAN, so of("x") gives AMIRI_QURAN.
         */
        fun of(id: String): QFace = values().firstOrNull { it.id == id } ?: AMIRI_QURAN
    }
}
