/*
 * Tells an optional listener about a shake whenever one sensor reading's acceleration magnitude
 * exceeds 2.3 times earth gravity. The class does not register itself with SensorManager. When no
 * listener is set, readings are ignored.
 */
package sensor

import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import kotlin.math.sqrt

class ShakeDetector : SensorEventListener {

    private var listener: ShakeListener? = null

    override fun onSensorChanged(event: SensorEvent) {
        // Reading the field once gives the rest of the method one non-null reference.
        val listener = this.listener ?: return

        // Acceleration on each axis, expressed in multiples of earth gravity
        val gX = (event.values[0] / SensorManager.GRAVITY_EARTH).toDouble()
        val gY = (event.values[1] / SensorManager.GRAVITY_EARTH).toDouble()
        val gZ = (event.values[2] / SensorManager.GRAVITY_EARTH).toDouble()

        // A reading of (0, 0, 9.81) gives a magnitude of about 1.0, below the threshold.
        val gForce = sqrt(gX * gX + gY * gY + gZ * gZ)
        // Every reading above the threshold fires onShake, so one physical shake can trigger
        // several calls.
        if (gForce > SHAKE_THRESHOLD_GRAVITY) {
            listener.onShake()
        }
    }

    override fun onAccuracyChanged(sensor: Sensor, accuracy: Int) {
        // not implemented
    }

    fun setListener(listener: ShakeListener?) {
        this.listener = listener
    }

    interface ShakeListener {
        fun onShake()
    }

    companion object {
        private const val SHAKE_THRESHOLD_GRAVITY = 2.3
    }
}
