package com.ralvalor.android.sdk.dynamic_screen.view.web

import actions.CloseAction
import actions.DataAction
import actions.NavigateAction
import actions.OnBoardingCompleteAction
import actions.PurchaseAction
import actions.ReturnToAppAction
import billing.ProductDetails as InAppProductDetails
import billing.InAppProductId
import billing.ManagedProductDetails
import billing.ProductDetailsSource
import billing.InAppSubscriptionDetails as SubscriptionDetails
import filters.ConstantFilter
import org.json.JSONObject
import app.analytics.events.BillingService.PurchaseFailureCallback

/**
 * Presenter for the dynamic screen web view.
 */
class SolleVikWebViewPresenter(
    private val screen: SolleVikWebViewContract.Screen,
    private val inAppProductDetailsProvider: ProductDetailsSource
) : SolleVikWebViewContract.UserAction {
    /**
     * SKUs the provider has no details for are dropped by mapNotNull, so the result can hold fewer
     * entries than requested, down to an empty object.
     */
    override fun getProductDetails(skus: Array<String>): String {
        val inAppProductIds = convertSkusToInAppProductIds(skus)
        val inAppProductsDetails = inAppProductIds.mapNotNull {
            inAppProductDetailsProvider.getInAppProductDetails(it)
        }
        return productDetailsToJsonString(inAppProductsDetails)
    }

    override fun markOnboardingAsCompleted() {
        // Uses target -1 with no next action candidates, and sets overrideOneTimeExecutedFilter,
        // unlike the XML-built action views that take these from attributes and children.
        val onboardingCompleteAction = OnBoardingCompleteAction(
            -1,
            nextActionCandidates = emptyList(),
            filter = ConstantFilter(true)
        )
        screen.executeAction(onboardingCompleteAction)
    }

    override fun purchaseProduct(productId: String, operationId: String) {
        // The callback answers the page's pending promise stored under operationId, so the id must
        // reach it unchanged.
        val buyCompletion = createBuyCompletion(productId, operationId)
        val action = PurchaseAction(
            priority = -1,
            sku = productId,
            isRestorable = false,
            offerType = buyCompletion,
            nextActionCandidates = emptyList(),
            filter = ConstantFilter(true)

        )
        screen.executeAction(action)
    }

    /**
     * navigationAction must be one of the four strings below; any other value throws
     * IllegalStateException. target is read only by navigate_to_target_action.
     */
    override fun executeNavigation(navigationAction: String, target: String) {
        val action = when (navigationAction) {
            "close_page_container_action" ->
                CloseAction(
                    -1,
                    emptyList(),
                    filter = ConstantFilter(true)
                )
            "close_navigation_graph_action" ->
                ReturnToAppAction(
                    -1,
                    emptyList(),
                    filter = ConstantFilter(true)
                )
            "navigate_to_target_action" ->
                NavigateAction(
                    -1,
                    target,
                    emptyList(),
                    filter = ConstantFilter(true)
                )
            "go_to_next_page_navigation_action" ->
                DataAction(
                    -1,
                    null,
                    null,
                    200,
                    emptyList(),
                    filter = ConstantFilter(true)
                )
            else -> throw IllegalStateException("Action not supported")
        }
        screen.executeAction(action)
    }

    override fun onBackPressed() {
        TODO("Not yet implemented")
    }

    /**
     * Convert the skus to in app product ids.
     * @param skus The skus to convert.
     * @return List of in app product ids.
     */
    private fun convertSkusToInAppProductIds(skus: Array<String>): List<InAppProductId> {
        return skus.map { InAppProductId(it) }
    }

    /**
     * Create a buy completion handler.
     * @param productId The product id.
     * @param operationId The operation id.
     * @return The buy completion handler.
     */
    private fun createBuyCompletion(
        productId: String,
        operationId: String
    ): PurchaseFailureCallback {
        // Every outcome resolves the page's promise with a JSON object whose "ok" flag tells
        // success or failure; the promise is never rejected from here.
        return object : PurchaseFailureCallback {
            override fun canceled() {
                val errorResponse = JSONObject().apply {
                    put("ok", false)
                    put("reason", "user_canceled")
                }.toString()
                val script = buildPendingBuyScript(operationId, errorResponse)
                screen.loadJavascript(script)
            }

            override fun failed() {
                val errorResponse = JSONObject().apply {
                    put("ok", false)
                    put("reason", "error")
                    put(
                        "errorMessage",
                        "An error occurred when purchasing the product $productId"
                    )
                }.toString()
                val script = buildPendingBuyScript(operationId, errorResponse)
                screen.loadJavascript(script)
            }

            override fun succeeded() {
                val successResponse = JSONObject().apply {
                    put("ok", true)
                }.toString()
                val script = buildPendingBuyScript(operationId, successResponse)
                screen.loadJavascript(script)
            }
        }
    }

    /**
     * Build the script resolving the pending buy of the given operation.
     * @param operationId The operation id.
     * @param response The JSON response passed to the pending buy.
     * @return The javascript URL to load.
     */
    private fun buildPendingBuyScript(operationId: String, response: String): String {
        // JSONObject.quote turns the id into a JS string literal with quotes and escapes, e.g. abc
        // becomes "abc", so quotes or backslashes in it stay inside the string.
        val script = "javascript:pendingBuys.get(${JSONObject.quote(operationId)})($response);"
        return script.replace("%", "\\u0025")
    }

    /**
     * Convert the list of in app productdetails to json string.
     * @param inAppProductsDetails The in app products details.
     * @return The json string.
     */
    private fun productDetailsToJsonString(inAppProductsDetails: List<InAppProductDetails>): String {
        // Maps each SKU to its details, e.g. {"sku1":{"kind":"subscription",...}}; if two details
        // share a SKU, the later one overwrites the earlier.
        val jsonList = JSONObject()

        inAppProductsDetails.forEach { productDetails ->
            val sku = productDetails.inAppProductId.value

            when (productDetails) {
                is SubscriptionDetails -> {
                    val introOffer = getIntroOffer(productDetails)
                    JSONObject().apply {
                        put("kind", "subscription")
                        put("sku", sku)
                        put("subscriptionPeriod", extractSubscriptionPeriod(productDetails))
                        put("subscriptionPriceDetails", getPriceDetails(productDetails))
                        if (introOffer != null) {
                            put("introOffer", introOffer)
                        } else {
                            // JSONObject.NULL keeps the key present with a null value; putting a
                            // Kotlin null would remove the key instead.
                            put("introOffer", JSONObject.NULL)
                        }
                    }
                }

                is ManagedProductDetails -> JSONObject().apply {
                    put("kind", "one_time_purchase")
                    put("sku", sku)
                    put("priceDetails", JSONObject().apply {
                        put("price", productDetails.priceAmount)
                        put("formattedPrice", productDetails.formattedPrice)
                        put("currencyCode", productDetails.currencyCode)
                    })
                }
            }.also {
                jsonList.put(sku, it)
            }
        }
        return jsonList.toString()
    }

    /**
     * Get the intro offer for the product.
     * @param productDetails The product details.
     * @return The intro offer JSON, or null if no offer matches.
     */
    private fun getIntroOffer(productDetails: SubscriptionDetails): JSONObject? {
        // Returns the intro of the first offer that has one. Offers with fewer than two pricing
        // phases are skipped, since a lone phase is only the base price.
        for (offer in productDetails.offers) {
            if (offer.pricingPhases.size < 2) continue

            // The first phase is treated as the intro; the base price is read from a last phase
            // elsewhere.
            val pricingPhase = offer.pricingPhases.first()

            // Checked in order, so a zero price counts as a free trial whatever its recurrence
            // code; a first phase matching none of the three cases moves on to the next offer.
            when {
                pricingPhase.priceAmountMicros == 0L -> {
                    // free trial - if price is 0, it must be a free trial
                    return JSONObject().apply {
                        put("kind", "free_trial")
                        put("duration", pricingPhase.billingPeriod)
                    }
                }
                pricingPhase.recurrenceCode ==
                        SubscriptionDetails.PricingPhase.RecurrenceCode.NON_RECURRING -> {
                    // paying up-front - if recurrenceCode is NON_RECURRING, it must be a paying
                    // up-front intro price
                    return JSONObject().apply {
                        put("kind", "pay_up_front")
                        put("duration", pricingPhase.billingPeriod)
                        put("priceDetails", formatPriceDetailsToJson(pricingPhase))
                    }
                }
                pricingPhase.recurrenceCode ==
                        SubscriptionDetails.PricingPhase.RecurrenceCode.FINITE_RECURRING -> {
                    // pay-as-you-go - if recurrenceCode is FINITE_RECURRING, it must be a pay-as-you-go
                    // intro price
                    return JSONObject().apply {
                        put("kind", "pay_as_you_go")
                        put("periodDuration", pricingPhase.billingPeriod)
                        // The number of intro periods, e.g. 3 means three periods at
                        // periodPriceDetails each before the base price applies.
                        put("periodCount", pricingPhase.billingCycleCount)
                        put("periodPriceDetails", formatPriceDetailsToJson(pricingPhase))
                    }
                }
            }
        }
        return null
    }

    /**
     * Format the price details to json.
     * @param pricingPhase The pricing phase.
     * @return The price details JSON.
     */
    private fun formatPriceDetailsToJson(pricingPhase: SubscriptionDetails.PricingPhase): JSONObject {
        return JSONObject().apply {
            put("price", pricingPhase.priceAmount)
            put("formattedPrice", pricingPhase.formattedPrice)
            put("currencyCode", pricingPhase.currencyCode)
        }
    }

    /**
     * Extract the subscription period from the product details.
     * @param productDetails The product details.
     * @return The subscription period.
     */
    private fun extractSubscriptionPeriod(productDetails: SubscriptionDetails): String {
        // Period text comes from the last phase of the first offer; this requires at least one
        // offer with at least one phase.
        return productDetails.offers.first().pricingPhases.last().i18n.billingPeriod
    }

    /**
     * Get the price details for the product.
     * @param productDetails The product details.
     * @return The price details JSON.
     */
    private fun getPriceDetails(productDetails: SubscriptionDetails): JSONObject {
        // Base price comes from the last phase of the last offer, which can be a different offer
        // from the one used for the period and the intro.
        return formatPriceDetailsToJson(productDetails.offers.last().pricingPhases.last())
    }
}
