/*
 * Keeps a home-screen widget showing the next prayer time, a countdown and a rotating short dhikr,
 * styled by one of five colour themes. The update broadcast, a resize, the module's own refresh
 * alarm, a package replacement, enabling, and a theme change all lead to render. render first
 * draws a plain one-line layout and then tries the full themed layout, going back to the plain one
 * if building it throws. schedule keeps one alarm pending that returns through onReceive as
 * ACTION_REFRESH, and refreshTheme fetches a theme id from a server on a background thread. Shared
 * state lives in the "widget" SharedPreferences: the theme and its timestamp, the last hero text,
 * and the diagnostic stamps that diagLine reads.
 */
package androidx.browser2

import android.app.AlarmManager
import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.TypedValue
import android.widget.FrameLayout
import android.widget.RemoteViews

import java.net.HttpURLConnection
import java.net.URL
import java.text.SimpleDateFormat
import java.time.Instant
import java.util.Date
import java.util.Locale

import org.json.JSONObject

/**
 * The prayer widget. Five themes (A–E), full Arabic.
 *
 * Rendering is defensive: the plain layout is drawn first, and if the full layout fails
 * to build the widget falls back to the plain one instead of going blank. Text sizes and
 * visibility are computed from the real cell geometry.
 */
class PrayerWidget : AppWidgetProvider() {

    /**
     * On an update: draw the given ids, re-arm the refresh alarm, then start the server theme
     * check. goAsync keeps the broadcast open until that background thread calls finish().
     */
    override fun onUpdate(ctx: Context, mgr: AppWidgetManager, ids: IntArray) {
        render(ctx, mgr, ids)
        // schedule returns early before onboarding, so no refresh alarm exists until the user has
        // a city.
        schedule(ctx)
        // Re-check the server theme on every update.
        refreshTheme(ctx, goAsync())
    }

    /**
     * Only the resized id is redrawn, but render still recomputes and stores the hero and writes
     * the diagnostic stamps.
     */
    override fun onAppWidgetOptionsChanged(
        ctx: Context, mgr: AppWidgetManager, id: Int, newOptions: Bundle
    ) {
        // The user resized the widget — re-render so the text matches the new cell.
        render(ctx, mgr, intArrayOf(id))
    }

    override fun onReceive(ctx: Context, intent: Intent) {
        // Diagnostic stamp — records that a broadcast reached this receiver, for diagLine.
        runCatching {
            // The stamp is written before super.onReceive, so every broadcast is recorded,
            // including those routed to onUpdate. diagLine uses recv_at to tell "receiver ran but
            // rendering never started" from "nothing ran".
            sp(ctx).edit().putLong("recv_at", System.currentTimeMillis())
                .putString("recv_act", intent.action ?: "").apply()
        }
        super.onReceive(ctx, intent) // routes to onUpdate/onDeleted for us
        // Handles the self-scheduled refresh alarm and the app being updated. Neither broadcast
        // carries widget ids, so they are looked up here.
        when (intent.action) {
            ACTION_REFRESH, Intent.ACTION_MY_PACKAGE_REPLACED -> {
                val mgr = AppWidgetManager.getInstance(ctx)
                val ids = mgr.getAppWidgetIds(ComponentName(ctx, PrayerWidget::class.java))
                if (ids.isNotEmpty()) render(ctx, mgr, ids)
                // Re-arming after each refresh keeps the alarm chain going. Any failure is
                // swallowed so the theme check below still starts.
                runCatching { schedule(ctx) }
                // The PendingResult is handed to refreshTheme, which finishes it on its thread.
                refreshTheme(ctx, goAsync())
            }
        }
    }

    /**
     * Runs when the first instance is placed.
     */
    override fun onEnabled(ctx: Context) {
        Stats.log("widget_added")
        // Render the placed widgets right away rather than waiting for the first update.
        runCatching { refreshAll(ctx) }
        schedule(ctx)
    }

