/*
 * Converts rotation-vector events into a smoothed heading in degrees, corrected by the given
 * declination, and forwards accuracy changes unchanged. The three arrays are scratch buffers
 * reused on every event. Only the smoothed value carries over between events.
 */
package androidx.browser2

import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import kotlin.math.abs

class OrientationListener(
    private val declination: Float,
    private val heading: (Float) -> Unit,
    private val accuracy: (Int) -> Unit
) : SensorEventListener {
    /**
     * Null until the first event, which seeds the filter directly.
     */
    private var smooth: Double? = null
    private val rotation = FloatArray(9)
    private val angles = FloatArray(3)
    private val remapped = FloatArray(9)

    override fun onSensorChanged(e: SensorEvent) {
        SensorManager.getRotationMatrixFromVector(rotation, e.values)
        SensorManager.remapCoordinateSystem(rotation, SensorManager.AXIS_X, SensorManager.AXIS_Z, remapped)
        // Use the remapped matrix when the phone is held upright rather than flat
        val m = if (abs(rotation[8]) > 0.7f) rotation else remapped
        SensorManager.getOrientation(m, angles)
        // Adding 360 before the modulo keeps the result in 0–360; e.g. -170 + 5 + 360 gives 195.
        val azimuth = (Math.toDegrees(angles[0].toDouble()) + declination + 360) % 360
        // Low-pass filter along the shortest angular difference
        smooth = smooth?.let { (it + Qibla.diff(azimuth, it) * 0.25 + 360) % 360 } ?: azimuth
        heading(smooth!!.toFloat())
    }

    override fun onAccuracyChanged(sensor: Sensor?, a: Int) {
        accuracy(a)
    }
}
