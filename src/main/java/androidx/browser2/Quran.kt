/*
 * Loads the bundled Uthmani text once from four pipe-separated assets into parallel arrays keyed
 * by an absolute ayah index, then maps that index to and from (sura, ayah), juz and page. Every
 * other member needs load to have run first. The surah file is read before the juz and page files
 * because gi needs suraStart. Display helpers strip a prefixed basmala, pick a daily ayah and
 * format references.
 */
package androidx.browser2

import android.content.Context
import java.io.InputStream

/**
 * القرآن الكريم — النصّ العثماني (6236 آية) مُضمَّنٌ داخل التطبيق. يُحمَّل مرّةً عند
 * اللزوم ويُبقى مفهرسًا: آية (سورة + رقم) ← رقم مطلق (0..6235).
 */
object Quran {

    /**
     * Sizes the per-ayah arrays, and load fails unless exactly this many ayah lines parse.
     */
    const val AYAHS = 6236

    /** فهارس الآيات المرشّحة لآية اليوم. */
    private var daily = IntArray(0)

    private var loaded = false
    fun isLoaded() = loaded

    /** النص العثماني الكامل بالتشكيل. */
    lateinit var text: Array<String>
        private set
    /** رقم السورة (1..114) لكل آية. */
    lateinit var sura: IntArray
        private set
    /** رقم الآية داخل سورتها (يبدأ بـ1). */
    lateinit var ayaNo: IntArray
        private set

    /** فهرس بداية كل سورة بترقيم مطلق (suraStart[n] .. suraStart[n+1]). */
    val suraStart = IntArray(116)
    /**
     * Indexed by sura number 1..114, so slot 0 stays unused.
     */
    val suraName = Array(115) { "" }
    val suraAyas = IntArray(115)
    /** نوع السورة. */
    val suraType = Array(115) { "" }

    /** يحمّل النص من أصول التطبيق. */
    fun load(ctx: Context) {
        val am = ctx.applicationContext.assets
        load { am.open(it) }
    }

    /** محمّل الأصول قابل للحقن. */
    @Synchronized
    fun load(open: (String) -> InputStream) {
        // Synchronized together with this flag, repeat calls return without reopening any asset.
        if (loaded) return
        val text = Array(AYAHS) { "" }
        val sura = IntArray(AYAHS)
        val aya = IntArray(AYAHS)
        var idx = 0
        open("quran-uthmani.txt").bufferedReader().useLines { lines ->
            for (ln in lines) {
                val a = ln.indexOf('|')
                // Each line must be sura|aya|text; a line is skipped if it starts with a bar,
                // lacks the second bar or has a non-numeric number.
                if (a < 1) continue
                val b = ln.indexOf('|', a + 1)
                if (b < 0) continue
                val s = ln.substring(0, a).toIntOrNull() ?: continue
                val n = ln.substring(a + 1, b).toIntOrNull() ?: continue
                if (idx >= AYAHS) break
                text[idx] = ln.substring(b + 1)
                sura[idx] = s; aya[idx] = n; idx++
            }
        }
        // If fewer than 6236 lines parse, this throws IllegalStateException before any array is
        // assigned.
        check(idx == AYAHS) { "Quran text incomplete: $idx" }
        this.text = text; this.sura = sura; this.ayaNo = aya
        // بيانات السور (quran-surahs.txt): الترقيم | عدد الآيات | الاسم | النوع.
        var acc = 0
        open("quran-surahs.txt").bufferedReader().useLines { lines ->
            for (ln in lines) {
                val f = ln.split("|")
                if (f.size < 4) continue
                val i = f[0].toInt()
                suraAyas[i] = f[1].toInt(); suraName[i] = f[2]; suraType[i] = f[3]
                // The running sum turns counts into starts, assuming suras appear in order: if
                // sura 1 has 7 ayas, suraStart[1]=0 and suraStart[2]=7, so gi(2,1)=7.
                suraStart[i] = acc; acc += suraAyas[i]
            }
        }
        suraStart[115] = acc
        // بدايات الأجزاء (quran-juz.txt): رقم الجزء | سورة | رقم آية.
        open("quran-juz.txt").bufferedReader().useLines { lines ->
            for (ln in lines) {
                val f = ln.split("|")
                if (f.size < 3) continue
                // Relies on suraStart being filled above; a non-numeric field throws here instead
                // of being skipped.
                juzStart[f[0].toInt()] = gi(f[1].toInt(), f[2].toInt())
            }
        }
        juzStart[31] = AYAHS
        // بدايات الصفحات (quran-pages.txt): رقم الصفحة | سورة | رقم آية، و605 = النهاية.
        open("quran-pages.txt").bufferedReader().useLines { lines ->
            for (ln in lines) {
                val f = ln.split("|")
                if (f.size < 3) continue
                pageStart[f[0].toInt()] = gi(f[1].toInt(), f[2].toInt())
            }
        }
        pageStart[605] = AYAHS
        // آية اليوم: الآيات متوسّطة الطول فقط.
        daily = (0 until AYAHS).filter { i -> displayText(i).length in 45..170 }.toIntArray()
        // Set only after daily is built, because displayText needs text to be assigned already.
        loaded = true
    }

