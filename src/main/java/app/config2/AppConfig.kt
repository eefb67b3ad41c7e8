/*
 * Holds the app's identifiers, mobile service, store distribution and enabled flag, and reads the
 * version name and code from the package manager when it is built. Instances come only from
 * create, which looks up the installation id first. If the package lookup fails, the version
 * fields fall back to fixed defaults.
 */
package app.config2

import android.app.Application
import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.os.Build
import android.util.Log
import app.distribution.StoreDistribution
import app.installation.InstallationIds
import app.mobile.MobileService

class AppConfig private constructor(
    val application: Application,
    val gcpId: String,
    val appId: String,
    val appToken: String,
    val installationId: String,
    val mobileService: MobileService,
    val storeDistribution: StoreDistribution,
    private val isEnabled: Boolean,
) {
    /**
     * Properties are set up in the order they are declared, so this must stay above versionName
     * and versionCode. Those two pass it to the companion helpers.
     */
    private val packageInfo: PackageInfo? = loadPackageInfo(application)
    val versionName: String = readVersionName(packageInfo)
    val versionCode: Long = readVersionCode(packageInfo)
    private val sdkVersion: String = "2.02.00"

    fun isEnabled(): Boolean = isEnabled

    companion object {
        fun create(
            app: Application,
            gcpId: String,
            appId: String,
            appToken: String,
            mobileService: MobileService,
            storeDistribution: StoreDistribution,
            isEnabled: Boolean
        ): AppConfig {

            // The installation id comes from InstallationIds, not from the caller, so every
            // instance built through create uses that value.
            val installationId = InstallationIds(app).installationId
            return AppConfig(
                application = app,
                gcpId = gcpId,
                appId = appId,
                appToken = appToken,
                installationId = installationId,
                mobileService = mobileService,
                storeDistribution = storeDistribution,
                isEnabled = isEnabled
            )
        }

        /**
         * Returns 0 when the package info is missing, so a failed lookup never leaves the version
         * code empty.
         */
        private fun readVersionCode(packageInfo: PackageInfo?): Long {
            if (packageInfo == null) {
                return 0L
            }
            // From API 28 the long version code is used. On older devices the int versionCode is
            // widened, so 42 becomes 42L.
            if (Build.VERSION.SDK_INT >= 28) {
                return packageInfo.longVersionCode
            }
            @Suppress("DEPRECATION")
            return packageInfo.versionCode.toLong()
        }

        /**
         * Both a missing package info and a null versionName give the same "invalid-version" text.
         */
        private fun readVersionName(packageInfo: PackageInfo?): String {
            if (packageInfo == null) {
                return "invalid-version"
            }
            return packageInfo.versionName ?: "invalid-version"
        }

        /**
         * Asks for the app's own package with flags 0. If the name is not found, it logs the error
         * and returns null.
         */
        private fun loadPackageInfo(context: Context): PackageInfo? {
            return try {
                context.packageManager.getPackageInfo(context.packageName, 0)
            } catch (e: PackageManager.NameNotFoundException) {
                logError("Impossible to getPackageInfo. packageName: " + context.packageName, e)
                null
            }
        }

        private fun logError(message: String, e: Exception) {
            Log.e("BaseConfig", message, e)
        }
    }

}
