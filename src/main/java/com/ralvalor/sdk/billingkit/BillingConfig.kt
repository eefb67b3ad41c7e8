package com.ralvalor.sdk.billingkit

import android.app.Application
import app.config2.AppConfig
import billing.validation.ProductType
import app.mobile.MobileService

/**
 * The class contains all the data to configure the service properly
 *
 * @param baseConfig contains all general configuration of the core module.
 * @param debugEnabled indicates that all debugging system should be enabled of the module
 * @param productTypes indicates the list of products that the kit should consider during its distribution
 * @param componentsDecorator allows to decorate components of the billing kit
 * @param overrides allows to override some parameters during purchase flow
 */
class BillingConfig private constructor(
        private val baseConfig: AppConfig,
        private val debugEnabled: Boolean,
        private val productTypes: List<ProductType>,
        val componentsDecorator: ComponentsDecorator?,
        val overrides: OverrideParameters) {
    /**
     * @return the application id
     */
    val appId: String get() {
        return baseConfig.appId
    }
    /**
     * @return the app secret key
     */
    val secretKey: String get() {
        return baseConfig.appToken
    }
    /**
     * @return the server url
     */
    val serverUrl: String get() {
        return baseConfig.versionName
    }

    /**
     * @return used application
     */
    internal val application: Application get() {
        return baseConfig.application
    }

    /**
     * @return unique id of user account
     */
    val accountId: String get() {
        return baseConfig.installationId
    }

    /**
     * @return the store
     */
    val store: MobileService get() {
        return baseConfig.mobileService
    }

    /**
     * @return the sdk version
     */
    val sdkVersion: String get() {
        return "5.06.01"
    }

    /**
     * @return the list of product types that kit should consider
     */
    val productList: List<ProductType> get() {
        return ArrayList(productTypes)
    }

    /**
     * @return true if debug mode is enabled
     */
    val isDebugEnabled: Boolean get() {
        return debugEnabled
    }

    /**
     * @return true if sandbox environment is used
     */
    val isNotProduction: Boolean get() {
        return !baseConfig.isEnabled()
    }

    /**
     * Builder class to build the config instance
     */
    class Builder() {
        private val productTypes: MutableSet<ProductType> = mutableSetOf()
        private var debugEnabled: Boolean = false
        private var componentsDecorator: ComponentsDecorator? = null
        private var overrides: OverrideParameters = OverrideParameters(null)
        private val productTypeSelector: ProductTypeSelector = ProductTypeSelector()
        /**
         * @param baseConfig contains all general configuration of the core module
         * @return the new billing config
         */
        fun build(baseConfig: AppConfig): BillingConfig {
            return BillingConfig(
                    baseConfig, debugEnabled, productTypes.toList(),
                    componentsDecorator, overrides
            )
        }

        /**
         * @param overrideParameters refers to the parameters that needs to be overrides
         * @return builder instance
         */
        fun setOverrides(overrideParameters: OverrideParameters): Builder {
            this.overrides = overrideParameters
            return this
        }

        /**
         * @param componentsDecorator allows to decorate the components of the billing kit
         * @return builder instance
         */
        fun setComponentsDecorator(componentsDecorator: ComponentsDecorator?): Builder {
            this.componentsDecorator = componentsDecorator
            return this
        }

        /**
         * @param block allows to configure the product types
         * @return builder instance
         */
        fun configure(block: ProductTypeSelector.() -> Unit): Builder {
            block(productTypeSelector)
            return this
        }

        /**
         * The basic interface of the builder configure method
         */
        interface ConfigureListener {
            /**
             * The method ensure the builder defined config
             */
            fun applyTo()
        }

        /**
         * The selector class of product types
         */
        inner class ProductTypeSelector : ConfigureListener {
            override fun applyTo() {
                addManagedProducts()
                addSubscriptions()
            }

            /**
             * Add Managed Products product type to manage them by the billing kit
             */
            fun addManagedProducts() {
                productTypes.add(ProductType.MANAGED_PRODUCT)
            }

            /**
             * Add Subscriptions product type to manage them by the billing kit
             */
            fun addSubscriptions() {
                productTypes.add(ProductType.SUBSCRIPTION)
            }
        }
    }

    /**
     * The parameters to override
     *
     * @param offers indicates whether the user is eligible to free trial
     */
    data class OverrideParameters(val offers: FreeTrialEligibility?) {
        /**
         * Allows to state whether user is eligible to free trial. It's up to you to determine this information.
         */
        sealed interface FreeTrialEligibility {
            data object EligibleToFreeTrial : FreeTrialEligibility

            data object NotEligibleToFreeTrial : FreeTrialEligibility
        }
    }

    fun interface ComponentsDecorator {
        /**
         * Allows to decorate the passed components with any custom components
         *
         * @param inComponents the billing components to decorate
         * @return the decorated billing components
         */
        fun decorate(inComponents: BillingComponents?): BillingComponents?
    }
}
