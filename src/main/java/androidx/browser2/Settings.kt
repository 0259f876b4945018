/*
 * Settings reached from home: the city (through the onboarding's CityPicker rows), the madhab and
 * the calculation method, each rescheduling the athan; athan voice (previewed through
 * VoicePreview), its sound, vibration and volume, each prayer's athan on or off, the exact-alarm
 * permission (checked again on each resume), notifications, battery optimisation, a test
 * reminder, the last diagnostics, contact links, privacy options when consent requires them,
 * licences, the developer gate and the trial days left. The salawat screen holds the reminder
 * interval and its sound.
 */
package androidx.browser2

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.provider.Settings as AndroidSettings
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.selection.toggleable
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.FilterChip
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Slider
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.compose.LocalLifecycleOwner
import com.quabevo.falah.ComposableSingletonsMainActivity as Labels
import kotlinx.coroutines.launch

/**
 * Used by the call, chat and email buttons below.
 */
private const val PHONE = "+201000000000"
private const val EMAIL = "developer@mail.example"

/**
 * Each choice is written to prefs as soon as it is made. Choices that change prayer times or
 * athans also call reschedule, so the next alarm follows the new settings.
 */
@Composable
fun SettingsScreen(prefs: Prefs, open: (String) -> Unit, back: () -> Unit) {
    val ctx = LocalContext.current
    val owner = LocalLifecycleOwner.current
    // Local copies drive the chips and switches; prefs stays the store that other screens read.
    var voice by remember { mutableStateOf(prefs.voice) }
    var city by remember { mutableStateOf(prefs.city) }
    var picking by remember { mutableStateOf(false) }
    var hanafi by remember { mutableStateOf(prefs.hanafi) }
    var method by remember { mutableStateOf(prefs.method) }
    var volume by remember { mutableStateOf(prefs.athanVolume) }
    var exact by remember { mutableStateOf(AthanScheduler.canExact(ctx)) }
    // Kept as a MutableState and passed to requestPushPermission, which can update the status text
    // shown under the notifications button.
    val push = remember { mutableStateOf(Push.status(ctx)) }
    val scope = rememberCoroutineScope()
    // The grant result is ignored. requestPushPermission runs in the screen's scope whatever the
    // user chose.
    val notif = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) {
        scope.launch { requestPushPermission(ctx, push) }
    }
    // The returned object runs when the settings screen leaves composition.
    DisposableEffect(Unit) { SettingsVoiceDisposable() }
    DisposableEffect(owner) {
        val observer = LifecycleEventObserver { _, e ->
            if (e == Lifecycle.Event.ON_RESUME) { exact = AthanScheduler.canExact(ctx); AthanScheduler.scheduleNext(ctx) }
        }
        owner.lifecycle.addObserver(observer)
        ExactAlarmButtonDisposable(owner, observer)
    }
    // NEW_TASK is added so the intent can start from this context. runCatching ignores a failure
    // to start, such as no app handling the intent.
    fun go(i: Intent) { runCatching { ctx.startActivity(i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)) } }
    fun reschedule() { AthanScheduler.scheduleNext(ctx) }
    Column(Modifier.fillMaxSize().background(Color.White).padding(16.dp).verticalScroll(rememberScrollState())) {
        TextButton(back, content = Labels.settingsBackLabel)
        Text("📍 " + city.name, color = green, fontSize = 18.sp)
        OutlinedButton({ picking = !picking }, content = Labels.pickCityLabel)
        if (picking) CityPicker {
            city = it; picking = false; prefs.city = it
            // A new city also re-detects the method, tagged "city", and reads prefs.method back
            // into state, so the method chips show what setMethodAuto stored before rescheduling.
            prefs.setMethodAuto(prefs.detectFor(it), "city"); method = prefs.method; reschedule()
        }
        Text("المذهب في العصر", color = green, fontSize = 18.sp)
        FilterChip(!hanafi, { hanafi = false; prefs.hanafi = false; reschedule() }, Labels.shafiLabel)
        FilterChip(hanafi, { hanafi = true; prefs.hanafi = true; reschedule() }, Labels.hanafiLabel)
        Text("طريقة الحساب", color = green, fontSize = 18.sp)
        Method.values().forEach { m ->
            FilterChip(method == m, { method = m; prefs.setMethodUser(m); reschedule() }, { Text(m.arabic) })
        }
        Text("صوت الأذان", color = green, fontSize = 18.sp)
        Voice.values().forEach { v ->
            FilterChip(voice == v.id, {
                voice = v.id; prefs.voice = v.id
                // The preview plays at the stored athan volume. The slider stores its value only
                // on release, so a drag in progress does not affect the preview.
                VoicePreview.toggle(ctx, v.id, v.res, prefs.athanVolume) {}
            }, { Text(v.arabic) })
        }
        SwitchRow("صوت الأذان (بدونه إشعار فقط)", prefs.athanSound) { prefs.athanSound = it }
        SwitchRow("الاهتزاز مع الأذان", prefs.vibrate) { prefs.vibrate = it }
        Text("مستوى صوت الأذان", fontSize = 16.sp)
        // The slider moves the local value continuously, and prefs is written once, when the drag
        // ends.
        Slider(volume, { volume = it }, onValueChangeFinished = { prefs.athanVolume = volume })
        Text("الأذان لكل صلاة", color = green, fontSize = 18.sp)
        // Only prayers with hasAthan get a switch. Each toggle reschedules.
        Salah.values().filter { it.hasAthan }.forEach { s ->
            SwitchRow(s.arabic, prefs.athanEnabled(s)) { prefs.setAthanEnabled(s, it); reschedule() }
        }
        if (!exact) Button({
            go(Intent(AndroidSettings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM, Uri.parse("package:" + ctx.packageName)))
        }, content = Labels.allowAlarmsLabel)
        Button({ notif.launch(Manifest.permission.POST_NOTIFICATIONS) }, content = Labels.allowNotificationsLabel)
        Text(push.value, color = Color.Gray, fontSize = 12.sp)
        Button({
            go(Intent(AndroidSettings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, Uri.parse("package:" + ctx.packageName)))
        }, content = Labels.batteryExemptionLabel)
        Button({
            // An explicit broadcast to AthanReceiver with the test action, used to try a reminder
            // on demand.
            ctx.sendBroadcast(Intent(ctx, AthanReceiver::class.java).setAction(AthanScheduler.ACTION_TEST))
        }, content = Labels.tryReminderLabel)
        // Each line shows the value Diag stored under that key.
        listOf("fired" to "آخر منبه", "tone" to "الصوت", "notify" to "الإشعار").forEach { (k, label) ->
            Text("$label: ${Diag.get(ctx, k)}", color = Color.Gray, fontSize = 11.sp)
        }
        Labels.phoneNumberText()
        Row {
            OutlinedButton({ go(Intent(Intent.ACTION_DIAL, Uri.parse("tel:$PHONE"))) }, content = Labels.callLabel)
            // drop(1) removes the first character, the leading plus sign, because the chat link
            // takes the number as digits only.
            OutlinedButton({ go(Intent(Intent.ACTION_VIEW, Uri.parse("https://wa.me/${PHONE.drop(1)}"))) }, content = Labels.whatsappLabel)
            OutlinedButton({ go(Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:$EMAIL"))) }, content = Labels.emailLabel)
        }
        Labels.emailAddressText()
        TextButton({ go(Intent(Intent.ACTION_VIEW, Uri.parse(AppLinks.WEBSITE))) }) { Text(AppLinks.WEBSITE, fontSize = 12.sp) }
        // Shown only when consent rules require privacy options. Nothing happens if the context is
        // not an Activity.
        if (Ads.privacyOptionsRequired(ctx)) TextButton({ (ctx as? Activity)?.let(Ads::showPrivacyOptions) }) { Text("خيارات الخصوصية والإعلانات") }
        TextButton({ open("licences") }, content = Labels.settingsLicencesLabel)
        TextButton({ open("devgate") }, content = Labels.developerEntryLabel)
        // A negative value hides the line. For example, 5 days left is shown through
        // Quran.digits(5).
        Trial.daysLeft(prefs).takeIf { it >= 0 }?.let {
            Text("متبقٍ من الفترة التجريبية: ${Quran.digits(it.toInt())} يوم", color = Color.Gray, fontSize = 12.sp)
        }
        Text(CrashGuard.versionName(ctx), color = Color.Gray, fontSize = 11.sp)
    }
}

/** سطر بعنوان ومفتاح تشغيل؛ [set] يحفظ الاختيار. */
@Composable
private fun SwitchRow(label: String, initial: Boolean, set: (Boolean) -> Unit) {
    // `initial` is read only when the row first enters composition. A later change to the argument
    // does not reset the switch.
    var on by remember { mutableStateOf(initial) }
    // The whole row handles the toggle. The Switch gets a null callback, so a tap anywhere on the
    // row goes through `set`.
    Row(Modifier.toggleable(on, role = Role.Switch) { on = it; set(it) }, verticalAlignment = Alignment.CenterVertically) {
        Text(label, Modifier.weight(1f), fontSize = 16.sp)
        Switch(on, null)
    }
}

/** مدة تذكير الصلاة على النبي وصوته؛ كل اختيار يعيد ضبط المنبه. */
@Composable
fun SalawatScreen(prefs: Prefs, back: () -> Unit) {
    val ctx = LocalContext.current
    var minutes by remember { mutableStateOf(prefs.salawatMinutes) }
    var sound by remember { mutableStateOf(prefs.salawatSound) }
    DisposableEffect(Unit) { SalawatVoiceDisposable() }
    Column(Modifier.fillMaxSize().background(Color.White).padding(16.dp).verticalScroll(rememberScrollState())) {
        TextButton(back, content = Labels.salawatBackLabel)
        HeartBadge()
        SalawatScheduler.options.forEach { (m, label) ->
            FilterChip(minutes == m, { minutes = m; prefs.salawatMinutes = m; SalawatScheduler.scheduleNext(ctx) }, { Text(label) })
        }
        SalawatSounds.all.forEach { s ->
            FilterChip(sound == s.id, {
                sound = s.id; prefs.salawatSound = s.id
                // The salawat preview uses the athan volume setting, since no separate salawat
                // volume is kept.
                VoicePreview.toggle(ctx, s.id, s.res, prefs.athanVolume) {}
            }, { Text(s.arabic) })
        }
        Text(SALAWAT_CREDIT, color = Color.Gray, fontSize = 11.sp)
    }
}

/** التراخيص: مصادر الأصوات. */
@Composable
fun LicencesScreen(back: () -> Unit) {
    Column(Modifier.fillMaxSize().background(Color.White).padding(16.dp).verticalScroll(rememberScrollState())) {
        // The voice credits come first, in Voice order, followed by the salawat credit.
        TextButton(back, content = Labels.licencesBackLabel)
        (Voice.values().map { it.credit } + SALAWAT_CREDIT).forEach { Text(it, fontSize = 13.sp, modifier = Modifier.padding(vertical = 6.dp)) }
    }
}
