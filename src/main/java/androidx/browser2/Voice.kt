/*
 * Lists the bundled adhan recordings. Each entry pairs a stored id with an Arabic label, a raw
 * audio resource and a credit text, and of turns a stored id back into an entry.
 */
package androidx.browser2

import androidx.annotation.RawRes

// Adhan voices bundled in res/raw.
enum class Voice(
    val id: String,
    val arabic: String,
    @RawRes val res: Int,
    val credit: String,
) {
    /**
     * Listed first, and also the entry that of returns by default.
     */
    ABDELBASET(
        "user1",
        "عبد الباسط",
        R.raw.athan_user1,
        "أذان عبد الباسط: التسجيل أرسله صاحب التطبيق، وهو بصوت عبد الباسط حسب ما أفاد. لم نتحقق من حقوقه ولا نعرف مصدره ولا رخصته، وهو مضاف باختياره. ضُبط مستوى الصوت وقُصّ الصمت."
    ),
    USER3(
        "user3",
        "أذان ١",
        R.raw.athan_user3,
        "أذان ١: التسجيل أرسله صاحب التطبيق. لم نتحقق من حقوقه ولا نعرف مصدره ولا رخصته، وهو مضاف باختياره. ضُبط مستوى الصوت وقُصّ الصمت."
    ),
    USER2(
        "user2",
        "أذان ٢",
        R.raw.athan_user2,
        "أذان ٢: التسجيل أرسله صاحب التطبيق. لم نتحقق من حقوقه ولا نعرف مصدره ولا رخصته، وهو مضاف باختياره. ضُبط مستوى الصوت وقُصّ الصمت."
    ),
    USER4(
        "user4",
        "أذان ٣",
        R.raw.athan_user4,
        "أذان ٣: التسجيل أرسله صاحب التطبيق. لم نتحقق من حقوقه ولا نعرف مصدره ولا رخصته، وهو مضاف باختياره. ضُبط مستوى الصوت وقُصّ الصمت."
    );

    companion object {
        /**
         * Matches on id, not on enum name or order. An unknown id yields ABDELBASET, so callers
         * never get null.
         */
        fun of(id: String): Voice = values().firstOrNull { it.id == id } ?: ABDELBASET
    }
}
