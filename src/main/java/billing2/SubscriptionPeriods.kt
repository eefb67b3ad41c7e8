/*
 * Extracts a subscription period from the fourth dot-separated part of a product id. Any input
 * that does not fit falls back to a fixed default period.
 */
package billing2

import product.ProductId
import java.util.Locale

internal object SubscriptionPeriods {

    /**
     * For example, "a.b.c.p1m" gives "P1M". "a.b.c" has no fourth part, so the index error is
     * caught and "P3D" is returned.
     */
    fun normalizePeriod(subscriptionDetailsProductId: ProductId): String {
        val components = subscriptionDetailsProductId.value.split(".")
        try {
            val pattern = "^P(?:(\\d+Y)?(\\d+M)?(\\d+W)?(\\d+D)?)?$".toRegex()
            val period = components[3].uppercase(Locale.ROOT)
            if (pattern.matches(period)) {
                return period
            }
        } catch (ignored: Exception) {
            // Ignored
        }
        return "P3D"
    }

}
