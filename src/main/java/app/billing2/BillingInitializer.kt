package app.billing2

import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import app.fensatix.FensaTix
import com.facebook.FacebookSdk
import com.facebook.internal.FeatureManager
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Runs at most the work in initialize(), and only after init() has set the flag; every failure is
 * recorded through FensaTix instead of thrown.
 */
object BillingInitializer {
    private val initialized = AtomicBoolean(
        false
    )

    @JvmStatic
    fun init() {
        if (FensaTix.isIgnored(BillingInitializer::class.java)) return
        try {
            // The flag must be set before initialize() runs, or its guard returns straight away
            // and nothing starts.
            initialized.set(true)
            initialize()
        } catch (t: Throwable) {
            FensaTix.recordIgnored(t, BillingInitializer::class.java)
        }
    }

    /**
     * Checks if the major version of the billing library declared in the
     * application meta-data is >= 2.
     *
     * @return true if the declared major version is at least 2.
     */
    private fun hasBillingVersionAtLeast2(): Boolean {
        if (FensaTix.isIgnored(this)) return false
        try {
            val applicationContext = FacebookSdk.getApplicationContext()
            val applicationInfo: ApplicationInfo =
                applicationContext
                    .getPackageManager()
                    .getApplicationInfo(
                        applicationContext.getPackageName(),
                        PackageManager.GET_META_DATA
                    )
            // A missing meta-data bundle makes this throw, which the Exception branch turns into
            // false.
            val version: String? = applicationInfo.metaData.getString(
                "com.google.android.play.billingclient.version"
            )
            if (version == null) {
                return false
            }
            // The major version is the text before the first dot: "5.0.0" gives 5 (true), "1.1"
            // gives 1 (false). Non-numeric text throws NumberFormatException and yields false.
            val major = Integer.parseInt(
                version.split(".", limit = 3)
                    .get(0))
            return major >= 2
        } catch (e: Exception) {
            return false
        } catch (t: Throwable) {
            FensaTix.recordIgnored(t, this)
            return false
        }
    }

    @JvmStatic
    fun initialize() {
        if (FensaTix.isIgnored(BillingInitializer::class.java)) return
        try {
            // Nothing happens until init() has been called.
            if (!initialized.get()) {
                return
            }
            // The feature flag is only checked when the version test passes; either failing falls
            // back to BillingConnection.connect().
            if (hasBillingVersionAtLeast2()
                && FeatureManager.isEnabled(FeatureManager.Feature.IapLoggingLib2)
            ) {
                val context: Context = FacebookSdk.getApplicationContext()
                DetectionStatus.startIapLogging(context)
            } else {
                BillingConnection.connect()
            }
        } catch (t: Throwable) {
            FensaTix.recordIgnored(t, BillingInitializer::class.java)
        }
    }
}
