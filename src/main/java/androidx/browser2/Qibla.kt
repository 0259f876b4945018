/*
 * Computes the initial great-circle bearing from a position to fixed Kaaba coordinates, and a
 * signed difference between two headings for compass use.
 */
package androidx.browser2

import android.content.Context
import android.graphics.Paint
import android.hardware.GeomagneticField
import android.hardware.Sensor
import android.hardware.SensorManager
import android.view.HapticFeedbackConstants
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.*
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.drawscope.withTransform
import androidx.compose.ui.graphics.nativeCanvas
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlin.math.abs
import kotlin.math.roundToInt

/**
 * اتجاه القبلة من الموقع (جيوديسيك دائريّ) — للدائرة والبوصلة.
 */
object Qibla {
    const val KAABA_LAT = 21.422487
    const val KAABA_LON = 39.826206

    /** اتجاه القبلة بالدرجات من الشمال (0..360) للإحداثيّات المعطاة. */
    fun bearing(lat: Double, lon: Double): Double {
        val φ1 = Math.toRadians(lat)
        val φ2 = Math.toRadians(KAABA_LAT)
        val Δλ = Math.toRadians(KAABA_LON - lon)
        val y = Math.sin(Δλ) * Math.cos(φ2)
        val x = Math.cos(φ1) * Math.sin(φ2) - Math.sin(φ1) * Math.cos(φ2) * Math.cos(Δλ)
        // atan2 returns -180..180, and adding 360 before the modulo maps a value such as -90 to
        // 270, so the result lies in 0..360.
        return (Math.toDegrees(Math.atan2(y, x)) + 360.0) % 360.0
    }

    /** فرق زاويّ بعلامة بين الاتجاهين، في النطاق ‎[-180، 180)‎. */
    fun diff(a: Double, b: Double): Double = (a - b + 540.0) % 360.0 - 180.0
}


/*
 * Turns the saved city's coordinates into a qibla bearing and shows it on a live compass driven by
 * the rotation-vector sensor. QiblaScreen registers an OrientationListener, corrected by the local
 * magnetic declination, and keeps its heading and accuracy in Compose state. QiblaView uses that
 * state to decide alignment, fire one haptic on reaching it, and lay out the hint, dial, bearing
 * and calibration warning. QiblaDial turns the rose by the negative heading so the dial's north
 * follows real north. It turns the needle by the qibla bearing inside that frame, and drawLabel
 * places the rotated text on the rose.
 */
// ----------------------------------------------------------------- مكوّن البوصلة -------------------------------------------------------------- //

// Draws text rotated by angle around the center, at the given distance from it
private fun drawLabel(
    paint: Paint,
    canvas: androidx.compose.ui.graphics.Canvas,
    center: Offset,
    s: String,
    angle: Float,
    radius: Float,
    textRadius: Float,
    color: Int,
    bold: Boolean
) {
    // The baseline sits textRadius * 0.35 below the radius point, so the glyphs straddle the
    // circle; e.g. radius 100 and textRadius 20 put the baseline 93 above center. Save/restore
    // keeps the rotation from leaking into later drawing on the shared canvas.
    paint.textSize = textRadius
    paint.color = color
    paint.isFakeBoldText = bold
    canvas.nativeCanvas.save()
    canvas.nativeCanvas.rotate(angle, center.x, center.y)
    canvas.nativeCanvas.drawText(s, center.x, center.y - radius + textRadius * 0.35f, paint)
    canvas.nativeCanvas.restore()
}

// ----------------------------------------------------------------- شاشة الكعبة -------------------------------------------------------------- //

