/*
 * Validates purchases against a remote server and keeps a local record of the outcome. validate
 * turns the batch into JSON and posts it synchronously to an endpoint chosen once at construction
 * from the store and the production flag. parseResponse then turns the reply into statuses. Each
 * returned status is added to the repository when validated and removed from it when not. Whenever
 * the body cannot be built, the call fails or the reply cannot be used, the result falls back to
 * every stored verified transaction.
 */
package billing.validation

import app.mobile.MobileService
import com.ralvalor.sdk.billingkit.BillingConfig
import logging.Logger2
import product.ProductId
import app.billing5.RequestHeaders
import okhttp3.Call
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import okhttp3.ResponseBody
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import billing.validation.PurchaseRepository.VerifiedTransaction
import billing.validation.PurchaseValidator.TransactionStatus
import java.io.IOException

class ServerPurchaseValidator(
    private val billingConfig: BillingConfig,
    private val okHttpClient: OkHttpClient,
    private val verifiedTransactionRepository: PurchaseRepository,
    private val transactionValidatorConverter: TransactionValidatorConverter
) : PurchaseValidator {
    /**
     * Computed once during construction, so later changes to billingConfig's store or production
     * flag do not change the URL.
     */
    private val endpointUrl: String = buildEndpointUrl()

    /**
     * Top-level fields come from billingConfig, and each purchase becomes one entry in in_apps. A
     * JSONException thrown here is turned into the fallback by validate.
     */
    private fun buildRequestBody(purchases: Collection<PurchaseTransaction>): String {
        val jsonBody = JSONObject()
        jsonBody.put("installation_id", billingConfig.accountId)
        jsonBody.put("bundle", billingConfig.application.packageName)
        jsonBody.put("app_key", billingConfig.appId)
        val inApps = JSONArray()
        for (purchase: PurchaseTransaction in purchases) {
            val inApp = JSONObject()
            inApp.put("sku", purchase.productId.value)
            inApp.put("purchase_token", purchase.token)
            // The converter receives the entry before in_app_type is set, so any value it puts
            // under that key is overwritten by the put below.
            transactionValidatorConverter.validateTransaction(inApp, purchase)
            if (purchase.isSubscription) {
                inApp.put("in_app_type", "subscription")
            } else {
                inApp.put("in_app_type", "product")
            }
            inApps.put(inApp)
        }

        jsonBody.put("in_apps", inApps)
        return jsonBody.toString()
    }

    private fun parseResponse(
        response: Response,
        originalPurchases: Collection<PurchaseTransaction>
    ): List<TransactionStatus> {
        // A non-2xx reply is treated like an unreachable server: stored verified statuses are
        // returned rather than an error.
        if (response.isSuccessful.not()) {
            Logger2.log("TransactionValidator", "Fail to verify purchases. Response not successful.")
            return loadVerifiedStatuses()
        }
        val body: ResponseBody? = response.body
        if (body == null) {
            Logger2.log("TransactionValidator", "Fail to verify purchases. Empty body.")
            return loadVerifiedStatuses()
        }
        try {
            // Expects a top-level JSON array of objects with sku, purchase_token and is_active. A
            // missing key or a wrong type throws JSONException and sends the whole reply to the
            // fallback, not just the bad entry.
            val responseData: String = body.string()
            val inApps = JSONArray(responseData)
            val countOfStatuses: Int = inApps.length()
            val purchasesStatus: MutableList<TransactionStatus> = ArrayList()
            for (idx: Int in 0 until countOfStatuses) {
                val purchaseData: JSONObject = inApps.getJSONObject(idx)
                val sku: String = purchaseData.getString("sku")
                val token: String = purchaseData.getString("purchase_token")
                val isActive: Boolean = purchaseData.getBoolean("is_active")
                // The reply has no quantity, so it is taken from the first requested purchase with
                // the same sku. A sku that was not in the request keeps the default of 1.
                var quantity: Int = 1
                for (purchase: PurchaseTransaction in originalPurchases) {
                    if (purchase.productId.value == sku) {
                        quantity = purchase.quantity
                        break
                    }
                }
                val productId: ProductId = ProductId(sku)
                // is_active becomes isValidated, which decides in validate whether the record is
                // added to the repository or removed from it.
                purchasesStatus.add(TransactionStatus(productId, token, quantity, isActive))
            }
            return purchasesStatus
        } catch (jexc: JSONException) {
            Logger2.log(
                "TransactionValidator",
                "fail to parse purchases status from response."
            )
            return loadVerifiedStatuses()
        } catch (ioe: IOException) {
            Logger2.log(
                "TransactionValidator",
                "fail to parse purchases status from response."
            )
            return loadVerifiedStatuses()
        }
    }

    // Fallback used whenever the server cannot be asked: the locally stored verified transactions.
    private fun loadVerifiedStatuses(): List<TransactionStatus> {
        // Returns every stored record, not only those in the current request, and marks each one
        // validated.
        val result: MutableList<TransactionStatus> = ArrayList()
        for (purchase: VerifiedTransaction in verifiedTransactionRepository.loadAll()) {
            result.add(
                TransactionStatus(
                    purchase.productId,
                    purchase.token,
                    purchase.quantity,
                    true
                )
            )
        }
        return result
    }

    private fun buildEndpointUrl(): String {
        if (isHms()) {
            // HMS and other stores use separate hosts, and isNotProduction picks the dev host for
            // each.
            if (!billingConfig.isNotProduction) {
                return "https://hms-dot-billing.example/validate/standalone/purchase"
            }
            return "https://dev-dot-hms-dot-billing.example/validate/standalone/purchase"
        }

        if (!billingConfig.isNotProduction) {
            return "https://play-store-dot-billing.example/validate/standalone/purchase"
        }
        return "https://dev-dot-play-store-dot-billing.example/validate/standalone/purchase"
    }

    private fun isHms(): Boolean {
        return billingConfig.store == MobileService.HMS
    }

    override fun validate(transactions: Collection<PurchaseTransaction>): List<TransactionStatus> {
        // An empty batch makes no request and just reports the stored verified transactions.
        if (transactions.isEmpty()) {
            return loadVerifiedStatuses()
        }
        val requestData: String
        try {
            requestData = buildRequestBody(transactions)
        } catch (jexc: JSONException) {
            Logger2.log(
                "TransactionValidator",
                "Fail to generate data for purchase verification request."
            )
            return loadVerifiedStatuses()
        }

        val body: RequestBody = requestData.toRequestBody(JSON_MEDIA_TYPE)
        val requestBuilder: Request.Builder = Request.Builder().url(endpointUrl).post(body)
        RequestHeaders.addHeaders(requestBuilder, billingConfig)
        val okHttpRequest: Request = requestBuilder.build()
        // execute blocks the calling thread until the server replies or the call fails with an
        // IOException.
        val call: Call = okHttpClient.newCall(okHttpRequest)
        var response: Response
        try {
            response = call.execute()
        } catch (ex: IOException) {
            Logger2.log(
                "TransactionValidator",
                "Subscription verification request failed"
            )
            return loadVerifiedStatuses()
        }
        try {
            // use closes the response on every exit, including the return inside the block.
            response.use { theResponse ->
                    val purchasesStatuses: List<TransactionStatus> =
                        parseResponse(theResponse, transactions)
                    // Fallback results from parseResponse also pass through this loop. Since they
                    // are all validated they are added again, and a record whose stored form is
                    // already in the set leaves it unchanged.
                    for (status: TransactionStatus in purchasesStatuses) {
                        val transactionRecord: VerifiedTransaction =
                            transactionValidatorConverter.toVerifiedTransaction(status, transactions)
                        if (status.isValidated) {
                            verifiedTransactionRepository.add(transactionRecord)
                        } else {
                            verifiedTransactionRepository.remove(transactionRecord)
                        }
                    }
                    return purchasesStatuses
                }
        } catch (ex: IOException) {
            Logger2.log(
                "TransactionValidator",
                "Subscription verification request failed"
            )
            return loadVerifiedStatuses()
        }
    }

    companion object {
        private val JSON_MEDIA_TYPE: MediaType =
            "application/json; charset=utf-8".toMediaType()
    }
}