    companion object {
        /**
         * Action of the refresh alarm's intent. schedule sends it and onReceive matches on it, so
         * both must use this constant.
         */
        const val ACTION_REFRESH = "com.quabevo.falah.WIDGET_REFRESH"
        /**
         * A fixed request code with the same intent yields the same PendingIntent each time, so
         * each schedule call replaces the pending alarm instead of adding another.
         */
        private const val REQ = 3001
        /**
         * 14 × 24 × 3600 × 1000 = 1,209,600,000 ms.
         */
        private const val STALE_MS = 14L * 24 * 3600 * 1000 // keep a theme choice for 2 weeks

        /**
         * bg, border, orn, wm and lan are drawable resource ids. text, sub, accent and labelColor
         * are ARGB colours. For lan and labelColor, 0 means "none", so a fully transparent label
         * colour cannot be chosen.
         */
        class Theme(
            val bg: Int,
            val border: Int,
            val orn: Int,
            val wm: Int,
            val text: Int,
            val sub: Int,
            val accent: Int,
            val lan: Int = 0,                     // lantern drawable, 0 for none
            val label: String = "الصلاة القادمة",   // "next prayer" vs "blessed Jumu'ah"
            val labelColor: Int = 0,              // 0 → use sub
        )

        // Each theme sets its own background, border, ornament and watermark; D (Ramadan)
        // adds lanterns and E (Jumu'ah) carries its own label.
        val THEMES = mapOf(
            "A" to Theme(R.drawable.widget_bg, R.drawable.w_border_gold, R.drawable.orn_star_gold,
                R.drawable.orn_wm_gold,
                0xFFFBF8F1.toInt(), 0xFFB7D6C4.toInt(), 0xFFD8B978.toInt()),
            "B" to Theme(R.drawable.widget_bg_cream, R.drawable.w_border_green, R.drawable.orn_star_green,
                R.drawable.orn_wm_green,
                0xFF0B5D3B.toInt(), 0xFF5E6B6B.toInt(), 0xFF0B5D3B.toInt()),
            "C" to Theme(R.drawable.widget_bg_dark, R.drawable.w_border_gold, R.drawable.orn_star_gold,
                R.drawable.orn_wm_gold,
                0xFFF6EBCB.toInt(), 0xFFA89B76.toInt(), 0xFFD8B978.toInt()),
            "D" to Theme(R.drawable.widget_bg_night, R.drawable.w_border_gold, R.drawable.orn_star_d,
                R.drawable.orn_wm_d,
                0xFFFFF3D6.toInt(), 0xFFB9B4E0.toInt(), 0xFFF2C46B.toInt(),
                lan = R.drawable.orn_lantern, label = "رمضان كريم", labelColor = 0xFFF2C46B.toInt()),
            "E" to Theme(R.drawable.widget_bg_jumuah, R.drawable.w_border_gold, R.drawable.orn_star_gold,
                R.drawable.orn_wm_mosque,
                0xFFFBF8F1.toInt(), 0xFFE5C878.toInt(), 0xFFE5C878.toInt(),
                label = "جمعة مباركة"),
        )

        // Short dhikr shown first in the rotation; shortDhikr tops them up with short
        // texts from the loaded adhkar.
        val USER_DHIKR = listOf(
            "سبحان الله",
            "الحمد لله",
            "لا إله إلا الله",
            "الله أكبر",
            "لا حول ولا قوة إلا بالله",
        )
        /**
         * Order is preserved: the USER_DHIKR entries come first, then candidates in the order
         * Adhkar returns them, with the first occurrence of a text winning.
         */
        fun shortDhikr(ctx: Context): List<String> {
            // USER_DHIKR first, then every morning/prayer dhikr of at most 30 chars whose
            // text without harakat isn't already in the list.
            val MAX = 30
            // Comparison key. Harakat and the superscript alif are dropped, and hamza-on-alif
            // becomes plain alif, so "أكبر" and "اكبر" count as duplicates.
            fun bare(s: String) = buildString {
                for (c in s) if (c !in '\u064B'..'\u0652' && c != '\u0670') append(c) // strip harakat
            }.replace('أ', 'ا')
            // A load failure is swallowed here; the list calls below still run.
            runCatching { Adhkar.load(ctx) }
            val out = mutableListOf<String>()
            val seen = HashSet<String>()
            for (s in USER_DHIKR) {
                out.add(s); seen.add(bare(s))
            }
            for (z in Adhkar.list("sabah") + Adhkar.list("salah")) {
                // seen.add returns false for a key already present, which both tests for and
                // records the duplicate.
                if (z.text.length <= MAX && seen.add(bare(z.text))) out.add(z.text)
            }
            return out
        }
        // Stable for 10 minutes so a widget resize/redraw doesn't jump the content;
        // rotates across the list as time passes.
        fun dhikrAt(list: List<String>, epochMs: Long): String {
            // Guards the modulo below against division by zero.
            if (list.isEmpty()) return ""
            // The index changes every 600,000 ms. For example, epochMs 1,800,000 with five entries
            // gives window 3; 6,000,000 gives 10 % 5 = 0.
            val window = (epochMs / (10 * 60 * 1000)) % list.size
            return list[window.toInt()]
        }

        /**
         * One prefs file holds the theme, last hero/count and diagnostics. The application context
         * lets receiver contexts reach the same file.
         */
        private fun sp(ctx: Context) =
            ctx.applicationContext.getSharedPreferences("widget", Context.MODE_PRIVATE)

        /**
         * The theme this device should show, read from the stored choice. Falls back to
         * "C" when the stored choice is older than [STALE_MS] or not a known theme.
         */
        fun themeId(ctx: Context): String {
            val stored = sp(ctx)
            // refreshTheme may store any string, so an unknown id is rejected here on read rather
            // than on write.
            val local = stored.getString("theme", "C") ?: "C"
            // A missing theme_at reads as 0, so a theme never explicitly stored counts as stale. A
            // choice stored 15 days ago also fails this test and yields "C".
            val fresh = System.currentTimeMillis() - stored.getLong("theme_at", 0L) < STALE_MS
            return if (fresh && THEMES.containsKey(local)) local else "C"
        }

        /** Store a theme and repaint every placed widget. */
        fun applyTheme(ctx: Context, id: String) {
            // Writes the timestamp too, so the choice stays fresh for STALE_MS.
            Stats.log("theme_changed", "theme" to id)
            val app = ctx.applicationContext
            // apply() updates the in-memory preferences at once, so the render below already sees
            // the new id.
            sp(app).edit()
                .putString("theme", id)
                .putLong("theme_at", System.currentTimeMillis())
                .apply()
            val mgr = AppWidgetManager.getInstance(app)
            val ids = mgr.getAppWidgetIds(ComponentName(app, PrayerWidget::class.java))
            // Any placed instance is repainted immediately. With none placed, the stored choice is
            // used when one is added.
            if (ids.isNotEmpty()) render(app, mgr, ids)
        }

        /**
         * Pull `widget_theme` from the server config on a background thread, store it and
         * repaint. A missing value or an unreachable server leaves the current theme
         * untouched. [pending] is always finished, win or lose.
         */
        fun refreshTheme(ctx: Context, pending: BroadcastReceiver.PendingResult? = null) {
            // Works from the application context because it outlives the receiver while the thread
            // runs.
            val app = ctx.applicationContext
            // Bound the fetch to a few seconds and always finish() the result.
            Thread {
                try {
                    // Without a server URL the thread exits through finally, so pending is still
                    // finished.
                    val base = Dev.serverUrl(app) ?: return@Thread
                    val conn = URL("$base?path=config").openConnection()
                        as HttpURLConnection
                    // Connect and each read are capped at 5 s, bounding how long the broadcast is
                    // held open.
                    conn.connectTimeout = 5_000
                    conn.readTimeout = 5_000
                    conn.instanceFollowRedirects = true
                    val body = conn.inputStream.bufferedReader().use { it.readText() }
                    // A missing key yields an empty string, and malformed JSON throws into the
                    // catch below. Either way the stored theme is left alone.
                    val theme = JSONObject(body).optString("widget_theme", "")
                    if (theme.isNotEmpty()) {
                        // Stored unvalidated and timestamped. themeId shows "C" for an id not in
                        // THEMES.
                        sp(app).edit().putString("theme", theme)
                            .putLong("theme_at", System.currentTimeMillis()).apply()
                        val mgr = AppWidgetManager.getInstance(app)
                        val ids = mgr.getAppWidgetIds(ComponentName(app, PrayerWidget::class.java))
                        if (ids.isNotEmpty()) render(app, mgr, ids)
                    }
                } catch (_: Throwable) {
                    // Refresh a theme choice, never break the widget over one.
                } finally {
                    // Runs on success, early return and exception alike. runCatching shields the
                    // thread if finish() throws.
                    runCatching { pending?.finish() }
                }
            }.start()
        }

        /** Text sizes (sp) for name, label, hero and count, from the cell geometry. */
        fun textSizes(cellW: Int, cellH: Int): FloatArray {
            // A height of 0 (unknown) falls outside 1..89, so it is treated as medium rather than
            // tiny.
            val tiny = cellH in 1..89
            val big = cellH >= 180
            // Worked examples: cellH 100, cellW 200 gives 14, 13, 23 (26 − 3 for a narrow cell),
            // 17. cellH 200, cellW 300 gives 17, 15, 30, 20.
            return floatArrayOf(
                if (tiny) 12f else if (big) 17f else 14f, // name
                if (big) 15f else 13f,                    // label
                (if (tiny) 20f else if (big) 30f else 26f) - if (cellW in 1..219) 3f else 0f, // hero
                if (tiny) 14f else (if (big) 20f else 17f), // count
            )
        }

        /**
         * (Re)register the alarm that refreshes the widget 20s after the next prayer, or in
         * 10 minutes, whichever comes first.
         */
        fun schedule(ctx: Context, now: Instant = Instant.now()) {
            val prefs = Prefs(ctx)
            // Before onboarding there is no city to compute prayers for.
            if (!prefs.onboarded) return
            val c = prefs.city
            // If the prayer engine throws, next is null and only the 10-minute refresh is used.
            val next = runCatching {
                PrayerEngine.next(now, c.zone, c.lat, c.lon, prefs.method, prefs.hanafi)
            }.getOrNull()
            var refresh = now.plusSeconds(600)
            // For example, at 12:00:00 with the next prayer at 12:04:00, the alarm is set for
            // 12:04:20 rather than 12:10:00, so the redraw lands just after the prayer time
            // passes.
            if (next != null) refresh = minOf(refresh, next.second.plusSeconds(20))
            val am = ctx.getSystemService(Context.ALARM_SERVICE) as AlarmManager
            // FLAG_UPDATE_CURRENT with the same request code and action reuses one PendingIntent.
            // Setting an alarm with it replaces the previous one.
            val pi = PendingIntent.getBroadcast(
                ctx, REQ,
                Intent(ctx, PrayerWidget::class.java).setAction(ACTION_REFRESH),
                PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT,
            )
            runCatching {
                // RTC_WAKEUP with allowWhileIdle lets the alarm fire while the device dozes,
                // subject to platform throttling. Exceptions from the alarm service are swallowed.
                am.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, refresh.toEpochMilli(), pi)
            }
        }

