/*
 * Both composables show and control the radio stream entirely through AudioCtl's shared state
 * (radioOn, isPlaying, error, radioTitle), and both send their play/stop taps to toggleRadio.
 * RadioCard is a compact row: tapping the row calls openRadio, and tapping its round button
 * toggles playback instead. RadioScreen asks AudioCtl to connect when it enters composition, then
 * shows a status line, the toggle button, any error and the now-playing text. Each composable
 * treats the stream as playing only when radioOn and isPlaying are both true. When radioOn is
 * true but nothing is playing yet, each shows a loading label.
 */
package androidx.browser2

import android.content.Context
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

// ============================================================
// RadioUi.kt — ويدجت الإذاعة + شاشة الإذاعة
// ============================================================

fun toggleRadio(ctx: Context) {
    // Playback stops only when radioActive is set and audio is either playing or buffering. Every
    // other case calls playRadio, including radioActive with nothing playing or buffering. The
    // check reads radioActive and buffering, not the radioOn flag the composables use for their
    // labels.
    if (AudioCtl.radioActive && (AudioCtl.isPlaying || AudioCtl.buffering)) AudioCtl.stopRadio()
    else AudioCtl.playRadio(ctx)
}

/** ويدجت صغيرة: شغّل/وقّف الإذاعة + حالة البث. */
@Composable
fun RadioCard(openRadio: () -> Unit) {
    val ctx = LocalContext.current
    val on = AudioCtl.radioOn
    // isPlaying alone does not count as playing here: radioOn must also be true, otherwise the
    // card shows the idle label and the play arrow.
    val playing = on && AudioCtl.isPlaying
    Row(
        modifier = Modifier.fillMaxWidth().height(66.dp).clip(RoundedCornerShape(18.dp))
            .background(Color.White).clickable { openRadio() }.padding(horizontal = 14.dp, vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start
    ) {
        Box(Modifier.size(36.dp).clip(RoundedCornerShape(12.dp)).background(Color(0xFFE6F2EB)), contentAlignment = Alignment.Center) {
            Canvas(modifier = Modifier.size(20.dp)) {
                val w = size.width; val h = size.height
                // The canvas is 20dp, so the centre dot has a radius of 0.1 × 20 = 2dp, and each
                // arc stroke is 0.075 × 20 = 1.5dp wide.
                drawCircle(color = green, radius = w * 0.1f, center = Offset(w * 0.5f, h * 0.5f))
                val sw = w * 0.075f
                // Both arcs sweep from −60° to +60° around the 3 o'clock direction, so they bulge
                // to the right. Their boxes are concentric with the dot: 0.2 + 0.6/2 = 0.5 and
                // 0.18 + 0.64/2 = 0.5 for the inner arc, and 0.04 + 0.92/2 = 0.5 and 0.02 + 0.96/2
                // = 0.5 for the outer one.
                drawArc(color = green, startAngle = -60f, sweepAngle = 120f, useCenter = false,
                    topLeft = Offset(w * 0.2f, h * 0.18f), size = Size(w * 0.6f, h * 0.64f),
                    style = Stroke(width = sw, cap = StrokeCap.Round))
                drawArc(color = green, startAngle = -60f, sweepAngle = 120f, useCenter = false,
                    topLeft = Offset(w * 0.04f, h * 0.02f), size = Size(w * 0.92f, h * 0.96f),
                    style = Stroke(width = sw, cap = StrokeCap.Round))
            }
        }
        Spacer(Modifier.width(14.dp))
        // weight(1f) gives the text column only the width left after the icon, spacers and button,
        // so long text wraps or clips instead of pushing the button out.
        Column(Modifier.weight(1f), horizontalAlignment = Alignment.Start, verticalArrangement = Arrangement.Top) {
            // الاسم المختصر من غير « من القاهرة»، على سطرين بالكتير
            val shortName = Radio.NAME.substringBefore(" من ")
            Text(shortName, color = Color(0xFF1F2A24), fontSize = 15.sp, fontWeight = FontWeight.Bold,
                lineHeight = 19.sp, maxLines = 2)
            Text(
                if (playing) "شغال دلوقتي" else if (on) "بيحمّل البث…" else "بث مباشر",
                color = Color(0xFF6B7770), fontSize = 12.sp, maxLines = 1
            )
        }
        Spacer(Modifier.width(10.dp))
        // This inner clickable handles taps on the round button itself, so those taps toggle
        // playback rather than reaching the row's openRadio handler.
        Box(
            Modifier.size(40.dp).clip(CircleShape).background(if (playing) Color(0xFF1FAA59) else Color(0xFFE6F2EB))
                .clickable { toggleRadio(ctx) },
            contentAlignment = Alignment.Center
        ) { Text(if (playing) "❚❚" else "▶", color = if (playing) Color.White else green, fontSize = 15.sp, fontWeight = FontWeight.Bold) }
    }
}

/** شاشة الإذاعة الكاملة — تشغيل البث + معلومات + رجوع. */
@Composable
fun RadioScreen(back: () -> Unit) {
    val ctx = LocalContext.current
    // The Unit key runs connect once each time the screen enters composition, not on every
    // recomposition. Leaving the screen and coming back runs it again.
    LaunchedEffect(Unit) { AudioCtl.connect(ctx) }
    val on = AudioCtl.radioOn
    val playing = on && AudioCtl.isPlaying
    Column(
        modifier = Modifier.fillMaxSize().statusBarsPadding().navigationBarsPadding()
            .verticalScroll(rememberScrollState()).padding(20.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(10.dp)
    ) {
        Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.Start) {
            // RoundedCornerShape(50) means 50 percent corners, which makes the back button a pill.
            Button(onClick = back, shape = RoundedCornerShape(50), contentPadding = PaddingValues(horizontal = 16.dp, vertical = 10.dp)) { Text("رجوع →") }
            Spacer(Modifier.width(8.dp))
            Text("الإذاعة", Modifier.weight(1f), color = green, fontSize = 19.sp, fontWeight = FontWeight.Bold, textAlign = TextAlign.End, maxLines = 1)
        }
        Spacer(Modifier.height(6.dp))
        Box(Modifier.size(112.dp).clip(CircleShape).background(if (playing) Color(0xFFE6F2EB) else Color(0xFFEFEDE6)), contentAlignment = Alignment.Center) {
            Text("📻", fontSize = 48.sp)
        }
        Text(Radio.NAME, color = green, fontSize = 18.sp, fontWeight = FontWeight.Bold, textAlign = TextAlign.Center, maxLines = 2)
        // The same three-way status as the card, except the idle state reads as stopped here
        // rather than as a live-broadcast hint.
        Text(if (playing) "شغال دلوقتي" else if (on) "بيحمّل البث…" else "متوقف", color = Color.Gray, fontSize = 13.sp)
        Button(
            onClick = { toggleRadio(ctx) }, shape = RoundedCornerShape(50),
            colors = ButtonDefaults.buttonColors(containerColor = if (playing) Color(0xFFB3261E) else Color(0xFF1FAA59)),
            contentPadding = PaddingValues(horizontal = 30.dp, vertical = 12.dp)
        ) { Text(text = if (playing) "⏹  وقف البث" else "▶  شغّل البث", fontSize = 17.sp, fontWeight = FontWeight.Bold) }
        // The error line is composed only when AudioCtl.error is non-null. An empty string would
        // still be composed.
        AudioCtl.error?.let { Text(it, color = Color(0xFFB3261E), fontSize = 13.sp, textAlign = TextAlign.Center) }
        Spacer(Modifier.height(4.dp))
        // اللى شغال دلوقتى — بيظهر لما المحطة تبعت بيانات.
        Column(
            Modifier.fillMaxWidth().background(Color.White, RoundedCornerShape(16.dp)).padding(12.dp),
            horizontalAlignment = Alignment.Start, verticalArrangement = Arrangement.spacedBy(6.dp)
        ) {
            Text("اللي شغال دلوقتي", color = Color.Gray, fontSize = 12.sp)
            Text(
                AudioCtl.radioTitle.ifBlank { "المحطة مش بتبعت بيانات عن اللي شغال." },
                color = Color(0xFF333333), fontSize = 13.sp, fontWeight = FontWeight.Medium
            )
            Spacer(Modifier.height(2.dp))
            Text(
                "البث محتاج إنترنت، وبيشتغل وانت بره التطبيق. تقدر توقفه من الإشعار أو من هنا.",
                color = Color.Gray, fontSize = 11.sp, lineHeight = 16.sp
            )
        }
    }
}
