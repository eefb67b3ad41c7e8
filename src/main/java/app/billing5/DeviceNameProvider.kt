/*
 * Builds an uppercase device label from the build manufacturer and model, using the default
 * locale's casing rules.
 */
package app.billing5

import android.os.Build
import java.util.Locale

object DeviceNameProvider {


    @JvmStatic
    fun getDeviceName(): String {
        val manufacturer: String = Build.MANUFACTURER
        val model = Build.MODEL
        val locale = Locale.getDefault()
        // The check is case-sensitive: "Acme" with "Acme X1" gives "ACME X1", while "Acme" with
        // "X1" gives "ACME - X1".
        return if (model.contains(manufacturer)) {
            model.uppercase(locale)
        } else {
            "$manufacturer - $model".uppercase(locale)
        }
    }
}
