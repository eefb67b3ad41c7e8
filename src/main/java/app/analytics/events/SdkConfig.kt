/*
 * Exposes the SDK's static entry points. initialize hands the host app's configuration,
 * capabilities and delegates to AppContainer, setDebugParams updates its debug store, and the
 * companion getters read services back from the container. The getters call AppContainer on every
 * access instead of caching, so they reflect whatever the container holds at that moment. A
 * missing product-details source is replaced with a stub that throws when used.
 */
package app.analytics.events

import app.config2.AppConfig
import app.di.AppContainer
import app.placement2.ActivityNavigator
import billing.Catalog
import billing.ProductDetails
import billing.ProductDetailsSource
import java.util.concurrent.TimeUnit
import sdk.config.SdkConfig as PageContainerCustomUi

abstract class SdkConfig {
    companion object {
        /**
         * Twelve hours, which is 43,200,000 ms; timeoutMillis returns this fixed value on every
         * read.
         */
        private val defaultTimeoutMillis: Long = TimeUnit.HOURS.toMillis(12)

        val timeoutMillis: Long
            get() = defaultTimeoutMillis

        val account: AccountService
            get() = AppContainer.accountService()

        val billing: BillingService
            get() = AppContainer.billingService()

        val country: ActivityNavigator
            get() = AppContainer.getActivityNavigator()

        val mobileServices: MobileServicesDelegate
            get() = AppContainer.mobileServicesService()

        fun initialize(
            baseConfig: AppConfig,
            appCapabilities: Set<Capability>,
            appPlacementKeyToRequirements: Map<String, Set<Capability>>,
            accountDelegate: AccountService,
            adsRewardDelegate: AdsRewardDelegate,
            billingDelegate: BillingService,
            countryDelegate: CountryDelegate,
            mobileServicesDelegate: MobileServicesDelegate,
            userQualifier: PremiumProvider,
            listener: AnalyticsListener,
            imageLoader: AssetLoading,
            inAppQuery: ProductDetailsSource?,
            pageContainerCustomUi: PageContainerCustomUi,
        ) {
            // A null source still yields a non-null query, so the container always receives an
            // object, though any product request then fails.
            val inAppProductQuery = inAppQuery ?: NoOpInAppProductQuery()
            // The order here differs from this method's parameters: imageLoader and the product
            // query come before the delegates. It has to match the positional order of
            // AppContainer.initialize.
            AppContainer.initialize(
                baseConfig,
                appCapabilities,
                appPlacementKeyToRequirements,
                imageLoader,
                inAppProductQuery,
                accountDelegate,
                adsRewardDelegate,
                billingDelegate,
                countryDelegate,
                mobileServicesDelegate,
                userQualifier,
                listener,
                pageContainerCustomUi
            )
        }

        fun setDebugParams(debugParams: DebugParams) {
            AppContainer.debugParamsStore().update(debugParams)
        }

    }

    /**
     * Both methods throw IllegalStateException. fetchDetails throws before the listener is ever
     * called, so the caller gets neither a success nor a failure callback.
     */
    private class NoOpInAppProductQuery : ProductDetailsSource {
        override fun fetchDetails(
            productIds: List<Catalog>,
            listener: ProductDetailsSource.Listener
        ) {
            throw IllegalStateException("Can't query in-app product details.")
        }

        override fun getInAppProductDetails(inAppProductId: Catalog): ProductDetails {
            throw IllegalStateException("Sku not supported: $inAppProductId")
        }
    }
}
