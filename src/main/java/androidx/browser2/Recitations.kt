/*
 * The reciters and where each ayah's recitation lives: remote per-ayah mp3 files named by
 * three-digit sura and ayah numbers under each reciter's base address, and the local copy in the
 * app's files under recitations/<reciter>/<sura>/.
 */
package androidx.browser2

import android.content.Context
import java.io.File
import java.util.Locale

object Recitations {
    val reciters: List<Reciter> = listOf(
        Reciter("alafasy", "مشاري العفاسي", "مرتّل", "https://everyayah.com/data/Alafasy_128kbps/"),
        Reciter("husary", "محمود خليل الحصري", "مرتّل", "https://everyayah.com/data/Husary_128kbps/"),
        Reciter("minshawi", "محمد صديق المنشاوي", "مرتّل", "https://everyayah.com/data/Minshawy_Murattal_128kbps/"),
        Reciter("abdulbasit", "عبد الباسط عبد الصمد", "مرتّل", "https://everyayah.com/data/Abdul_Basit_Murattal_192kbps/"),
    )

    fun byKey(key: String): Reciter? = reciters.firstOrNull { it.key == key }

    /** 7 ← "007". */
    fun num(n: Int): String = String.format(Locale.US, "%03d", n)

    fun ayahCount(sura: Int): Int = Quran.suraAyas[sura]

    fun suraTitle(sura: Int): String = Quran.suraName[sura]

    fun url(r: Reciter, sura: Int, ayah: Int): String = r.base + num(sura) + num(ayah) + ".mp3"

    fun dir(ctx: Context, r: Reciter): File = File(ctx.filesDir, "recitations/${r.key}")

    fun surahDir(ctx: Context, r: Reciter, sura: Int): File = File(dir(ctx, r), num(sura))

    fun file(ctx: Context, r: Reciter, sura: Int, ayah: Int): File = File(surahDir(ctx, r, sura), "${num(ayah)}.mp3")
}
