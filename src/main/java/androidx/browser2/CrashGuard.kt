/*
 * Stores the report for a single crash in one file under the app's files directory, so a later
 * save replaces the earlier one. save builds the report from device fields, the app version and
 * the stack trace. consume reads the file and then deletes it, so each report is returned once.
 * version and versionName read the PackageManager entry and return a fixed fallback string when it
 * can't be read.
 */
package androidx.browser2

import android.content.Context
import android.os.Build
import java.io.File
import java.io.PrintWriter
import java.io.StringWriter
import java.util.Date

/**
 * Keeps the last crash report in a file so it can be shown later.
 */
object CrashGuard {

    private fun file(context: Context) = File(context.filesDir, "last_crash.txt")

    fun save(ctx: Context, e: Throwable) {
        // printStackTrace writes into the StringWriter through the PrintWriter, and the trace is
        // cut to its first 3500 characters below.
        val stack = StringWriter().also { e.printStackTrace(PrintWriter(it)) }
        file(ctx).writeText(
            "Device: ${Build.MANUFACTURER} ${Build.MODEL} | Android ${Build.VERSION.RELEASE} (API ${Build.VERSION.SDK_INT})\n" +
                "Crash recorded by app version: ${version(ctx)} at ${Date()}\n\n" +
                stack.toString().take(3500)
        )
    }

    /**
     * Any failure, such as a missing package entry, returns the bare fallback string with no code
     * part.
     */
    fun version(context: Context): String = runCatching {
        val pi = context.packageManager.getPackageInfo(context.packageName, 0)
        // longVersionCode exists only from API 28 (P), so older devices widen the deprecated int
        // versionCode to Long.
        val code = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) pi.longVersionCode else @Suppress("DEPRECATION") pi.versionCode.toLong()
        "${pi.versionName ?: BuildConfig.VERSION_NAME} (code ${code})"
    }.getOrElse { BuildConfig.VERSION_NAME }

    /** The app's versionName from the PackageManager, with a fixed fallback when missing or blank. */
    fun versionName(ctx: Context): String =
        runCatching { ctx.packageManager.getPackageInfo(ctx.packageName, 0).versionName }
            .getOrNull()?.takeIf { it.isNotBlank() } ?: BuildConfig.VERSION_NAME

    /** Returns the saved crash report (if any), then clears it so we only show it once. */
    fun consume(ctx: Context): String? {
        val text = read(ctx)
        if (text != null) clear(ctx)
        return text
    }

    fun read(ctx: Context): String? = file(ctx).takeIf { it.exists() }?.readText()

    fun clear(ctx: Context) { file(ctx).delete() }
}
