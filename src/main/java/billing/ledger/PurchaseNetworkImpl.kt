/*
 * Sends a batch of purchases to the ledger's Play Store validation endpoint and parses the reply
 * into a LedgerInventory. validatePurchases checks the input, picks the server, obtains a token,
 * and posts a JSON body built by toJsonArray together with the installation id. It then parses the
 * response. An empty list, a missing token, an HttpException and a JSONException are each logged
 * through Logger2 and thrown as LedgerException.
 */
package billing.ledger

import http.HttpClient
import http.HttpException
import ledger.Ledger.LedgerException
import ledger.Ledger.Purchase
import ledger.LedgerInventory
import ledger.Logger2
import ledger.TokenProvider
import app.billing.storage.FeatureNetworkClient.JsonParser as JsonNetworkParser
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class PurchaseNetworkImpl(
    private val sandbox: Boolean,
    private val installationId: String,
    private val ledgerAccountTokenProvider: TokenProvider,
    private val ledgerLogger: Logger2,
    private val networkManager: HttpClient
) : PurchaseNetwork {

    private fun logError(message: String, cause: Exception? = null) {
        // Every message carries the same validateSynchronously prefix, whichever step failed.
        ledgerLogger.logError("PurchaseNetworkImpl.validateSynchronously | $message", cause)
    }

    // The system property "ledger.baseUrl" points the ledger at another server (a local one in runs).
    private fun getBaseUrl(): String {
        // The property, when set, wins over the sandbox flag, which only chooses between the two
        // built-in hosts.
        return System.getProperty("ledger.baseUrl") ?: if (sandbox) {
            "https://dev.ledger.billing.example/"
        } else {
            "https://prod.ledger.billing.example/"
        }
    }

    override fun validatePurchases(purchases: List<Purchase>): LedgerInventory {
        if (purchases.isEmpty()) {
            logError("failed: empty purchase")
            throw LedgerException("Nothing to validate")
        }

        val url = getBaseUrl() + "/play-store/validate"

        // The account token is preferred, and the session token is asked for only when it is null.
        // The when below throws if both are null, which lets token be used as non-null afterwards.
        val token = ledgerAccountTokenProvider.getToken() ?: ledgerAccountTokenProvider.getSessionToken()
        when (token) {
            null -> {
                logError("failed: no token")
                throw LedgerException("No token")
            }

            else -> Unit
        }

        // The header is the token type and the access token joined by a space: type Bearer with
        // token abc gives "Bearer abc".
        val headers = mapOf("Authorization" to "${token.tokenType} ${token.accessToken}")
        val requestBody = JSONObject().apply {
            put("in_apps", toJsonArray(purchases))
            put("installation_id", installationId)
        }
        // Only HttpException is converted here, and its message is kept when present.
        val responseBody = try {
            networkManager.post(url, headers, requestBody)
        } catch (ioException: HttpException) {
            logError("NetworkException. requestBody: $requestBody", ioException)
            throw LedgerException(ioException.message ?: "Network issue", ioException)
        }
        return try {
            JsonNetworkParser.parseInventory(responseBody)
        } catch (exception: JSONException) {
            // The request body is logged on both failure paths, and the response body is logged
            // too when parsing fails.
            logError("requestBody: $requestBody | responseBody: $responseBody", exception)
            throw LedgerException("Json issue", exception)
        }
    }

    /**
     * Keeps the input order; each purchase becomes an object with sku, purchase_token and an
     * in_app_type of "product" or "subscription".
     */
    private fun toJsonArray(purchases: List<Purchase>): JSONArray {
        return JSONArray().apply {
            purchases.forEach {
                put(
                    JSONObject().apply {
                        put("sku", it.sku)
                        put("purchase_token", it.purchaseToken)
                        put("in_app_type", when (it.type) {
                            Purchase.PurchaseType.Product -> "product"
                            Purchase.PurchaseType.Subscription -> "subscription"
                        })
                    }
                )
            }
        }
    }
}
