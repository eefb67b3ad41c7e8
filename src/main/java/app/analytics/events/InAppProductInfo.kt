/*
 * Holds an in-app product's SKU, currency code, numeric price and display price; the class is open
 * so it can be subclassed.
 */
package app.analytics.events

open class InAppProductInfo(
    val sku: String,
    val currencyCode: String,
    val priceFloat: Float,
    val priceWithCurrencyToDisplay: String,
) {
    override fun toString(): String {
        // Output looks like InApp{sku='a', currencyCode='USD', priceFloat='1.5',
        // priceWithCurrencyToDisplay='$1.50'}, with every value quoted, including the float.
        return "InApp{" +
            "sku='" + sku + '\''.toString() +
            ", currencyCode='" + currencyCode + '\''.toString() +
            ", priceFloat='" + priceFloat + '\''.toString() +
            ", priceWithCurrencyToDisplay='" + priceWithCurrencyToDisplay + '\''.toString() +
            '}'.toString()
    }
}
