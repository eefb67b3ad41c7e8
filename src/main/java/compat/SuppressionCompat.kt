/*
 * Attaches a suppressed exception, using Throwable.addSuppressed when the Android SDK level allows
 * it and the parent helper otherwise.
 */
package compat

import support.throwable.ThrowableSuppressionHelper

internal open class SuppressionCompat : ThrowableSuppressionHelper() {

    override fun addSuppressedSafely(cause: Throwable, exception: Throwable) {
        // An unknown SDK level counts as new enough. Outside Android, the Build class is missing,
        // so addSuppressed is used.
        if (isAndroidSdkAtLeast(19)) {
            cause.addSuppressed(exception)
        } else {
            super.addSuppressedSafely(cause, exception)
        }
    }

    private object AndroidVersion {
        /**
         * This is read by reflection, so the code also loads off Android. A missing class, a
         * non-Int value or a non-positive value all become null.
         */
        val sdkInt = try {
            val buildClass = Class.forName("android.os.Build\$VERSION")
            val sdkIntReflect = buildClass.getField("SDK_INT").get(null) as? Int
            if (sdkIntReflect?.let { it > 0 } == true) sdkIntReflect else null
        } catch (t: Throwable) {
            null
        }
    }

    private fun isAndroidSdkAtLeast(sdk: Int): Boolean {
        return AndroidVersion.sdkInt == null || AndroidVersion.sdkInt >= sdk
    }
}
