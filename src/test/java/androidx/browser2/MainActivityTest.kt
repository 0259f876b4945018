/*
 * Compose UI tests that launch MainActivity under Robolectric on a fixed phone screen and tap
 * through it by its Arabic labels. Each test starts from the onboarding screen. Most skip
 * onboarding with the continue button, which keeps the default choices. After the taps, each test
 * checks what is on screen and also what the app stored or asked of the system: Prefs,
 * AlarmManager, DownloadManager or the playback session's player. Tests that play audio bind
 * PlaybackService with bindPlayback first, so that AudioCtl's controller can connect, and unbind
 * it at the end.
 */
package androidx.browser2

import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import android.app.AlarmManager
import android.location.Location
import android.location.LocationManager
import androidx.test.core.app.ApplicationProvider
import androidx.test.espresso.Espresso
import org.robolectric.Shadows.shadowOf
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * The qualifier fixes a 411 by 891 dp screen, so which nodes count as displayed does not change
 * between machines.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class MainActivityTest {
    /**
     * The rule launches MainActivity before each test, and its compose tree is what the node
     * finders search.
     */
    @get:Rule val rule = createAndroidComposeRule<MainActivity>()

    @Test fun firstStartShowsOnboardingThenHome() {
        rule.onNodeWithText("أهلًا بك").assertIsDisplayed()
        rule.onNodeWithText("📍 اختر مدينتي بإيدي").performClick()
        // The city list is lazy, so it is scrolled until the wanted item is composed before it can
        // be clicked.
        rule.onNode(hasScrollToIndexAction()).performScrollToNode(hasText("الرياض"))
        rule.onNodeWithText("الرياض").performClick()
        // The continue button may be below the visible area after the list, so it is scrolled into
        // view first.
        rule.onNodeWithText("متابعة").performScrollTo().performClick()
        rule.onNodeWithText("الصلاة القادمة", substring = true).assertIsDisplayed()
        rule.onNodeWithText("السبحة").performClick()
        rule.onNodeWithText("سُبْحَانَ اللَّهِ", substring = true).assertIsDisplayed()
        val prefs = Prefs(ApplicationProvider.getApplicationContext())
        // The check also shows that picking this city sets the Umm al-Qura method, without the
        // method being chosen by hand.
        check(prefs.onboarded && prefs.city.name == "الرياض" && prefs.method == Method.UMM_AL_QURA)
    }

    @Test fun gpsPicksTheNearestCity() {
        val app = ApplicationProvider.getApplicationContext<android.app.Application>()
        // Coarse location is granted so the GPS button can read the simulated network-provider
        // fix.
        shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_COARSE_LOCATION)
        val lm = shadowOf(app.getSystemService(LocationManager::class.java))
        lm.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true)
        // A fix near Mecca should make the screen show the Mecca entry, with its pin prefix, as
        // the nearest city.
        lm.simulateLocation(Location(LocationManager.NETWORK_PROVIDER).apply { latitude = 21.43; longitude = 39.83 })
        rule.onNodeWithText("📡 استخدم موقعي (GPS)").performClick()
        rule.onNodeWithText("📍 مكة المكرمة").assertIsDisplayed()
    }

    @Test fun monthTableShowsTodayWithItsTimes() {
        rule.onNodeWithText("متابعة").performClick()
        rule.onNodeWithText("مواقيت الشهر").performScrollTo().performClick()
        val city = Prefs(ApplicationProvider.getApplicationContext()).city
        // Today is computed in the city's zone rather than the device's, matching the row the
        // table marks as today.
        val today = PrayerEngine.localDate(city.zone, java.time.Instant.now())
        // The label is day/month in the app's digits. For example, 5 March becomes digits(5) + "/"
        // + digits(3).
        val date = Quran.digits(today.dayOfMonth) + "/" + Quran.digits(today.monthValue)
        rule.onNode(hasScrollAction()).performScrollToNode(hasText(date))
        rule.onNodeWithText(date).assertIsDisplayed()
        // The expected fajr time comes from the same engine, with the city's coordinates and the
        // stored method.
        val fajr = PrayerEngine.compute(today, city.lat, city.lon, Prefs(ApplicationProvider.getApplicationContext()).method, false).of(Salah.FAJR)
        // Only the text before the first space of the formatted time is matched. onFirst is used
        // because other days in the month can show the same time.
        rule.onAllNodesWithText(Fmt.time(fajr, city.zone).split(" ")[0]).onFirst().assertExists()
    }

    @Test fun tasbihCountRisesAndResets() {
        rule.onNodeWithText("متابعة").performClick()
        rule.onNodeWithText("السبحة").performScrollTo().performClick()
        // The counter starts at the word for zero. One tap should make it show the digit one, and
        // reset should bring the word back.
        rule.onNodeWithText("صفر").performClick()
        rule.onNodeWithText("١").assertIsDisplayed()
        rule.onNodeWithText("إعادة ضبط").performClick()
        rule.onNodeWithText("صفر").assertIsDisplayed()
    }

    @Test fun namesShowTheNinetyNine() {
        rule.onNodeWithText("متابعة").performClick()
        rule.onNodeWithText("أسماء الله الحسنى").performScrollTo().performClick()
        rule.onNodeWithText("الاسم الجامع لكل صفات الكمال").assertIsDisplayed()
        // The list must hold 99 entries, and their names must all be distinct.
        check(Asma.names.size == 99 && Asma.names.map { it.name }.toSet().size == 99)
    }

    @Test fun adhkarSectionListsItsItemsWithCounts() {
        rule.onNodeWithText("متابعة").performClick()
        rule.onNodeWithText("الأذكار").performScrollTo().performClick()
        rule.onNodeWithText("أذكار بعد الصلاة").performClick()
        // The section's items appear asynchronously, so the test waits up to 10 s for the first
        // one before checking the counts.
        rule.waitUntil(10_000) { rule.onAllNodesWithText("أَسْتَغْفِرُ اللَّهَ", substring = true).fetchSemanticsNodes().isNotEmpty() }
        check(Adhkar.list("salah").map { it.count } == listOf(3, 1, 33, 33, 33))
    }

    @Test fun reciterScreenPlaysASurahAndDownloadsOne() {
        val ctx = ApplicationProvider.getApplicationContext<android.app.Application>()
        // The service is bound before any screen opens, so AudioCtl's controller has a session to
        // connect to.
        val svc = bindPlayback()
        val r = Recitations.reciters[0]
        // Al-Fatiha is on the device already, so playing it reads local files only.
        (1..7).forEach { Recitations.file(ctx, r, 1, it).apply { parentFile!!.mkdirs(); writeBytes(ByteArray(64) { 1 }) } }
        rule.onNodeWithText("متابعة").performClick()
        rule.onNodeWithText("القرآن الكريم").performClick()
        rule.waitUntil(10_000) { rule.onAllNodesWithText("الاستماع").fetchSemanticsNodes().isNotEmpty() }
        rule.onNodeWithText("الاستماع").performClick()
        rule.onNodeWithText(r.name).performClick()
        // The surah is tapped only after the controller has connected; otherwise the play command
        // would have no session to reach.
        rule.waitUntil(10_000) { AudioCtl.controller != null }
        rule.onNodeWithText("سورة الفاتحة").performClick()
        val player = svc.get().sessions.single().player
        // The session applies the controller's commands on timed messages, so the clock moves on.
        repeat(50) { if (player.mediaItemCount < 7) shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100)) }
        // Seven items means one per ayah of Al-Fatiha.
        check(player.mediaItemCount == 7)
        // The first item's URI is the local file written above, so playback used the file on the
        // device.
        check(player.getMediaItemAt(0).localConfiguration!!.uri == android.net.Uri.fromFile(Recitations.file(ctx, r, 1, 1)))
        rule.onAllNodesWithText("⬇")[0].performClick()
        rule.onNodeWithText("نزّل").performClick()
        // Confirming the first download button's dialog enqueues seven requests, one per ayah.
        check(shadowOf(ctx.getSystemService(android.app.DownloadManager::class.java)).requestCount == 7)
        svc.unbindPlayback()
    }

    @Test fun readerFindsASurahShowsItsJuzAndPageAndKeepsABookmark() {
        val ctx = ApplicationProvider.getApplicationContext<android.app.Application>()
        val svc = bindPlayback()
        rule.onNodeWithText("متابعة").performClick()
        rule.onNodeWithText("القرآن الكريم").performClick()
        rule.waitUntil(10_000) { rule.onAllNodesWithText("الفهرس").fetchSemanticsNodes().isNotEmpty() }
        rule.onNodeWithText("الفهرس").performClick()
        // The index search field is the only node with a set-text action, so typing there filters
        // the list by surah name.
        rule.onNode(hasSetTextAction()).performTextInput("الكهف")
        rule.onNodeWithText("سورة الكهف").performClick()
        // Al-Kahf opens in juz 15 on page 293, shown in Arabic-Indic digits.
        rule.onNodeWithText("الجزء ١٥ • صفحة ٢٩٣").assertIsDisplayed()
        rule.onNodeWithText("🔖 علامة").performClick()
        // The bookmark is stored as the global ayah index of 18:1.
        check(Prefs(ctx).bookmarks == listOf(Quran.gi(18, 1)))
        svc.unbindPlayback()
    }

    @Test fun storyPlaysItsScenes() {
        rule.onNodeWithText("متابعة").performClick()
        rule.onNodeWithText("قصص الأنبياء").performScrollTo().performClick()
        rule.onNodeWithText("نوح عليه السلام").performClick()
        val nuh = Stories.all.first { it.id == "nuh" }
        // The loop walks every scene in order, checking that its text is shown before moving on.
        nuh.scenes.forEach { scene ->
            rule.onNodeWithText(scene.text).assertIsDisplayed()
            // When no next button is left, fetchSemanticsNodes is empty and ifEmpty gives null, so
            // the elvis branch taps the lesson button instead.
            rule.onAllNodesWithText("التالي").fetchSemanticsNodes().ifEmpty { null }
                ?.let { rule.onNodeWithText("التالي").performClick() } ?: rule.onNodeWithText("الدرس").performClick()
        }
        // After the last scene, the story's lesson text is shown.
        rule.onNodeWithText(nuh.lesson).assertIsDisplayed()
    }

    @Test fun salawatIntervalSchedulesTheReminderAndSettingsChooseTheVoiceAndOpenLicences() {
        rule.onNodeWithText("متابعة").performClick()
        rule.onNodeWithText("الصلاة على النبي").performScrollTo().performClick()
        rule.onNodeWithText("كل ربع ساعة").performClick()
        // Choosing every quarter hour stores 15 minutes.
        check(Prefs(rule.activity).salawatMinutes == 15)
        val am = shadowOf(rule.activity.getSystemService(AlarmManager::class.java))
        // At least one scheduled alarm must carry a PendingIntent whose saved intent has the
        // salawat action.
        check(am.scheduledAlarms.any { it.operation?.let { op -> shadowOf(op).savedIntent.action } == SalawatScheduler.ACTION })
        Espresso.pressBack()
        rule.onNodeWithText("الإعدادات").performScrollTo().performClick()
        rule.onNodeWithText("عبد الباسط").performClick()
        // Tapping the reciter's name stores that voice's id as the athan voice.
        check(Prefs(rule.activity).voice == Voice.ABDELBASET.id)
        rule.onNodeWithText("التراخيص").performScrollTo().performClick()
        // The licences screen shows the chosen voice's credit line.
        rule.onNodeWithText(Voice.ABDELBASET.credit).assertIsDisplayed()
    }

    @Test fun settingsCityAndMethodMoveTheNextPrayerOnHomeAndItsAlarm() {
        rule.onNodeWithText("متابعة").performClick()
        rule.onNodeWithText("الإعدادات").performScrollTo().performClick()
        rule.onNodeWithText("📍 اختر مدينتي بإيدي").performClick()
        rule.onNode(hasScrollToIndexAction()).performScrollToNode(hasText("لندن"))
        rule.onNodeWithText("لندن").performClick()
        // The method is chosen after the city, so the test also covers the city not overriding a
        // method set by hand; methodUserSet records that choice.
        rule.onNodeWithText(Method.KARACHI.arabic).performScrollTo().performClick()
        Espresso.pressBack()
        val prefs = Prefs(rule.activity)
        check(prefs.city.name == "لندن" && prefs.method == Method.KARACHI && prefs.methodUserSet)
        val c = prefs.city
        // The expected next prayer and its time are computed directly for London with the Karachi
        // method at the current instant.
        val (salah, at) = PrayerEngine.next(java.time.Instant.now(), c.zone, c.lat, c.lon, Method.KARACHI, false)
        rule.onNodeWithText("الصلاة القادمة: ${salah.arabic}").assertIsDisplayed()
        rule.onAllNodesWithText(Fmt.time(at, c.zone)).onFirst().assertIsDisplayed()
        val am = shadowOf(rule.activity.getSystemService(AlarmManager::class.java))
        // The alarm must match the next call made with the extra true argument, the form whose
        // time the scheduler uses.
        check(am.nextScheduledAlarm!!.triggerAtTime == PrayerEngine.next(java.time.Instant.now(), c.zone, c.lat, c.lon, Method.KARACHI, false, true).second.toEpochMilli())
    }

    @Test fun athanSoundOffInSettingsPostsTheNotificationOnly() {
        rule.onNodeWithText("متابعة").performClick()
        rule.onNodeWithText("الإعدادات").performScrollTo().performClick()
        // Tapping the row switches the athan sound off.
        rule.onNodeWithText("صوت الأذان (بدونه إشعار فقط)").performScrollTo().performClick()
        val app = ApplicationProvider.getApplicationContext<android.app.Application>()
        AthanReceiver().onReceive(app, android.content.Intent(AthanScheduler.ACTION_ATHAN).putExtra("prayer", Salah.FAJR.name))
        // With the sound off, firing the alarm must start no service and only post a notification.
        check(shadowOf(app).nextStartedService == null)
        // The notification id is the prayer's ordinal, so fajr's notification is looked up by
        // Salah.FAJR.ordinal.
        check(shadowOf(app.getSystemService(android.app.NotificationManager::class.java)).getNotification(Salah.FAJR.ordinal) != null)
    }
}
