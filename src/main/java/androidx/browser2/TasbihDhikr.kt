package androidx.browser2

/** Tespih zikri: Arapça lafız (ar) ve karşılığı (tr). */
data class TasbihDhikr(val ar: String, val tr: String)

/** Tespih ekranının zikir listesi; sayaç hedefe varınca sıradakine geçer. */
object TasbihList {
    val items: List<TasbihDhikr> = listOf(
        TasbihDhikr("سُبْحَانَ اللَّهِ", "Allah'ı tesbih ederim"),
        TasbihDhikr("الْحَمْدُ لِلَّهِ", "Hamd Allah'adır"),
        TasbihDhikr("اللَّهُ أَكْبَرُ", "Allah en büyüktür"),
        TasbihDhikr("لَا إِلَٰهَ إِلَّا اللَّهُ", "Allah'tan başka ilah yoktur"),
        TasbihDhikr("أَسْتَغْفِرُ اللَّهَ", "Allah'tan bağışlanma dilerim"),
        TasbihDhikr("لَا حَوْلَ وَلَا قُوَّةَ إِلَّا بِاللَّهِ", "Güç ve kuvvet ancak Allah'ladır"),
        TasbihDhikr("اللَّهُمَّ صَلِّ عَلَىٰ مُحَمَّدٍ", "Allah'ım, Muhammed'e salât eyle"),
    )
}
