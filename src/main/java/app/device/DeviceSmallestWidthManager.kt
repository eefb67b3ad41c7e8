package app.device

import android.content.res.Configuration

/**
 * The screen-size category of the device, from its smallest width in dp.
 */
class DeviceSmallestWidthManager(private val configuration: () -> Configuration) {

    fun getDeviceSmallestWidthQualifier(): String {
        val smallestWidthDp = configuration().smallestScreenWidthDp
        return when {
            smallestWidthDp >= 720 -> "sw720dp"
            smallestWidthDp >= 600 -> "sw600dp"
            else -> "default"
        }
    }
}