    /** فهرس بداية كل جزء بترقيم مطلق (31 ← النهاية). */
    val juzStart = IntArray(32)
    /** فهرس بداية كل صفحة (1..604 + 605 نهاية). */
    val pageStart = IntArray(606)

    /** [فهرس_مطلق_نهائيّ_للصفحة] — أين تنتهي صفحة قرآنية. */
    fun pageEnd(pageIndex: Int) = pageStart[pageIndex + 1]

    /** أيّ صفحة تحوي هذه الآية: أكبر p بحيث pageStart[p] ≤ الآية (ثنائيّ). */
    fun pageOf(ayahIdx: Int): Int {
        var lo = 1; var hi = 604
        // Rounding mid up lets lo = mid always make progress; the loop ends on the largest page
        // 1..604 whose start is at or before ayahIdx.
        while (lo < hi) { val mid = (lo + hi + 1) / 2; if (pageStart[mid] <= ayahIdx) lo = mid else hi = mid - 1 }
        return lo
    }

    /** فهرس مطلق ← رقم الجزء (1..30): آخر جزء يبدأ قبل الآية أو عندها. */
    fun juzOf(ayahIdx: Int): Int {
        var j = 1
        // The linear scan keeps the last juz starting at or before the ayah; an index before
        // juzStart[1] still yields 1.
        for (i in 1..30) if (juzStart[i] <= ayahIdx) j = i
        return j
    }

    /** من (رقم سورة، رقم آية) إلى فهرس مطلق. */
    fun gi(suraNo: Int, ayahNo: Int) = suraStart[suraNo] + ayahNo - 1

    /**
     * نصّ عرض آمن: النصّ المخزَّن يلحق البسملة بأوّل كل سورة إلّا الفاتحة (التي هي
     * البسملة) والتوبة (لا بسملة فيها) — فيُحذَف الجزء الزائد ليبقى نصّ الآية
     * الأولى وحده.
     */
    fun displayText(i: Int): String {
        val t = text[i]
        // Only first ayahs outside suras 1 and 9 are checked; BASMALA is ayah 0's text plus a
        // space, so the space is stripped too.
        if (ayaNo[i] == 1 && sura[i] != 1 && sura[i] != 9 && t.startsWith(BASMALA)) {
            return t.removePrefix(BASMALA)
        }
        return t
    }

    /** نصّ البسملة كما ينبغي عرضها أمام سور لا تبدأ بآيتها. */
    val BASMALA get() = text[0] + " "

    /** آية اليوم: حتميّة من بذرة اليوم — كل يوم ترجع الآية ذاتها. */
    fun dailyAyah(daySeed: Long): Int {
        // Masking to 31 bits keeps a wrapped product non-negative, so the modulo picks a valid
        // pool index; before load the pool is empty and the modulo throws ArithmeticException.
        val h = (daySeed * 2654435761L) and 0x7fffffffL
        return daily[(h % daily.size).toInt()]
    }

    /** أرقام عربيّة شرقيّة للمرجع “سورة (٢١)”. */
    fun digits(n: Int) = n.toString().map { ('٠' + (it - '0')) }.joinToString("")

    /**
     * For an ayah at sura 2, verse 21, this gives that sura's name followed by (٢١).
     */
    fun ref(i: Int) = "${suraName[sura[i]]} (${digits(ayaNo[i])})"
}
