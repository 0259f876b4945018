/*
 * Lists the selectable salawat sounds, each with an id, an Arabic title and a raw audio resource;
 * of resolves a stored id to one of them.
 */
package androidx.browser2

object SalawatSounds {
    val all: List<SalawatSound> = listOf(
        SalawatSound("short", "اللهم صل على محمد عدد ما ذكره الذاكرون", R.raw.salawat_short),
        SalawatSound("nasheed", "الصلاة والسلام عليك", R.raw.salawat_nasheed),
        SalawatSound("nasheed2", "الصلاة والسلام عليك (٢)", R.raw.salawat_nasheed2),
        SalawatSound("ayah", "إن الله وملائكته يصلون على النبي", R.raw.salawat_ayah)
    )
    // معرّف غير معروف يرجع لأول صوت
    fun of(id: String): SalawatSound = all.firstOrNull { it.id == id } ?: all[0]
}
