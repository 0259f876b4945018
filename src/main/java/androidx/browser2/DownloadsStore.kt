/*
 * Starts one DownloadManager job per ayah of a surah, remembers the job ids per surah in
 * SharedPreferences, and turns their statuses into Compose-observable progress, done and failed
 * maps keyed by reciter and surah. The constructor rebuilds done from persisted keys whose final
 * file exists, and shows persisted pending jobs again at 0%. Callers must call poll repeatedly to
 * move progress forward. start, cancelOrDelete and deleteAll change the same pending and done sets
 * that poll rewrites.
 */
package androidx.browser2

import android.app.DownloadManager
import android.content.Context
import android.net.Uri

import androidx.compose.runtime.mutableStateMapOf

import java.io.File

/**
 * Tracks per-surah audio downloads, per reciter.
 * Uses Android DownloadManager so downloads keep running when the app is closed
 * (queued by the OS). A surah = ayahCount mp3 files → progress = done/total.
 */
class DownloadsStore(ctx: Context) {
    private val app = ctx.applicationContext
    /**
     * Holds two string sets that survive restarts: "done" with completed keys, and "pending" with
     * "key=id1,id2,..." entries.
     */
    private val sp = app.getSharedPreferences("recitation2", Context.MODE_PRIVATE)
    private val dm = app.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager

    // Key = "<reciterKey>:<surah>"
    val progress = mutableStateMapOf<String, Int>()   // surah → 0..99 (downloading)
    val done = mutableStateMapOf<String, Boolean>()   // surah → completed
    /**
     * Unlike done, failed is never written to preferences, so it is empty after a restart.
     */
    val failed = mutableStateMapOf<String, Boolean>() // surah → last attempt failed (shown in UI)

    /** Key "<reciterKey>:<surah>" for a reciter's surah. */
    fun id(r: Reciter, s: Int): String = "${r.key}:${Recitations.num(s)}"

    init {
        // Reconcile: mark done, but ONLY if the file really exists & has content — no phantom downloads
        for (k in sp.getStringSet("done", emptySet())!!) {
            // Split on the first ':' into reciter key and surah number
            val cut = k.indexOf(':'); if (cut < 1) continue
            val r = Recitations.byKey(k.substring(0, cut)) ?: continue
            // Entries with an unknown reciter key or a non-numeric surah part are skipped, and
            // they drop out of preferences at the next saveDone.
            val s = k.substring(cut + 1).toIntOrNull() ?: continue
            // Only the last ayah's file is checked, so a surah whose earlier files are gone still
            // counts as done.
            if (Recitations.file(app, r, s, Recitations.ayahCount(s)).length() > 0) done[k] = true
        }
        // Surahs that were downloading when the app was closed → re-show as progress
        pending().keys.forEach { progress[it] = 0 }
    }

    // pending: surah -> "id1,id2,..." of the DownloadManager jobs for that surah
    private fun pending(): Map<String, String> = sp.getStringSet("pending", emptySet())!!.mapNotNull {
        // Entries with no '=' or with '=' first are discarded. The id list is everything after the
        // first '='.
        val i = it.indexOf('='); if (i < 1) null else it.substring(0, i) to it.substring(i + 1)
    }.toMap()
    private fun savePending(m: Map<String, String>) {
        sp.edit().putStringSet("pending", m.map { (k, v) -> "$k=$v" }.toSet()).apply()
    }

    /**
     * Writes only keys whose value is true. Callers call it after each change to done.
     */
    private fun saveDone() = sp.edit().putStringSet("done", done.filterValues { it }.keys.toSet()).apply()

    fun isDone(r: Reciter, surah: Int): Boolean = done[id(r, surah)] == true

    /** Local file for an ayah, or null if it is missing or empty. */
    fun localFile(r: Reciter, surah: Int, ayah: Int): File? {
        val f = Recitations.file(app, r, surah, ayah)
        return if (f.length() > 0) f else null
    }

    fun start(r: Reciter, surah: Int) {
        val k = id(r, surah)
        if (isDone(r, surah) || progress.containsKey(k)) return   // already done or in progress
        failed.remove(k)
        val dir = Recitations.surahDir(app, r, surah); dir.mkdirs()
        val ids = StringBuilder()
        for (ayah in 1..Recitations.ayahCount(surah)) {
            // Any leftover file at this destination is deleted before the job for that path is
            // enqueued.
            val f = File(dir, "${Recitations.num(ayah)}.mp3"); if (f.exists()) f.delete()
            val req = DownloadManager.Request(Uri.parse(Recitations.url(r, surah, ayah)))
                .setTitle("سورة ${Recitations.suraTitle(surah)} - ${r.name}")
                .setNotificationVisibility(DownloadManager.Request.VISIBILITY_HIDDEN)
                .setAllowedOverMetered(true).setAllowedOverRoaming(true)
                .setDestinationUri(Uri.fromFile(f))
            val id = dm.enqueue(req)
            // Ids are joined with commas, for example "11,12,13" for three ayahs. poll and
            // cancelOrDelete split this format back apart.
            if (ids.isNotEmpty()) ids.append(','); ids.append(id)
        }
        savePending(pending() + (k to ids.toString()))
        progress[k] = 0
    }

