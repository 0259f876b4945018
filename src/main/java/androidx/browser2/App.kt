/*
 * The app's root screen. A first run shows onboarding (city by GPS or picked from Cities, madhab
 * and the exact-alarm permission), stored in Prefs; later runs show home: the next prayer with the
 * time left to it, today's Hijri and Gregorian dates, today's times and a menu that opens every
 * screen. Back returns home. Every screen reads the Quran font chosen on the font screen. An
 * expired trial shows only its notice.
 */
package androidx.browser2

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.net.Uri
import android.provider.Settings as AndroidSettings
import androidx.activity.compose.BackHandler
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.FilterChip
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.compose.LocalLifecycleOwner
import com.quabevo.falah.ComposableSingletonsAsmaUi
import com.quabevo.falah.ComposableSingletonsMainActivity as Labels
import java.time.Duration
import java.time.Instant
import kotlinx.coroutines.delay

/**
 * App picks one of three states in order. An expired trial shows only its notice and returns
 * before anything else is composed. A device not yet onboarded shows Onboarding and returns.
 * Otherwise App routes on the string in `screen`. A route is either a plain name such as "quran"
 * or a prefix, a colon and an argument, such as "reader:<ayah index>", "story:<id>",
 * "adhkar:<name>" or "reciter:<key>". A value that matches no name and no prefix falls through to
 * Home, and "home" reaches Home the same way.
 */
@Composable
fun App() {
    val ctx = LocalContext.current
    // Built once and kept across recompositions by remember, so every screen below gets this same
    // Prefs instance.
    val prefs = remember { Prefs(ctx) }
    // The stored flag is mirrored into Compose state. The onboarding callback sets both the stored
    // flag and this copy, and the change to the copy is what recomposes App into the home branch.
    var onboarded by remember { mutableStateOf(prefs.onboarded) }
    // Checked on every recomposition and before onboarding, so an expired trial hides onboarding
    // as well. The early return means no later composable or effect is emitted.
    if (Trial.expired(prefs)) {
        Text("انتهت الفترة التجريبية", Modifier.padding(24.dp), color = green, fontSize = 20.sp)
        return
    }
    if (!onboarded) {
        // The flag is persisted first, then the state is flipped, then the next athan is
        // scheduled. Onboarding's continue button has already written the city, madhab and method
        // to prefs before it calls this, so scheduleNext reads the new choices.
        Onboarding(prefs) { prefs.onboarded = true; onboarded = true; AthanScheduler.scheduleNext(ctx) }
        return
    }
    // Runs once when App first reaches this point, so consent is asked only after onboarding. If
    // the context is not an Activity, the safe cast yields null and the request is skipped.
    LaunchedEffect(Unit) { (ctx as? Activity)?.let(Ads::askConsent) }
    // Holds the current route string; see the route forms above. It starts at "home" each time App
    // is composed anew.
    var screen by remember { mutableStateOf("home") }
    // A shared "go home" action, passed as the back target to most screens and to the BackHandler
    // below.
    val home = { screen = "home" }
    // The handler is registered only away from home. On home, Back is left to the system's default
    // handling.
    if (screen != "home") BackHandler(onBack = home)
    // The face is read from prefs on every recomposition of App. The font screen stores
    // prefs.quranFace and then changes `screen`, which recomposes App, so every screen sees the
    // new family through LocalQuranFont.
    CompositionLocalProvider(LocalQuranFont provides QFace.of(prefs.quranFace).family) { when (screen) {
        "month" -> MonthTableScreen(prefs, home)
        "quran" -> QuranHome(prefs, { p, a -> prefs.quranPage = p; screen = "reader:$a" },
            { screen = "index" }, { screen = "font" }, { screen = "audio" }, home)
        "audio" -> ReciterList(prefs, { screen = "reciter:${it.key}" }) { screen = "quran" }
        "index" -> QuranIndex(prefs, { p, a -> prefs.quranPage = p; screen = "reader:$a" }, { screen = "quran" })
        "font" -> QuranFontScreen(prefs, prefs.quranFace, { prefs.quranFace = it; screen = "quran" }, { screen = "quran" })
        "radio" -> RadioScreen(home)
        "tasbih" -> TasbihScreen(home)
        "adhkar" -> AdhkarHome({ screen = "adhkar:$it" }, home)
        "qibla" -> QiblaScreen(prefs, home)
        "names" -> NamesScreen()
        "settings" -> SettingsScreen(prefs, { screen = it }, home)
        "salawat" -> SalawatScreen(prefs, home)
        "licences" -> LicencesScreen { screen = "settings" }
        "devgate" -> DevGate(prefs, { screen = "dev" }) { screen = "settings" }
        "dev" -> DevScreen(prefs, { screen = "settings" })
        "stories" -> StoriesScreen({ screen = "story:$it" }, home)
        else -> if (screen.startsWith("story:")) {
            // The text after the first colon is the story id, e.g. "story:nuh" gives "nuh". It
            // must match an id in Stories.all, which StoriesScreen supplies from the same list.
            StoryScreen(Stories.all.first { it.id == screen.substringAfter(':') }) { screen = "stories" }
        } else if (screen.startsWith("adhkar:")) {
            // The adhkar name after the colon, as sent by AdhkarHome through "adhkar:$it".
            AdhkarReader(screen.substringAfter(':')) { screen = "adhkar" }
        } else if (screen.startsWith("reciter:")) {
            // byKey returns null for an unknown key, so the key must come from a listed Reciter,
            // as ReciterList's open callback provides.
            ReciterScreen(prefs, Recitations.byKey(screen.substringAfter(':'))!!,
                { p, a -> prefs.quranPage = p; screen = "reader:$a" }) { screen = "audio" }
        } else if (screen.startsWith("reader:")) {
            // The route carries the ayah index, e.g. "reader:255" gives 255. Each caller stores
            // prefs.quranPage before setting the route, so QuranReader receives the page chosen
            // with that ayah.
            QuranReader(prefs, prefs.quranPage, screen.substringAfter(':').toInt(), { screen = "quran" })
        } else Home(prefs) { screen = it }
    } }
}