@Composable
fun QiblaScreen(prefs: Prefs, back: () -> Unit) {
    // Intercepts system back so it runs back() instead of the default dispatch.
    BackHandler {
        back()
    }
    val ctx = LocalContext.current
    val city = prefs.city
    // Keyed on the coordinates, so the bearing is recomputed only when lat or lon changes.
    val qibla = remember(city.lat, city.lon) { Qibla.bearing(city.lat, city.lon) }
    // Stays null until the first sensor event; meanwhile the dial is unrotated and alignment is
    // false.
    var heading by remember { mutableStateOf<Float?>(null) }
    // Starts at HIGH so the calibration warning is hidden until the sensor reports otherwise.
    var accuracy by remember { mutableIntStateOf(SensorManager.SENSOR_STATUS_ACCURACY_HIGH) }
    var hasSensor by remember { mutableStateOf(true) }
    // Keyed on Unit, so it runs once while the screen is shown; the city and declination captured
    // here are not refreshed if the city changes.
    DisposableEffect(Unit) {
        val sm = ctx.getSystemService(Context.SENSOR_SERVICE) as SensorManager
        val sensor = sm.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR)
        // Declination is computed at altitude 0 for the current time; any exception falls back to
        // 0, which leaves the heading magnetic rather than true.
        val dec = try {
            GeomagneticField(
                city.lat.toFloat(),
                city.lon.toFloat(),
                0f,
                System.currentTimeMillis()
            ).declination
        } catch (e: Exception) {
            0f
        }
        // Both callbacks write Compose state, so each sensor event or accuracy change triggers
        // recomposition.
        val listener = OrientationListener(dec, { heading = it }, { accuracy = it })
        // Without a rotation-vector sensor nothing is registered; the false flag switches the hint
        // and suppresses the calibration warning.
        if (sensor == null) hasSensor = false else
            sm.registerListener(listener, sensor, SensorManager.SENSOR_DELAY_UI)
        // Unregistering on leave stops events reaching state that is no longer shown.
        onDispose { sm.unregisterListener(listener) }
    }
    // Covers the LOW and UNRELIABLE statuses, which are the values at or below ACCURACY_LOW.
    QiblaView(city.name, qibla, heading, hasSensor, accuracy <= SensorManager.SENSOR_STATUS_ACCURACY_LOW, back)
}

