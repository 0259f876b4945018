/*
 * Stored resume data keeps only the reciter key, and reciter resolves that key on each read.
 */
package androidx.browser2

/** نقطة استكمال التلاوة: القارئ والسورة والآية والموضع بالملّي ثانية. */
class ResumePoint(val reciterKey: String, val surah: Int, val ayah: Int, val posMs: Long) {
    val reciter: Reciter? get() = Recitations.byKey(reciterKey)
}