/**
 * Home recomputes the next prayer and the countdown from `now`, which ticks once a second. Today's
 * full table is recomputed only when the city-local date changes.
 */
@Composable
private fun Home(prefs: Prefs, open: (String) -> Unit) {
    val city = prefs.city
    var now by remember { mutableStateOf(Instant.now()) }
    // Refreshes `now` every 1000 ms. The loop is cancelled when Home leaves composition, for
    // example when another route replaces it.
    LaunchedEffect(Unit) { while (true) { delay(1000); now = Instant.now() } }
    // Returns the coming prayer and the instant it starts, worked out in the city's zone with the
    // stored method and madhab.
    val (salah, at) = PrayerEngine.next(now, city.zone, city.lat, city.lon, prefs.method, prefs.hanafi)
    // The date is taken in the city's zone, not the device's zone, so the table and the dates roll
    // over at the city's midnight.
    val date = PrayerEngine.localDate(city.zone, now)
    // Keyed on the date, so the tick each second does not recompute the table. Opening another
    // screen removes Home from composition, so coming back after changing method or madhab
    // computes the table again.
    val today = remember(date) { PrayerEngine.compute(date, city.lat, city.lon, prefs.method, prefs.hanafi) }
    Column(Modifier.fillMaxSize().background(Color.White).verticalScroll(rememberScrollState())) {
        Column(Modifier.fillMaxWidth().background(green).padding(20.dp)) {
            Text(city.name, color = cream, fontSize = 15.sp)
            Text("الصلاة القادمة: ${salah.arabic}", color = Color.White, fontSize = 24.sp, fontWeight = FontWeight.Bold)
            Text(Fmt.time(at, city.zone), color = GoldLight, fontSize = 20.sp)
            // For example, now 12:00:00 and `at` 12:30:15 give 1815 seconds, which Fmt.countdown
            // formats.
            Text("باقي " + Fmt.countdown(Duration.between(now, at).seconds), color = Color.White, fontSize = 16.sp)
            // Both calendars show the same city-local date.
            Text(Fmt.hijri(date) + " • " + Fmt.gregorian(date), color = cream, fontSize = 13.sp)
        }
        // Tapping the times card opens the month table, the same route as the month row further
        // down.
        TimesCard(today, city.zone, salah) { open("month") }
        SettingsRow("📖", "القرآن الكريم", "المصحف والتلاوات") { open("quran") }
        Column(Modifier.padding(horizontal = 8.dp)) { RadioCard { open("radio") } }
        SettingsRow("📿", "السبحة", "عدّاد التسبيح") { open("tasbih") }
        SettingsRow("🤲", "الأذكار", "الصباح والمساء وبعد الصلاة") { open("adhkar") }
        SettingsRow("🧭", "القبلة", "اتجاه الكعبة") { open("qibla") }
        SettingsRow("🗓️", "مواقيت الشهر", "جدول هجري") { open("month") }
        SettingsRow("✨", "أسماء الله الحسنى", "٩٩ اسمًا ومعانيها") { open("names") }
        // Each tile gets weight 1f, so the two tiles split the row's width evenly after the 8 dp
        // gap.
        Row(Modifier.padding(8.dp), Arrangement.spacedBy(8.dp)) {
            SalawatTile(prefs, Modifier.weight(1f)) { open("salawat") }
            StoriesTile(Modifier.weight(1f)) { open("stories") }
        }
        SettingsRow("⚙️", "الإعدادات", "صوت الأذان والتنبيهات والتواصل") { open("settings") }
        WidgetChip()
        BannerSlot()
    }
}

