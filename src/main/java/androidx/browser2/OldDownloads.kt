/*
 * Manages mp3 recitation files kept in each reciter's folder from Recitations.dir. It also keeps
 * two flags in the "recitation2" preferences: whether the cleanup notice was seen, and which
 * reciter and surah pairs were already asked about. all() does the folder scan that bytes, count
 * and deleteAll build on, so each of those calls rescans every folder.
 */
package androidx.browser2

import android.content.Context
import android.content.SharedPreferences
import java.io.File

object OldDownloads {
    private fun sp(ctx: Context): SharedPreferences =
        ctx.applicationContext.getSharedPreferences("recitation2", Context.MODE_PRIVATE)

    fun file(ctx: Context, r: Reciter, i: Int): File =
        File(Recitations.dir(ctx, r), "${Recitations.num(i)}.mp3")

    /** كل ملفات الـ mp3 الموجودة في فولدرات القرّاء. */
    fun all(ctx: Context): List<File> =
        Recitations.reciters.flatMap { r -> Recitations.dir(ctx, r).listFiles()?.filter { it.isFile && it.name.endsWith(".mp3") } ?: emptyList() }

    /** يحذف كل الملفات دي ويعلّم إن الإشعار اتشاف. يرجع مجموع أحجامها بالبايت. */
    fun deleteAll(ctx: Context): Long {
        var freed = 0L
        // Each file's length is read before delete, because a deleted file reports a length of
        // zero.
        all(ctx).forEach { freed += it.length(); it.delete() }
        // A bulk delete also counts as the notice having been seen.
        setNoticeSeen(ctx)
        return freed
    }

    /** المساحة اللي الملفات دي واخداها. */
    fun bytes(ctx: Context): Long = all(ctx).sumOf { it.length() }

    /** عدد الملفات دي. */
    fun count(ctx: Context): Int = all(ctx).size

    /** يحذف الملف ده ويرجّع true لو اتمسح. */
    fun delete(ctx: Context, r: Reciter, i: Int): Boolean {
        // A missing file gives false without calling delete.
        val f = file(ctx, r, i); return if (f.exists()) f.delete() else false
    }

    /** الإشعار ظهر قبل كده؟ */
    fun noticeSeen(ctx: Context): Boolean = sp(ctx).getBoolean("old_notice_seen", false)
    fun setNoticeSeen(ctx: Context) { sp(ctx).edit().putBoolean("old_notice_seen", true).apply() }

    // السور اللي اتسأل عنها قبل كده لكل قارئ.
    private fun asKey(r: Reciter, i: Int) = "${r.key}:${Recitations.num(i)}"
    /**
     * The key is the reciter's key and Recitations.num(i) joined by a colon. The !! holds because
     * a non-null default set is passed.
     */
    fun asked(ctx: Context, r: Reciter, i: Int): Boolean = sp(ctx).getStringSet("old_asked", emptySet())!!.contains(asKey(r, i))
    fun markAsked(ctx: Context, r: Reciter, i: Int) {
        // Works on a copy, because SharedPreferences does not allow changing the set it returns.
        val s = sp(ctx).getStringSet("old_asked", emptySet())!!.toMutableSet(); s.add(asKey(r, i))
        sp(ctx).edit().putStringSet("old_asked", s).apply()
    }
}
