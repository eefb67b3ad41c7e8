/*
 * Gathers device facts and flattens them into one JSONObject in toJson. The sources are Build, the
 * ui mode service, display metrics, the default Locale and TimeZone, ActivityManager memory info
 * and StatFs on the data directory. Each build method fills a small private data class that toJson
 * reads once. Most numbers are written as strings, and memory and disk sizes are in gigabytes
 * rounded up to two decimals.
 */
package device.info

import android.app.ActivityManager
import android.app.Application
import android.app.UiModeManager
import android.content.Context
import android.content.res.Configuration
import android.content.res.Resources
import android.os.Build
import android.os.Environment
import android.os.StatFs
import com.ralvalor.sdk.eventkit.R
import java.math.BigDecimal
import java.math.RoundingMode
import java.util.Locale
import java.util.TimeZone
import org.json.JSONObject

/**
 * Collect various information about the current device.
 */
internal class DeviceInfoCollector(
    private val application: Application
) {
    fun toJson(): JSONObject {
        val brand = buildBrandInfo()
        val sdk = buildSdkInfo()
        val screen = buildScreenInfo()
        val country = buildLocaleInfo()
        val hardware = buildHardwareInfo()
        val theme = getThemeName()

        return JSONObject().apply {
            put("manufacturer", brand.manufacturer)
            put("device_model", brand.model)
            put("device_category", brand.device)
            // Joins "Android " with Build.VERSION.RELEASE, while system_version carries the
            // numeric SDK_INT level.
            put("system_name", "Android ${sdk.sdkName}")
            put("system_version", "${sdk.sdkInt}")
            put("screen_width", "${screen.width}")
            put("screen_height", "${screen.height}")
            // screen_density is filled from the string resource read by getLocalizedName, not from
            // display metrics.
            put("screen_density", screen.smallestWidth)
            put("country", country.country)
            // language holds Locale.toString, which also includes the country, such as en_US.
            put("language", country.language)
            put("timezone", country.timeZone)
            put("memory", "${hardware.memory}")
            put("disk_space", "${hardware.diskSpace}")
            put("current_system_theme", theme)
        }
    }

    private fun buildBrandInfo(): DeviceBrandInfo {
        return DeviceBrandInfo(
            Build.MANUFACTURER,
            getUiModeType(),
            Build.MODEL
        )
    }

    private fun buildSdkInfo(): SDKInfos {
        return SDKInfos(
            Build.VERSION.SDK_INT,
            Build.VERSION.RELEASE
        )
    }

    private fun buildScreenInfo(): ScreenInfo {
        return ScreenInfo(
            application.resources.displayMetrics.heightPixels,
            application.resources.displayMetrics.widthPixels,
            getLocalizedName()
        )
    }

    private fun buildLocaleInfo(): CountryTimeInfo {
        return CountryTimeInfo(
            Locale.getDefault().country,
            Locale.getDefault().toString(),
            TimeZone.getDefault().id
        )
    }

    private fun buildHardwareInfo(): HardwareInfo {
        val manager = (application.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager)
        val memInfo = ActivityManager.MemoryInfo()
        manager.getMemoryInfo(memInfo)

        // 1073741824 bytes is 1024^3, so 4294967296 total bytes gives 4.0.
        val memoryInGigaBytes: Double = memInfo.totalMem.toDouble() / 1073741824
        val memory = roundUpToTwoDecimals(memoryInGigaBytes)

        // This is the total size of the data partition, not its free space.
        val totalSpaceInBytes: Double = StatFs(Environment.getDataDirectory().absolutePath).totalBytes.toDouble()
        val totalSpaceInGigaBytes: Double = totalSpaceInBytes / 1073741824
        val diskSpace = roundUpToTwoDecimals(totalSpaceInGigaBytes)

        return HardwareInfo(
            memory,
            diskSpace
        )
    }

    private fun getUiModeType(): String {
        val systemService = application.getSystemService(Context.UI_MODE_SERVICE)
        // The cast assumes the service is available. UI_MODE_TYPE_NORMAL maps to "mobile", and any
        // unlisted mode type maps to "unknown".
        return when ((systemService as UiModeManager).currentModeType) {
            Configuration.UI_MODE_TYPE_APPLIANCE -> "appliance"
            Configuration.UI_MODE_TYPE_CAR -> "car"
            Configuration.UI_MODE_TYPE_DESK -> "desk"
            Configuration.UI_MODE_TYPE_NORMAL -> "mobile"
            Configuration.UI_MODE_TYPE_TELEVISION -> "television"
            Configuration.UI_MODE_TYPE_VR_HEADSET -> "vr"
            Configuration.UI_MODE_TYPE_WATCH -> "watch"
            else -> "unknown"
        }
    }

    private fun getThemeName(): String {
        val currentNightMode: Int =
            Resources.getSystem().configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK
        return when (currentNightMode) {
            Configuration.UI_MODE_NIGHT_NO -> "light"
            Configuration.UI_MODE_NIGHT_YES -> "dark"
            else -> "unknown"
        }
    }

    private fun getLocalizedName(): String {
        return application.resources.getString(R.string.eventkitStringId)
    }

    private fun roundUpToTwoDecimals(memory: Double): Double {
        // Converting through toString avoids binary-fraction digits. RoundingMode.UP rounds away
        // from zero, so 3.721 becomes 3.73 and 3.72 stays 3.72.
        return BigDecimal(memory.toString()).setScale(2, RoundingMode.UP).toDouble()
    }

    /**
     * Fields are in the order manufacturer, device, model, which matches buildBrandInfo, where
     * device receives the ui mode type.
     */
    private data class DeviceBrandInfo(
        val manufacturer: String,
        val device: String,
        val model: String
    )

    private data class SDKInfos(
        val sdkInt: Int,
        val sdkName: String
    )

    /**
     * Height comes first, so buildScreenInfo passes heightPixels before widthPixels.
     */
    private data class ScreenInfo(
        val height: Int,
        val width: Int,
        val smallestWidth: String
    )

    private data class CountryTimeInfo(
        val country: String,
        val language: String,
        val timeZone: String
    )

    private data class HardwareInfo(
        val memory: Double,
        val diskSpace: Double
    )
}