/** الأسماء الحسنى: بطاقة لكل اسم في صفحات تُقلَّب. */
@Composable
private fun NamesScreen() {
    // The page count is the number of names. Each page is drawn by the shared page lambda, which
    // the pager calls with the page index.
    HorizontalPager(rememberPagerState { Asma.names.size }, Modifier.fillMaxSize().background(green),
        pageContent = ComposableSingletonsAsmaUi.pageLambda)
}

/**
 * Choices are kept in local state and written to prefs only when continue is pressed, so leaving
 * mid-way stores nothing.
 */
@Composable
private fun Onboarding(prefs: Prefs, done: () -> Unit) {
    val ctx = LocalContext.current
    var city by remember { mutableStateOf(prefs.city) }
    var hanafi by remember { mutableStateOf(prefs.hanafi) }
    var picking by remember { mutableStateOf(false) }
    val owner = LocalLifecycleOwner.current
    // Rechecked on every resume, because the user grants exact alarms in system settings and then
    // comes back here; the button at the bottom then hides.
    var exact by remember { mutableStateOf(AthanScheduler.canExact(ctx)) }
    // Keyed on the lifecycle owner, so a new owner registers a fresh observer. The object built
    // from owner and observer is the result DisposableEffect runs on dispose.
    DisposableEffect(owner) {
        val observer = LifecycleEventObserver { _, e -> if (e == Lifecycle.Event.ON_RESUME) exact = AthanScheduler.canExact(ctx) }
        owner.lifecycle.addObserver(observer)
        OnboardingDisposable(owner, observer)
    }
    // A refused permission does nothing. When permission is granted but there is no cached fix,
    // the city picker opens instead. Otherwise the first element of the pair from Cities.nearest
    // becomes the chosen city.
    val gps = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) { ok ->
        if (ok) lastLocation(ctx)?.let { city = Cities.nearest(it.latitude, it.longitude).first } ?: run { picking = true }
    }
    Column(Modifier.fillMaxSize().background(Color.White).padding(20.dp).verticalScroll(rememberScrollState())) {
        Text("أهلًا بك", color = green, fontSize = 26.sp, fontWeight = FontWeight.Bold)
        Text("اختر مدينتك لحساب مواقيت الصلاة", fontSize = 16.sp)
        // Asks only for coarse location, which is enough to find the nearest listed city.
        Button({ gps.launch(Manifest.permission.ACCESS_COARSE_LOCATION) }, content = Labels.useGpsLabel)
        OutlinedButton({ picking = true }, content = Labels.pickCityLabel)
        Text("📍 " + city.name, color = green, fontSize = 18.sp)
        Text("المذهب في العصر", color = green, fontSize = 16.sp, modifier = Modifier.padding(top = 12.dp))
        FilterChip(!hanafi, { hanafi = false }, Labels.shafiLabel)
        FilterChip(hanafi, { hanafi = true }, Labels.hanafiLabel)
        // The button is shown only while exact alarms cannot be scheduled. runCatching keeps a
        // failure to start the settings screen, such as no activity handling the action, from
        // crashing the app.
        if (!exact) OutlinedButton({
            runCatching { ctx.startActivity(Intent(AndroidSettings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM, Uri.parse("package:" + ctx.packageName))) }
        }, content = Labels.allowingAlarmsLabel)
        // The city and madhab are stored first, then the method is auto-detected for that city and
        // tagged "city", and done() runs last, so scheduling in App sees all three.
        Button({ prefs.city = city; prefs.hanafi = hanafi; prefs.setMethodAuto(prefs.detectFor(city), "city"); done() },
            Modifier.padding(vertical = 12.dp), content = Labels.continueLabel)
        // The picker appears under the form while `picking` is true. A choice sets the city and
        // closes the picker.
        if (picking) CityPicker { city = it; picking = false }
    }
}

/** The list of Cities, one CityPicker row each; [pick] gets the tapped city. */
@Composable
internal fun CityPicker(pick: (City) -> Unit) = LazyColumn(Modifier.fillMaxWidth().height(360.dp)) {
    // The row content is built from the same Cities.all list that the count and keys below index
    // into.
    val row = CityPickerItemContent(Cities.all, pick)
    // One row per city, keyed from each city's name. Lazy list keys must be unique, so each key
    // given here has to differ between cities.
    items(Cities.all.size, CityPickerKeyAt({ it.name }, Cities.all), CityPickerContentTypeAt(CityPickerDefaultKey, Cities.all)) { row.invoke(this, it) }
}

/**
 * The permission lint is suppressed here. runCatching turns any exception, including a
 * SecurityException when location permission is absent, into null.
 */
@SuppressLint("MissingPermission")
private fun lastLocation(ctx: Context): Location? = runCatching {
    val lm = ctx.getSystemService(Context.LOCATION_SERVICE) as LocationManager
    // Only enabled providers are asked, and the first non-null cached fix wins. No fresh fix is
    // requested, so the result is null when nothing is cached.
    lm.getProviders(true).firstNotNullOfOrNull { lm.getLastKnownLocation(it) }
}.getOrNull()