        /** Record the OUTCOME of a render — what worked and what threw, Arabic. */
        private fun record(ctx: Context, ok: Boolean, stage: String, exc: Throwable? = null) {
            runCatching {
                // Each call overwrites the previous stamp, so diagLine reports only the last
                // record of the last render. The exception is reduced to its class name and the
                // first 60 characters of its message.
                sp(ctx).edit()
                    .putLong("diag_at", System.currentTimeMillis())
                    .putBoolean("diag_ok", ok)
                    .putString("diag_stage", stage)
                    .putString("diag_exc",
                        if (exc != null) exc.javaClass.simpleName + ": " + (exc.message ?: "").take(60) else "")
                    .apply()
            }
        }

        /** Re-render every placed widget right now. */
        fun refreshAll(ctx: Context) {
            val app = ctx.applicationContext
            val mgr = AppWidgetManager.getInstance(app)
            val ids = mgr.getAppWidgetIds(ComponentName(app, PrayerWidget::class.java))
            // With no instance placed, nothing is drawn.
            if (ids.isNotEmpty()) render(app, mgr, ids)
        }

        /** One honest Arabic line: did anything run since a widget was added, and what? */
        fun diagLine(ctx: Context): String {
            val s = sp(ctx)
            fun last(ms: Long) =
                SimpleDateFormat("h:mm", Locale.US).format(Date(ms))
                    .map { if (it.isDigit()) it + 0x0630 else it }.joinToString("")
            val recv = s.getLong("recv_at", 0L)
            val at = s.getLong("diag_at", 0L)
            // diag_at is 0 only if record never ran. recv_at then tells whether the receiver fired
            // at all.
            if (at == 0L) {
                return if (recv == 0L) "الويدجت: ولا محاولة لسه، والمستقبِل ما اشتغلش من التثبيت"
                else "الويدجت: المستقبِل اشتغل ${last(recv)} بس الرسم ما بدأش"
            }
            val ok = s.getBoolean("diag_ok", false)
            val stage = s.getString("diag_stage", "") ?: ""
            val exc = s.getString("diag_exc", "") ?: ""
            // stage and exc are the texts record stored for the last render.
            return if (ok) "الويدجت: آخر محاولة ${last(at)} — نجحت ($stage)"
            else "الويدجت: آخر محاولة ${last(at)} — فشلت ($exc في $stage)"
        }

