/*
 * Adapts the billing kit's product data to the ProductDetailsSource interface. fetchDetails
 * unwraps the ids for the kit's fetcher and posts the fetcher's result to mainHandler, where the
 * listener hears only success or failure and gets no data. Details are read separately through
 * getInAppProductDetails, which asks the kit for a purchase request and converts it by type:
 * in-app products become ManagedProductDetails, and subscriptions become SubscriptionDetails, with
 * each offer, pricing phase and recurrence mode copied field by field and each billing period
 * given a localized label from the app context.
 */
package accountkit2

import android.content.Context
import android.os.Handler
import product.ProductId
import app.billing4.ManagedProductDetails as StoreInAppProduct
import app.billing4.SubscriptionDetails as StoreSubscription
import billing.ManagedProductDetails
import billing.ProductDetails as ProductDetailsInfo
import billing.ProductDetailsSource
import billing.InAppProductId as ProductIdentifier
import billing.InAppSubscriptionDetails as SubscriptionDetails
import com.ralvalor.sdk.appkits.helper.sollevik.R
import com.ralvalor.sdk.billingkit.BillingComponents
import com.ralvalor.sdk.billingkit.BillingComponents.ProductDetailsFetcher.ProductDetailsResult

class ProductRepository(
    context: Context,
    private val mainHandler: Handler,
    private val billingKit: BillingComponents
) : ProductDetailsSource {
    /**
     * The application context is kept rather than the one passed in, so the repository holds no
     * Activity; it is only used for string lookups in getLocalizedPeriod.
     */
    private val context = context.applicationContext

    override fun fetchDetails(
        inAppProductIds: List<ProductIdentifier>,
        callback: ProductDetailsSource.Listener
    ) {
        // Each identifier's value is rewrapped in the kit's ProductId; order and duplicates carry
        // through unchanged, and an empty list is sent as an empty list.
        val innerProductIds = inAppProductIds.map { ProductId(it.value) }

        // The kit's callback is not handed to the listener directly; postQueryResult moves it onto
        // mainHandler's thread first.
        billingKit.productDetailsFetcher.fetchDetails(
            productIds = innerProductIds,
            callback = { result -> postQueryResult(result, callback) }
        )
    }

    /**
     * Returns null when the kit has no purchase request for the id. The when has no else branch,
     * so the request type can only be one of these two store types, and each is converted by its
     * own extension below.
     */
    override fun getInAppProductDetails(inAppProductId: ProductIdentifier): ProductDetailsInfo? {
        val purchaseRequest = billingKit.productDetailsFetcher
            .toPurchaseRequest(ProductId(inAppProductId.value))
            ?: return null

        return when (purchaseRequest) {
            is StoreInAppProduct -> purchaseRequest.toProductDetails()
            is StoreSubscription -> purchaseRequest.toSubscriptionDetails()
        }
    }

    /**
     * Turns an ISO 8601 period code into display text, for example "P3M" into the three-months
     * string. A code not in the list, such as "P2W", falls through and the raw code is used as the
     * label. The same text fills both the plain and pluralizable fields.
     */
    private fun getLocalizedPeriod(pricingPhases: StoreSubscription.PricingPhase) =
        when (pricingPhases.billingPeriod) {
            SDK_DURATION_WEEKLY -> context.getString(R.string.dynamic_screen_period_week)
            SDK_DURATION_MONTHLY -> context.getString(R.string.dynamic_screen_period_month)
            SDK_DURATION_QUARTERLY -> context.getString(R.string.dynamic_screen_period_three_months)
            SDK_DURATION_SEMI_ANNUALLY -> context.getString(R.string.dynamic_screen_period_six_months)
            SDK_DURATION_YEARLY -> context.getString(R.string.dynamic_screen_period_year)
            else -> pricingPhases.billingPeriod
        }.let {
            SubscriptionDetails.PricingPhase.I18n(billingPeriod = it, billingPeriodPluralizable = it)
        }

    /**
     * These codes are compared by exact string match against the store's billingPeriod.
     */
    internal companion object {
        private const val SDK_DURATION_WEEKLY = "P1W"
        private const val SDK_DURATION_MONTHLY = "P1M"
        private const val SDK_DURATION_QUARTERLY = "P3M"
        private const val SDK_DURATION_SEMI_ANNUALLY = "P6M"
        private const val SDK_DURATION_YEARLY = "P1Y"
    }

    private fun postQueryResult(
        result: ProductDetailsResult,
        callback: ProductDetailsSource.Listener
    ) {
        // Posting means the listener always runs on mainHandler's thread; the Boolean returned by
        // post is ignored.
        mainHandler.post { dispatchQueryResult(result, callback) }
    }

    private fun dispatchQueryResult(
        result: ProductDetailsResult,
        callback: ProductDetailsSource.Listener
    ) {
        // Only the result type is used: Success calls onSuccess, Error calls onFailure, and
        // anything they carry is dropped.
        when (result) {
            is ProductDetailsResult.Success -> callback.onSuccess()
            is ProductDetailsResult.Error -> callback.onFailure()
        }
    }

    private fun StoreInAppProduct.toProductDetails(): ManagedProductDetails {
        // Price fields are copied unchanged, with the amount kept in micros beside the already
        // formatted price.
        return ManagedProductDetails(
            inAppProductId = ProductIdentifier(this.productId.value),
            formattedPrice = this.formattedPrice,
            currencyCode = this.currencyCode,
            priceAmountMicros = this.priceAmountMicros
        )
    }

    private fun StoreSubscription.toSubscriptionDetails(): SubscriptionDetails {
        // Each store offer becomes one offer in the result, in the same order; a subscription with
        // no offers yields an empty list.
        return SubscriptionDetails(
            inAppProductId = ProductIdentifier(this.productId.value),
            offers = offers.map { offer -> offer.toOfferDetails() }
        )
    }

    private fun StoreSubscription.Offer.toOfferDetails(): SubscriptionDetails.Offer {
        // The product id is rewrapped for every offer, so each offer carries its own id.
        return SubscriptionDetails.Offer(
            id = this.id,
            basePlanId = this.basePlanId,
            token = this.token,
            tags = this.tags,
            pricingPhases = this.pricingPhases.map { it.toPricingPhases() },
            inAppProductId = ProductIdentifier(this.productId.value)
        )
    }

    private fun StoreSubscription.PricingPhase.toPricingPhases(): SubscriptionDetails.PricingPhase {
        // The raw billingPeriod code is kept next to its localized label in i18n, so callers get
        // both the code and the display text.
        return SubscriptionDetails.PricingPhase(
            billingCycleCount = this.billingCycleCount,
            billingPeriod = this.billingPeriod,
            formattedPrice = this.formattedPrice,
            priceAmountMicros = this.priceAmountMicros,
            currencyCode = this.currencyCode,
            recurrenceCode = this.recurrenceCode.toRecurrenceMode(),
            i18n = getLocalizedPeriod(this)
        )
    }

    private fun StoreSubscription.PricingPhase.RecurrenceMode.toRecurrenceMode(): SubscriptionDetails.PricingPhase.RecurrenceCode {
        // A one-to-one mapping with no else branch, so a new kit constant would stop this from
        // compiling until it is mapped.
        return when (this) {
            StoreSubscription.PricingPhase.RecurrenceMode.NON_RECURRING -> SubscriptionDetails.PricingPhase.RecurrenceCode.NON_RECURRING
            StoreSubscription.PricingPhase.RecurrenceMode.INFINITE_RECURRING -> SubscriptionDetails.PricingPhase.RecurrenceCode.INFINITE_RECURRING
            StoreSubscription.PricingPhase.RecurrenceMode.FINITE_RECURRING -> SubscriptionDetails.PricingPhase.RecurrenceCode.FINITE_RECURRING
            StoreSubscription.PricingPhase.RecurrenceMode.UNKNOWN -> SubscriptionDetails.PricingPhase.RecurrenceCode.UNKNOWN
        }
    }
}
