package androidx.browser2

/** قارئ واحد وأسلوب قراءته. */
class Reciter(
    val key: String,
    val name: String,
    val style: String,
    val base: String,
) { val label get() = "$name • $style" }