        fun render(ctx: Context, mgr: AppWidgetManager, ids: IntArray) {
            val s = sp(ctx)
            // The stored hero is the fallback if the recompute below fails.
            var hero = s.getString("last_hero", "") ?: ""
            // Before onboarding there is no city or method yet, so only ask the user to
            // open the app.
            val onboarded = runCatching { Prefs(ctx).onboarded }.getOrDefault(false)
            if (!onboarded) {
                runCatching {
                    // Before onboarding the widget only asks the user to open the app, and no
                    // themed layout is tried.
                    renderSimple(ctx, mgr, ids, "افتح التطبيق")
                    record(ctx, true, "بسيطة، التطبيق لسه ما اتفتحش")
                }.onFailure { record(ctx, false, "الرسمة البسيطة", it) }
                return
            }
            // The hero recompute is best-effort; on failure the last stored hero is used.
            runCatching {
                val prefs = Prefs(ctx)
                val c = prefs.city
                val now = Instant.now()
                val nxt = PrayerEngine.next(now, c.zone, c.lat, c.lon, prefs.method, prefs.hanafi)
                hero = "${nxt.first.arabic} ${Fmt.time(nxt.second, c.zone)}"
                // Stored so later renders can reuse it when the engine throws.
                s.edit().putString("last_hero", hero).apply()
            }
            // The plain layout goes first, so the widget always shows something.
            runCatching {
                // If hero is still empty here, renderSimple shows the "open the app" prompt
                // instead.
                renderSimple(ctx, mgr, ids, hero)
                record(ctx, true, "بسيطة، ثيم ${themeId(ctx)}، التخطيط widget_simple")
            }.onFailure {
                record(ctx, false, "الرسمة البسيطة", it)
                // Non-local return from render: if even the plain layout fails, the full layout is
                // not attempted.
                return
            }

            // The full layout is attempted on top of the plain one, so a successful full render
            // replaces the plain content.
            if (themeId(ctx) != FLASH_THEME) runCatching {
                renderFull(ctx, mgr, ids)
                record(ctx, true, "بالشكل، ثيم ${themeId(ctx)}، التخطيط widget_prayer")
            }.onFailure {
                // The full layout failed to build — fall back to the plain row so the
                // widget shows real content instead of freezing, and say WHAT broke.
                runCatching { renderSimple(ctx, mgr, ids, hero) }
                // curStage names the renderFull step that was running when the exception was
                // thrown.
                record(ctx, false, "بالشكل (${curStage}) رجعنا للبسيطة", it)
            }
        }

