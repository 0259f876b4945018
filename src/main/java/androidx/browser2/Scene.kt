/*
 * Holds an image resource id paired with a text string.
 */
package androidx.browser2

import androidx.compose.foundation.Canvas
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.PathOperation
import androidx.compose.ui.graphics.drawscope.DrawScope

class Scene(val image: Int, val text: String)


/*
 * Paints a resizable backdrop on one Canvas: a vertical gradient sky, then at night a fixed star
 * field and a crescent, and last the ground and a mosque silhouette drawn over them. Every
 * position is derived from the canvas width and height, and only the night flag changes what is
 * painted.
 */
@Composable
fun SkyScene(night: Boolean, modifier: Modifier = Modifier) {
    Canvas(modifier) {
        val w = size.width; val h = size.height
        // —— Gökyüzü gradyanı ——
        val top = if (night) Color(0xFF0A2A3F) else Color(0xFF2F7F78)
        val bot = Color(0xFF0B5D3B)
        drawRect(Brush.verticalGradient(listOf(top, bot)), size = size)
        if (night) {
            // deterministik yıldızlar (seed'li)
            var s = 7L
            // The state restarts at 7 on every draw pass, so every redraw places the same stars.
            // Starting from 7, the first step gives 1282168116, whose last four digits give
            // 0.8116.
            fun rnd(): Float { s = (s * 1103515245L + 12345L) and 0x7fffffffL; return (s % 10000L) / 10000f }
            // Each star takes four draws in a fixed order (x, y, radius, alpha), so y stays in the
            // top 55% and alpha between 0.18 and 0.40.
            repeat(26) {
                val x = rnd() * w; val y = rnd() * h * 0.55f
                val r = 0.8f + rnd() * 1.4f
                drawCircle(Color.White.copy(alpha = 0.18f + rnd() * 0.22f), r, Offset(x, y))
            }
        }
        // —— Gece: hilal ——
        val cx = w * 0.1f; val cy = h * 0.11f
        val rs = h * 0.05f
        if (night) {
            // Subtracting a smaller circle, shifted right by half the radius, from the moon circle
            // leaves a crescent near the top-left corner.
            val mask = Path().apply { addOval(Rect(Offset(cx, cy), rs)) }
            val cut = Path().apply { addOval(Rect(Offset(cx + rs * 0.5f, cy - rs * 0.12f), rs * 0.85f)) }
            val half = Path.combine(PathOperation.Difference, mask, cut)
            drawPath(half, Color(0xFFF5E6B3).copy(alpha = 0.85f))
        }
        drawMosque(this, w, h)
    }
}

/**
 * All sizes are multiples of u, which is 0.3% of the height, so the building scales only with
 * height (h = 1000 gives u = 3). Its center sits at 80% of the width.
 */
private fun drawMosque(scope: DrawScope,
                       w: Float, h: Float) { with(scope) {
    val wall = Color(0xFF03261A).copy(alpha = 0.38f)
    val base = h * 0.88f
    val wallPath = Path().apply {
        moveTo(0f, h)
        lineTo(0f, base)
        cubicTo(w * .25f, base - h * .05f, w * .60f, base + h * .02f, w, base - h * .03f)
        lineTo(w, h); close()
    }
    drawPath(wallPath, wall)
    val mx = w * 0.80f; val u = h * 0.003f
    // ana kubbe
    val domeBase = base - h * 0.005f
    drawRect(wall, Offset(mx - 26 * u, domeBase - 22 * u), Size(52 * u, 22 * u))
    // With both control points 1.5 rw above the base, the dome peaks at 1.125 rw.
    fun drawDome(cx: Float, baseY: Float, rw: Float) {
        val dome = Path().apply {
            moveTo(cx - rw, baseY)
            cubicTo(cx - rw, baseY - rw * 1.5f, cx + rw, baseY - rw * 1.5f, cx + rw, baseY)
            close()
        }
        drawPath(dome, wall)
        drawRect(wall, Offset(cx - rw * 0.04f, baseY - rw * 1.45f - rw * 0.35f), Size(rw * 0.08f, rw * 0.35f))
    }
    drawDome(mx, domeBase - 22 * u, 20 * u)
    // yan kubbeler
    drawDome(mx - 34 * u, domeBase - 14 * u, 8 * u); drawRect(wall, Offset(mx - 44 * u, domeBase - 14 * u), Size(20 * u, 14 * u))
    drawDome(mx + 34 * u, domeBase - 14 * u, 8 * u)
    drawRect(wall, Offset(mx + 24 * u, domeBase - 14 * u), Size(20 * u, 14 * u))
    // minareler
    fun drawMinaret(cx: Float, baseY: Float, h2: Float, wmin: Float) {
        val top = baseY - h2
        drawRect(wall, Offset(cx - wmin / 2f, top), Size(wmin, h2))
        drawRect(wall, Offset(cx - wmin * .8f, baseY - h2 * .72f), Size(wmin * 1.6f, wmin * .35f))
        val topCap = Path().apply {
            moveTo(cx - wmin * .65f, top); lineTo(cx, top - wmin * 2.2f); lineTo(cx + wmin * .65f, top); close()
        }
        drawPath(topCap, wall)
    }
    // The minarets mirror each other 58u from the center, beyond the side drums, which end at 44u.
    drawMinaret(mx - 58 * u, domeBase, 76 * u, 7 * u)
    drawMinaret(mx + 58 * u, domeBase, 76 * u, 7 * u)
} }