    /** Cancel/remove a surah's files and ALL its state so it can be re-downloaded. */
    fun cancelOrDelete(r: Reciter, surah: Int) {
        val k = id(r, surah)
        val pend = pending()
        // Cancel the native DownloadManager jobs for this surah
        pend[k]?.split(',')?.forEach { t -> t.trim().toLongOrNull()?.let { runCatching { dm.remove(it) } } }
        savePending(pend - k)
        // failed is left untouched here, so a failure mark set by poll stays visible after the
        // cleanup.
        progress.remove(k); done.remove(k); saveDone()
        Recitations.surahDir(app, r, surah).deleteRecursively()   // clear written files → retryable
    }

    /** Delete everything downloaded by one reciter (per-reciter manager). */
    fun deleteAll(r: Reciter) {
        // Cancel in-flight native downloads for this reciter first (so they don't keep
        // re-writing the folder after we wipe it)
        pending().keys.filter { it.startsWith("${r.key}:") }.forEach {
            // Each pending surah of this reciter goes through cancelOrDelete, which cancels its
            // jobs and removes its folder.
            it.substringAfter(":").toIntOrNull()?.let { s -> cancelOrDelete(r, s) }
        }
        for (s in 1..114) if (done[id(r, s)] == true) {
            done.remove(id(r, s)); progress.remove(id(r, s))
        }
        saveDone()
        Recitations.dir(app, r).deleteRecursively()
    }

    /** Bytes used by one reciter's folder, counting non-empty files only. */
    fun usedBytes(r: Reciter): Long =
        Recitations.dir(app, r).walkTopDown().filter { it.isFile && it.length() > 0 }.sumOf { it.length() }
    /** Total bytes used across all reciters. */
    fun totalUsedBytes(): Long = Recitations.reciters.sumOf { usedBytes(it) }

    /** Refresh progress / done from DownloadManager. */
    fun poll() {
        val pend = pending(); if (pend.isEmpty()) return
        val updated = pend.toMutableMap()
        for ((k, idStr) in pend) {
            val ids = idStr.split(',').mapNotNull { it.trim().toLongOrNull() }
            if (ids.isEmpty()) { updated.remove(k); progress.remove(k); continue }   // corrupt/legacy → drop
            var ok = 0; var bad = false
            // One query covers all the surah's ids. Rows that are still pending, running or paused
            // add to neither counter, and ids the query no longer returns (jobs removed from the
            // download manager) fail the surah.
            dm.query(DownloadManager.Query().setFilterById(*ids.toLongArray())).use { c ->
                if (c.count < ids.size) bad = true
                while (c.moveToNext()) {
                    when (c.getInt(c.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS))) {
                        DownloadManager.STATUS_SUCCESSFUL -> ok++
                        DownloadManager.STATUS_FAILED -> bad = true
                    }
                }
            }
            // k is "<reciterKey>:<surah>" — split on the first ':' to recover both, as in init
            val cut = k.indexOf(':')
            // A reciter key that Recitations doesn't know, or a surah part that doesn't parse, is
            // treated like a failed job below.
            val r = Recitations.byKey(k.substring(0, cut))
            val surah = k.substring(cut + 1).toIntOrNull() ?: 0
            // Example: a surah of 7 ayahs with 3 successful jobs gives 3*100/7 = 42. With all 7
            // successful it completes instead of showing 100.
            when {
                bad || r == null || surah == 0 -> {
                    // cancelOrDelete also rewrites pending from preferences. updated already lacks
                    // k, so the final save stays consistent with it.
                    updated.remove(k); progress.remove(k); failed[k] = true
                    // Clear this surah's files so the SAME surah can be retried
                    if (r != null && surah != 0) cancelOrDelete(r, surah)
                }
                // The surah completes only when every id reported success. Its key then leaves
                // pending and progress and is persisted in done.
                ok >= ids.size -> { done[k] = true; saveDone(); updated.remove(k); progress.remove(k) }
                else -> progress[k] = (ok * 100 / ids.size).coerceIn(0, 99)
            }
        }
        if (updated.size != pend.size) savePending(updated)   // write only if a surah completed/failed
    }

    companion object {
        /** Same "<reciterKey>:<surah>" key as [id]. */
        fun key(r: Reciter, s: Int): String = "${r.key}:${Recitations.num(s)}"
    }
}