        /** Which step the current render is on — so a crash names itself. */
        @Volatile
        private var curStage = ""

        /** Theme id for which only the plain layout is drawn. */
        private const val FLASH_THEME = "P"

        /**
         * The plain render: the app title over one line of text on a green background.
         * Also the fallback when the full render fails.
         */
        private fun renderSimple(ctx: Context, mgr: AppWidgetManager, ids: IntArray, line: String) {
            // An empty line shows the "open the app" prompt under the title.
            val text = if (line.isNotEmpty()) "حي على الفلاح" + "\n" + line
                       else "حي على الفلاح" + "\n" + "افتح التطبيق"
            ids.forEach { id ->
                val v = RemoteViews(ctx.packageName, R.layout.widget_simple)
                v.setTextViewText(R.id.ws_text, text)
                // Colours are fixed here and do not depend on the theme.
                v.setInt(R.id.ws_root, "setBackgroundColor", 0xFF0B5D3B.toInt()) // primary green
                v.setTextColor(R.id.ws_text, 0xFFFFFFFF.toInt())
                mgr.updateAppWidget(id, v)
            }
        }

        /** The FULL themed render — next prayer, countdown, per-theme ornaments and
         *  lanterns, rotating dhikr. */
        private fun renderFull(ctx: Context, mgr: AppWidgetManager, ids: IntArray) {
            // curStage is updated before each phase so render's fallback can report where a
            // failure happened.
            curStage = "تحميل المواعيد"
            val prefs = Prefs(ctx)
            val c = prefs.city
            val now = Instant.now()
            // Not wrapped: if the next prayer cannot be computed, the whole full render fails and
            // render falls back to the plain row.
            val nxt = PrayerEngine.next(now, c.zone, c.lat, c.lon, prefs.method, prefs.hanafi)
            // The day's schedule is optional; a failure yields null.
            val day = runCatching {
                PrayerEngine.compute(
                    PrayerEngine.localDate(c.zone, now), c.lat, c.lon, prefs.method, prefs.hanafi
                )
            }.getOrNull()
            val hero = "${nxt.first.arabic} ${Fmt.time(nxt.second, c.zone)}"
            // Clamped so a prayer time just passed reads as "less than a minute" rather than a
            // negative count.
            val sec = (nxt.second.epochSecond - now.epochSecond).coerceAtLeast(0L)
            // For example, 3,900 s gives h = 1, m = 5, rendered as "فاضل ١ س ٥ د". 125 s gives h =
            // 0, m = 2, using the minutes-only form.
            val h = sec / 3600; val m = (sec % 3600) / 60
            val count = when {
                h > 0 -> "فاضل ${h.toInt().toArabicDigits()} س ${m.toInt().toArabicDigits()} د"
                m > 0 -> "فاضل ${m.toInt().toArabicDigits()} د"
                else -> "فاضل أقل من دقيقة"
            }
            val later = day?.times?.filter { it.first != Salah.SUNRISE && it.second.isAfter(nxt.second) }
                ?.take(2)?.joinToString(" • ") {
                    "ثم ${it.first.arabic} ${Fmt.time(it.second, c.zone)}"
                }
            // Keeps the stored hero consistent with what the full layout shows.
            sp(ctx).edit().putString("last_hero", hero).putString("last_count", count).apply()

            curStage = "الرسم بالشكل"
            for (id in ids) {
        val views = RemoteViews(ctx.packageName, R.layout.widget_prayer)
        views.setTextViewText(R.id.w_hero, hero)
        views.setTextViewText(R.id.w_count, count)

        // Falls back to "C" in case the id is not in THEMES.
        val theme = THEMES[themeId(ctx)] ?: THEMES.getValue("C")

        // Re-paint the WHOLE component from the theme, not just a drawable.
        views.setInt(R.id.widget_root, "setBackgroundResource", theme.bg)
        views.setInt(R.id.w_border, "setBackgroundResource", theme.border)
        // All four corners get the same ornament; the top two may be hidden just below.
        intArrayOf(R.id.o_tl, R.id.o_tr, R.id.o_bl, R.id.o_br)
            .forEach { views.setImageViewResource(it, theme.orn) }
        views.setImageViewResource(R.id.w_wm, theme.wm)
        views.setTextViewText(R.id.w_label, theme.label)
        // A theme with lanterns hides the top corner ornaments and shows the lanterns.
        val hasLantern = theme.lan != 0
        // The lanterns take the top corners, so the ornaments and lanterns are never visible
        // together.
        intArrayOf(R.id.o_tl, R.id.o_tr).forEach {
            views.setViewVisibility(it, if (hasLantern) android.view.View.GONE else android.view.View.VISIBLE)
        }
        intArrayOf(R.id.w_lan_l, R.id.w_lan_r).forEach {
            views.setViewVisibility(it, if (hasLantern) android.view.View.VISIBLE else android.view.View.GONE)
            if (hasLantern) views.setImageViewResource(it, theme.lan)
        }
        views.setTextColor(R.id.w_name, theme.accent)
        // A labelColor of 0 means the theme has no own label colour, so sub is used.
        views.setTextColor(R.id.w_label, if (theme.labelColor != 0) theme.labelColor else theme.sub)
        views.setTextColor(R.id.w_hero, theme.text)
        views.setTextColor(R.id.w_count, theme.accent)

        // SIZE-RESPONSIVE: scale from the real geometry this id is being given.
        val opts = mgr.getAppWidgetOptions(id)
        // The defaults apply only when the host supplied no size. At 110 the widget is neither
        // cramped nor big.
        val h = opts.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT, 110)
        val w = opts.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH, 250)
        // Same threshold as "tiny" in textSizes, so small text and hidden extras switch together.
        val cramped = h in 1..89
        val sizes = textSizes(w, h)
        views.setTextViewTextSize(R.id.w_name, TypedValue.COMPLEX_UNIT_SP, sizes[0])
        views.setTextViewTextSize(R.id.w_label, TypedValue.COMPLEX_UNIT_SP, sizes[1])
        views.setTextViewTextSize(R.id.w_hero, TypedValue.COMPLEX_UNIT_SP, sizes[2])
        views.setTextViewTextSize(R.id.w_count, TypedValue.COMPLEX_UNIT_SP, sizes[3])
        // The label shows only in a cell at least 180 high.
        views.setViewVisibility(R.id.w_label, if (!cramped && h >= 180) android.view.View.VISIBLE else android.view.View.GONE)

