/*
 * Describes a subscription product. Sku, currency and prices go to InAppProductInfo, while trial
 * days, billing period and the period's display text stay private to this class.
 */
package app.analytics.events

class SubscriptionInApp(
    sku: String,
    currencyCode: String,
    priceFloat: Float,
    priceWithCurrency: String,
    private val numberDaysFreeTrial: Int,
    private val subscriptionPeriod: SubscriptionPeriod,
    private val subscriptionPeriodToDisplay: String
) : InAppProductInfo(sku, currencyCode, priceFloat, priceWithCurrency) {
    /**
     * Leaves out the subscriptionPeriod enum. It puts quotes around priceFloat as if it were text
     * and ends with a trailing space.
     */
    override fun toString(): String = "SubscriptionInApp{" +
            "sku='" + sku + '\'' +
            ", currencyCode='" + currencyCode + '\'' +
            ", priceFloat='" + priceFloat + '\'' +
            ", priceWithCurrencyToDisplay='" + priceWithCurrencyToDisplay + '\'' +
            ", numberDaysFreeTrial=" + numberDaysFreeTrial +
            ", subscriptionPeriodToDisplay='" + subscriptionPeriodToDisplay + '\'' +
            "} "

    enum class SubscriptionPeriod {
        WEEKLY,
        MONTHLY,
        QUARTERLY,
        HALF_YEARLY,
        YEARLY
    }
}
