/*
 * Lists the prayer-time calculation methods offered to the user. Each one pairs an Arabic display
 * label with the matching adhan2 CalculationMethod, and forCountry suggests one from a country
 * code.
 */
package androidx.browser2

import com.dalravia.adhan2.CalculationMethod

enum class Method(val arabic: String, val adhan: CalculationMethod) {
    EGYPTIAN("الهيئة المصرية العامة للمساحة", CalculationMethod.EGYPTIAN),
    UMM_AL_QURA("أم القرى (مكة)", CalculationMethod.UMM_AL_QURA),
    MWL("رابطة العالم الإسلامي", CalculationMethod.MUSLIM_WORLD_LEAGUE),
    KARACHI("جامعة العلوم الإسلامية بكراتشي", CalculationMethod.KARACHI),
    DUBAI("دبي", CalculationMethod.DUBAI),
    KUWAIT("الكويت", CalculationMethod.KUWAIT),
    QATAR("قطر", CalculationMethod.QATAR),
    TURKEY("ديانت (تركيا)", CalculationMethod.TURKEY),
    NORTH_AMERICA("أمريكا الشمالية (ISNA)", CalculationMethod.NORTH_AMERICA);

    /**
     * forCountry compares cc exactly, so it expects upper-case ISO codes. For example, "SA" and
     * "YE" both give UMM_AL_QURA, while a lower-case "eg" falls through to MWL like any unlisted
     * country.
     */
    companion object {
        // اقتراح طريقة حساب حسب الدولة (كود ISO)
        fun forCountry(cc: String): Method = when (cc) {
            "EG", "SD", "LY", "SY", "LB" -> EGYPTIAN
            "SA" -> UMM_AL_QURA
            "AE" -> DUBAI
            "KW" -> KUWAIT
            "QA" -> QATAR
            "PK", "BD", "IN", "AF" -> KARACHI
            "TR" -> TURKEY
            "US", "CA" -> NORTH_AMERICA
            "YE" -> UMM_AL_QURA
            else -> MWL // الباقي: رابطة العالم الإسلامي
        }
    }
}