        // A short dhikr rotates in the bottom line; in a cramped cell it is hidden.
        views.setTextViewText(R.id.w_dhikr, dhikrAt(shortDhikr(ctx), System.currentTimeMillis()))
        // The dhikr takes the theme's secondary colour.
        views.setTextColor(R.id.w_dhikr, theme.sub)
        views.setViewVisibility(R.id.w_dhikr, if (cramped) android.view.View.GONE else android.view.View.VISIBLE)
        // The watermark is decorative and is hidden in a cramped cell too.
        views.setViewVisibility(R.id.w_wm, if (cramped) android.view.View.GONE else android.view.View.VISIBLE)
        // Content padding scaled to the screen density, tighter top/bottom when cramped.
        val density = ctx.resources.displayMetrics.density
        // Sizes in dp are converted to pixels. At density 2.0 that is 60 px on each side and 8/8
        // px vertically, or 4/0 px when cramped.
        views.setViewPadding(R.id.w_content,
            (30 * density).toInt(), ((if (cramped) 2 else 4) * density).toInt(),
            (30 * density).toInt(), ((if (cramped) 0 else 4) * density).toInt())

        // Tapping anywhere on the widget opens MainActivity.
        val open = PendingIntent.getActivity(
            ctx, 0, Intent(ctx, MainActivity::class.java),
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT,
        )
        views.setOnClickPendingIntent(R.id.widget_root, open)
                // Inflate the views locally first, so a layout that fails to build throws
                // HERE (caught by render's fallback) instead of in the widget host.
                curStage = "اختبار التخطيط"
                // apply() inflates the RemoteViews into a throwaway parent. The result is
                // discarded; this step exists only to surface a build failure before
                // updateAppWidget.
                views.apply(ctx.applicationContext, FrameLayout(ctx.applicationContext))
                // Only reached once the local inflation succeeded.
                mgr.updateAppWidget(id, views)
            }
        }

        /**
         * Shifts ASCII digits by 0x0630 into the Arabic-Indic range, so 12 becomes "١٢". A minus
         * sign passes through unchanged.
         */
        private fun Int.toArabicDigits() =
            toString().map { if (it.isDigit()) it + 0x0630 else it }.joinToString("")
    }
}
