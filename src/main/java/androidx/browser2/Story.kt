package androidx.browser2

/** Bir kıssa: sahneler, ders ve kaynak. */
class Story(
    val id: String,
    val title: String,
    val tagline: String,
    val thumb: Int,          // hikâyenin özet görseli
    val scenes: List<Scene>,
    val lesson: String,
    val source: String,
)
