package com.ralvalor.sdk.billingkit

import android.app.Activity
import app.billing4.ProductDetails
import app.billing4.SubscriptionDetails
import billing.purchase.PurchasedProduct
import results.ProductDetailsResult as PurchasableProduct
import billing3.Purchase2 as Purchase
import product.ProductId

/**
 * The common components that gives from the billing manager to process client requests.
 */
interface BillingComponents {
    /**
     * @return billing connection
     */
    val connection: BillingConnection

    /**
     * @return store connection to be notified and send purchase request to supported platforms
     */
    val storeConnection: StoreConnection

    /**
     * @return purchase store to interact with purchases
     */
    val purchaseStore: PurchaseStore

    /**
     * @return product details fetcher to interact with store products
     */
    val productDetailsFetcher: ProductDetailsFetcher

    /**
     * @return purchase flow that binds the connection to the store service
     */
    val purchaseFlow: PurchaseFlow

    /**
     * @return purchase callback to be notified about purchase results
     */
    val purchaseCallback: PurchaseCallback

    /**
     * Interaction with billing client implementation (store service)
     */
    interface BillingConnection {
        /**
         * @param details the passing details to create result
         * @return created result taking into consideration the data
         */
        fun createResult(details: ProductDetails): PurchasableProduct

        /**
         * @param details details to transform
         * @return transformed status code
         */
        fun toStatusCode(details: SubscriptionDetails): Int
    }

    /**
     * Interaction with store connection
     */
    interface StoreConnection {
        /**
         * @return status of the store connection
         */
        val status: ConnectionState

        /**
         * Establish the connection with the store
         */
        fun connect()

        fun addListener(listener: StoreConnectionListener)

        fun removeListener(listener: StoreConnectionListener)

        /**
         * State of the store connection
         */
        sealed interface ConnectionState {
            /**
             * Contains all checkers of the ConnectionState
             */
            companion object ConnectionStateChecks {
                /**
                 * @return true when the connection attempt with the store is finished
                 */
                fun ConnectionState.isFinished(): Boolean {
                    return when (this) {
                        Idle, Initializing -> false
                        is Initialized -> true
                    }
                }
            }

            /**
             * Initial status of connection
             */
            data object Idle : ConnectionState

            /**
             * The client is currently establishing the communication channel
             */
            data object Initializing : ConnectionState

            /**
             * Indicates the connection state with a store
             */
            data class Initialized(val success: Boolean) : ConnectionState
        }

        /**
         * The interface to implement to be notified about store connection status changes
         */
        fun interface StoreConnectionListener {
            /**
             * @param state the current status of the connection
             */
            fun onStateChanged(state: ConnectionState)
        }
    }

    /**
     * Contract to interact with purchases which is cached by repository
     */
    interface PurchaseStore {
        /**
         * @param callback callback to invoke when purchased are loaded
         */
        fun loadAll(callback: PurchasesCallback)

        /**
         * @return the list of all active purchases
         */
        fun getAll(): List<PurchasedProduct>

        /**
         * @param purchasedProduct the product which we need to check the ownership
         * @return true when the product is owned by the user
         */
        fun isOwned(purchasedProduct: PurchasedProduct): Boolean

        /**
         * Interface to asynchronously process the purchased list
         */
        fun interface PurchasesCallback {
            /**
             * @param purchases the list of loaded purchases
             */
            fun onPurchases(purchases: List<PurchasedProduct>)
        }
    }

    /**
     * Allows to communicate with the store
     */
    interface ProductDetailsFetcher {
        /**
         * @param productId the product id to read data
         * @return the product details, or null when none are loaded for it
         */
        fun toPurchaseRequest(productId: ProductId): ProductDetails?

        /**
         * @param productIds the list of products to fill in the purchase flow result
         * @return how result looks like
         */
        fun queryDetailsResult(productIds: List<ProductId>): ProductDetailsResult

        /**
         * @param productIds  the list of product ids to fetch details
         * @param callback the callback to construct result
         */
        fun fetchDetails(productIds: List<ProductId>, callback: ProductDetailsCallback)

        /**
         * The interface that creates product details result in asynchronous way
         */
        fun interface ProductDetailsCallback {
            /**
             * @param result the result to notify the caller
             */
            fun onResult(result: ProductDetailsResult)
        }

        /**
         * The type of the query results
         */
        sealed interface ProductDetailsResult {
            /**
             * @property detailsList the details list of the products
             */
            data class Success(val detailsList: List<ProductDetails>) : ProductDetailsResult

            /**
             * Indicates that the request finished with error
             */
            data object Error : ProductDetailsResult
        }
    }

    /**
     * Allows to interact with the store service to launch the purchase process
     */
    interface PurchaseFlow {
        /**
         *
         * Based on the given product details launch the purchase flow and notify the result
         *
         * @param activity the activity from which the flow is launched
         * @param details  the details to launch the purchase flow
         * @param params   the params for the purchase
         * @param callback the callback of the purchase flow
         */
        fun launchFlow(
                activity: Activity,
                details: PurchasableProduct,
                params: Map<*, *>,
                callback: PurchaseFlowCallback
        )

        /**
         * Defined purchase result
         */
        sealed class PurchaseFlowResult {
            /**
             * User canceled purchase process
             */
            data object Canceled : PurchaseFlowResult()

            /**
             * The purchase flow succeeded
             */
            data object Succeeded : PurchaseFlowResult()

            /**
             * In case if something went wrong
             */
            data object Failed : PurchaseFlowResult()
        }

        /**
         * Basic interface of the purchase flow callback
         */
        fun interface PurchaseFlowCallback {
            /**
             * @param result the results of the purchase flow
             */
            fun onFlowResult(result: PurchaseFlowResult)
        }
    }

    /**
     * Listener to be notified about purchase results
     */
    interface PurchaseCallback {
        /**
         * @param callback the callback to notify when the purchase is done
         */
        fun onResult(callback: PurchaseResultCallback)

        /**
         * The callback to be notified when the result of the purchase is done
         */
        fun interface PurchaseResultCallback {
            /**
             * @param purchase the result of the flow
             */
            fun onPurchaseResult(purchase: Purchase)
        }
    }
}
