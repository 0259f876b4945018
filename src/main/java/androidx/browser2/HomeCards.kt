/*
 * Home-screen cards that open other screens when tapped, built from Compose layout and drawing
 * primitives. HeartBadge paints a rounded badge with a heart path drawn on a Canvas and is reused
 * inside SalawatTile. SalawatTile and StoriesTile share one layout: a fixed-height white rounded
 * column with a 40dp icon row, a bold title and a gray one-line subtitle. The tiles take their
 * width from the caller's modifier and report taps only through the open callback.
 */
package androidx.browser2

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * The badge is a size-dp square with the heart canvas at half that size, so HeartBadge(32) draws
 * into a 16dp canvas.
 */
@Composable
fun HeartBadge(size: Int = 44) {
    Box(
        contentAlignment = Alignment.Center,
        modifier = Modifier.size(size.dp).clip(RoundedCornerShape(14.dp))
            .background(Color(0xFFE6F2EB))
    ) {
        Canvas(Modifier.size((size * 0.5f).dp)) {
            // this.size is the canvas size in pixels, written out because the size parameter
            // shadows it.
            val w = this.size.width; val h = this.size.height
            // Heart outline built from two mirrored cubic curves
            val p = Path().apply {
                moveTo(w * 0.5f, h * 0.94f)
                // The second curve mirrors the first about the vertical center: 0.88 = 1 − 0.12
                // and 1.10 = 1 − (−0.10), so both lobes meet at (0.5w, 0.28h).
                cubicTo(-w * 0.10f, h * 0.56f, w * 0.12f, h * 0.02f, w * 0.5f, h * 0.28f)
                cubicTo(w * 0.88f, h * 0.02f, w * 1.10f, h * 0.56f, w * 0.5f, h * 0.94f)
                close()
            }
            drawPath(p, green)
        }
    }
}

/**
 * Clip comes before background so the fill is rounded, and clickable comes before padding so the
 * whole 104dp tile takes taps.
 */
@Composable
fun SalawatTile(prefs: Prefs, modifier: Modifier = Modifier, open: () -> Unit) {
    Column(
        modifier = modifier.height(104.dp).clip(RoundedCornerShape(18.dp))
            .background(Color.White).clickable { open() }.padding(8.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // A fixed 40dp icon row keeps titles at the same height as in StoriesTile.
        Box(Modifier.fillMaxWidth().height(40.dp), contentAlignment = Alignment.Center) {
            HeartBadge(32)
        }
        Spacer(Modifier.height(4.dp))
        // Two lines at 17sp line height allow up to 34sp for the title.
        Text(
            "الصلاة على النبي",
            color = green,
            fontSize = 14.sp,
            fontWeight = FontWeight.Bold,
            textAlign = TextAlign.Center,
            lineHeight = 17.sp,
            maxLines = 2
        )
        // The subtitle is whatever SalawatScheduler.label returns for the saved minute interval,
        // cut to one line.
        Text(SalawatScheduler.label(prefs.salawatMinutes), color = Color.Gray, fontSize = 12.sp,
            maxLines = 1, textAlign = TextAlign.Center)
    }
}

@Composable
fun StoriesTile(modifier: Modifier = Modifier, open: () -> Unit) {
    Column(
        modifier = modifier.height(104.dp).clip(RoundedCornerShape(18.dp))
            .background(Color.White).clickable { open() }.padding(8.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Box(Modifier.fillMaxWidth().height(40.dp), contentAlignment = Alignment.Center) {
            // Crop fills the 32dp square before the 10dp corner clip, so the image's aspect ratio
            // does not leave gaps.
            Image(
                painter = painterResource(R.drawable.cover),
                contentDescription = null,
                modifier = Modifier.size(32.dp).clip(RoundedCornerShape(10.dp)),
                contentScale = ContentScale.Crop
            )
        }
        Spacer(Modifier.height(4.dp))
        Text("قصص الأنبياء", color = green, fontSize = 14.sp, fontWeight = FontWeight.Bold,
            maxLines = 1, textAlign = TextAlign.Center)
        Text("حكايات للصغار", color = Color.Gray, fontSize = 12.sp,
            maxLines = 1, textAlign = TextAlign.Center)
    }
}