@Composable
fun QiblaView(
    place: String,
    qibla: Double,
    heading: Float?,
    hasSensor: Boolean,
    lowAccuracy: Boolean,
    back: () -> Unit
) {
    val view = LocalView.current
    // Aligned only when a heading exists and the magnitude of Qibla.diff between it and the
    // bearing is at most 3; e.g. qibla 135 and heading 133.5 give 1.5, so aligned.
    val aligned = heading != null && abs(Qibla.diff(heading.toDouble(), qibla)) <= 3.0
    // Holds the previous alignment so the haptic fires only on a false-to-true change, not on
    // every recomposition or while staying aligned.
    var wasAligned by remember { mutableStateOf(false) }
    LaunchedEffect(aligned) {
        if (aligned && !wasAligned) {
            // Any exception from the haptic call is swallowed so the screen keeps working.
            try {
                view.performHapticFeedback(HapticFeedbackConstants.CONFIRM)
            } catch (e: Exception) {
            }
        }
        wasAligned = aligned
    }
    Column(
        Modifier
            .fillMaxSize()
            .statusBarsPadding()
            .navigationBarsPadding()
            .verticalScroll(rememberScrollState())
            .padding(16.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(14.dp)
    ) {
        Row(
            Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start
        ) {
            BackPill(back)
            Spacer(Modifier.weight(1f))
            Text("القبلة", color = green, fontSize = 24.sp, fontWeight = FontWeight.Bold)
        }
        // The missing-sensor hint takes priority over the alignment hints.
        val hint = when {
            !hasSensor -> "جهازك مفيش فيه حساس بوصلة، فتقدر تعرف الاتجاه بالدرجات بس."
            aligned -> "ممتاز، أنت في اتجاه القبلة"
            else -> "لفّ الهاتف لحد ما الكعبة توصل للعلامة اللي فوق"
        }
        Text(
            hint,
            modifier = Modifier.fillMaxWidth(),
            color = if (aligned) green else Color(0xFF444444),
            fontSize = 15.sp,
            fontWeight = if (aligned) FontWeight.Bold else FontWeight.Normal,
            textAlign = TextAlign.Center
        )
        // The dial takes 88% of the width and stays square.
        QiblaDial(qibla, heading, aligned, Modifier.fillMaxWidth(.88f).aspectRatio(1f))
        Column(
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.Top
        ) {
            // The bearing is shown rounded, e.g. 135.6 becomes 136.
            Text(
                Quran.digits(qibla.roundToInt()) + "°",
                color = green,
                fontSize = 40.sp,
                fontWeight = FontWeight.Bold
            )
            Text(
                "درجة القبلة من الشمال",
                color = Color.Gray,
                fontSize = 13.sp,
                textAlign = TextAlign.Center
            )
            Text(
                "حسب موقعك: $place",
                color = Color.Gray,
                fontSize = 12.sp
            )
        }

        // Shown only when a sensor exists and its reported accuracy is low.
        if (hasSensor && lowAccuracy) {
            Text(
                "البوصلة محتاجة معايرة: حرّك الهاتف على شكل ٨ في الهواء، وابعد عن المعادن.",
                modifier = Modifier.fillMaxWidth()
                    .background(Color(0xFFFFF4D6), RoundedCornerShape(12.dp))
                    .padding(12.dp),
                color = Color(0xFF7A5A00),
                fontSize = 13.sp,
                textAlign = TextAlign.Center
            )
        }
    }
}

@Composable
fun QiblaDial(qibla: Double, heading: Float?, aligned: Boolean, modifier: Modifier = Modifier) {
    // A missing heading draws the dial unrotated, with its 0 mark at the top.
    val az = heading ?: 0f
    val needle = if (aligned) green else gold
    Canvas(modifier) {
        val c = center
        // 92% of half the shorter side leaves room above the rim for the fixed target marker.
        val radius = size.minDimension / 2f * .92f
        // Drawn outside the rotating transform, this triangle stays fixed, pointing down at the
        // rim, 2 to 26 px above it, marking the phone's forward direction.
        val target = Path().apply {
            moveTo(c.x, c.y - radius - 2f)
            lineTo(c.x - 12f, c.y - radius - 26f)
            lineTo(c.x + 12f, c.y - radius - 26f)
            close()
        }
        drawPath(target, needle)
        // Rotating by minus the heading brings the facing direction to the top; e.g. heading 90
        // turns the dial -90, so its 90 mark sits under the target.
        withTransform({ rotate(-az, c) }) {
            drawCircle(Color.White, radius)
            drawCircle(Color(0xFFE0DACB), radius, style = Stroke(3f))
            drawCircle(Color(0xFFEFE8D4), radius * .62f, style = Stroke(2f))
            // 72 ticks every 5 degrees; multiples of 30 are longer and thicker, and multiples of
            // 90 use green.
            for (deg in 0 until 360 step 5) {
                val major = deg % 30 == 0
                val len = radius * if (major) .09f else .045f
                withTransform({ rotate(deg.toFloat(), c) }) {
                    drawLine(
                        if (deg % 90 == 0) green else gold,
                        Offset(c.x, c.y - radius + 4f),
                        Offset(c.x, c.y - radius + 4f + len),
                        if (major) 4f else 2f
                    )
                }
            }
            val paint = Paint().apply {
                isAntiAlias = true
                textAlign = Paint.Align.CENTER
            }
            val nc = drawContext.canvas
            // The four labels sit at 0, 90, 180 and 270 in bold; the one at 0 gets its own color.
            listOf(
                "ش" to 0f,
                "ق" to 90f,
                "ج" to 180f,
                "غ" to 270f
            ).forEach { (txt, ang) ->
                drawLabel(paint, nc, c, txt, ang, radius * .74f, radius * .17f, if (ang == 0f) 0xFFB3261E.toInt() else 0xFF0B5D3B.toInt(), true)
            }
            // Numbers go on the remaining multiples of 30 (30, 60, 120 … 330), eight in all, in
            // smaller lighter text.
            for (deg in 30 until 360 step 30) {
                if (deg % 90 != 0)
                    drawLabel(paint, nc, c, Quran.digits(deg), deg.toFloat(), radius * .74f, .075f * radius, 0xFF8A8570.toInt(), false)
            }
            // Nested inside the dial rotation, the needle's net turn is qibla minus heading, so it
            // points straight up at the target exactly when the two match.
            withTransform({ rotate(qibla.toFloat(), c) }) {
                // The line runs from the center to 0.4 radius and ends inside the disc centered at
                // 0.5 radius.
                drawLine(
                    needle,
                    c,
                    Offset(c.x, c.y - radius * .5f + radius * .1f),
                    5f
                )
                drawCircle(needle, radius * .12f, Offset(c.x, c.y - radius * .5f))
                val kaabaPaint = Paint().apply {
                    isAntiAlias = true
                    textAlign = Paint.Align.CENTER
                    textSize = radius * .14f
                }
                // It is drawn through the same canvas, so the emoji follows both the dial and
                // qibla rotations; its baseline is dropped 0.05 radius to sit on the disc.
                nc.nativeCanvas.save()
                nc.nativeCanvas.drawText(
                    "🕋",
                    c.x,
                    c.y - radius * .5f + radius * .05f,
                    kaabaPaint
                )
                nc.nativeCanvas.restore()
            }
            // The hub is drawn last so it covers the needle's base at the center.
            drawCircle(needle, radius * .05f, c)
        }
    }
}
