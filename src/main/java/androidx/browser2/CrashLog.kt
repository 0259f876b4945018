/*
 * Keeps a rolling text file of short crash summaries joined by SEP. add prepends the new block to
 * the stored ones and keeps MAX, so with five stored, a sixth write keeps the new block and the
 * four newest old ones. Reading splits on the same SEP, so changing SEP would merge or break
 * blocks already written.
 */
package androidx.browser2

import android.content.Context
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * A small local log of the last crashes. Separate from [CrashGuard] (which only holds the last
 * full report): this keeps up to [MAX] short summaries, newest first.
 */
object CrashLog {

    private const val MAX = 5
    private const val SEP = "\n\n▬▬▬\n\n"

    private fun file(context: Context) = File(context.filesDir, "crash_log.txt")

    /** Prepend the crash as a short timestamped block (exception + top of the stack). */
    fun add(ctx: Context, e: Throwable) {
        val time = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(Date())
        val head = "${e.javaClass.simpleName}: ${(e.message ?: "").take(200)}"
        val trace = e.stackTrace.take(4).joinToString("\n") { "  عند $it" }
        val block = "$time  •  ${CrashGuard.version(ctx)}\n$head\n$trace"
        val all = (listOf(block) + readAll(ctx)).take(MAX)
        // A failed write is swallowed, so add never throws from this step.
        runCatching {
            file(ctx).writeText(all.joinToString(SEP))
        }
    }

    private fun readAll(context: Context): List<String> = runCatching {
        // A missing or unreadable file counts as an empty history, and blank pieces are dropped.
        file(context).takeIf { it.exists() }?.readText()?.split(SEP)?.filter { it.isNotBlank() } ?: emptyList()
    }.getOrElse { emptyList() }

    /** The whole crash history as text, empty if there is none. */
    fun read(ctx: Context): String = readAll(ctx).joinToString(SEP)

    fun count(ctx: Context): Int = readAll(ctx).size

    fun clear(ctx: Context) { runCatching { file(ctx).delete() } }
}
