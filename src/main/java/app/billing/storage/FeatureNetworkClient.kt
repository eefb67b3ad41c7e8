/*
 * Fetches the account's ledger inventory over HTTP and turns the JSON reply into a
 * LedgerInventory. read builds the endpoint from baseUrl and sends it with an Authorization header
 * from the token provider. On 401 or 403 it retries once with a session token, then hands the body
 * to the JsonParser companion. The parser reads five top-level keys independently, and an absent
 * key gives an empty list, while a missing or mistyped field inside an entry raises JSONException.
 * Each HttpException or JSONException leaves read as an InventoryException, so callers catch only
 * that type.
 */
package app.billing.storage

import http.HttpClient
import http.HttpException
import ledger.LedgerConsumable
import ledger.LedgerFeature
import ledger.LedgerInventory
import ledger.LedgerProduct
import ledger.LedgerSubscription
import ledger.LedgerWallet
import ledger.Ledger.Platform
import ledger.TokenProvider
import org.json.JSONException
import org.json.JSONObject

internal class FeatureNetworkClient(
    private val useDevServer: Boolean,
    private val ledgerAccountTokenProvider: TokenProvider,
    private val networkManager: HttpClient,
) : FeatureNetwork {

    /**
     * Chosen on every access from useDevServer. The system property "ledger.baseUrl" points the
     * ledger at another server (a local one in runs).
     */
    private val baseUrl
        get() = System.getProperty("ledger.baseUrl") ?: if (useDevServer) {
            "https://dev.ledger.payments.example/"
        } else {
            "https://prod.ledger.payments.example/"
        }

    /** @throws InventoryException If something goes wrong */
    override fun read(): LedgerInventory {
        // baseUrl is evaluated again here, so a change to the ledger.baseUrl system property
        // between calls takes effect on the next read.
        val url = baseUrl + "/overview"
        // The account token is preferred and the session token is the fallback; with neither
        // present the call fails before any request is sent.
        val token = ledgerAccountTokenProvider.getToken() ?: ledgerAccountTokenProvider.getSessionToken()
            ?: throw InventoryException("No token")

        // First try
        var headers = HashMap<String, String>()
        // Type and value are joined by one space, e.g. a token of type Bearer and value abc gives
        // "Bearer abc".
        headers["Authorization"] = "${token.tokenType} ${token.accessToken}"

        // body comes from either the first request or the retry; every branch of the catch below
        // either yields a String or throws.
        val body = try {
            networkManager.get(url, headers)
        } catch (error: HttpException) {
            // In 401 or 403 we retry
            if (error.statusCode == 401 || error.statusCode == 403) {
                // Retry only once
                val retryToken = ledgerAccountTokenProvider.getSessionToken()
                    ?: throw InventoryException("No token")
                // A new map is built instead of reusing the first one, so the retry carries only
                // the session token's header.
                headers = HashMap<String, String>()
                headers["Authorization"] = "${retryToken.tokenType} ${retryToken.accessToken}"

                try {
                    networkManager.get(url, headers)
                } catch (retryError: HttpException) {
                    // A failed retry is not retried again, whatever its status code; its
                    // HttpException becomes the cause.
                    throw InventoryException("Failed to call url: $url", retryError)
                }
            } else {
                // Any other status, such as 500, fails at once without a retry.
                throw InventoryException("Failed to call url: $url", error)
            }
        }

        // Parsing sits outside the request try, so a JSONException here never triggers the retry
        // and is reported separately from network failures.
        return try {
            JsonParser.parseInventory(body)
        } catch (jsonException: JSONException) {
            // The message carries the URL and the raw body that failed to parse, with the
            // JSONException as cause.
            throw InventoryException("Failed to parse call from: $url with body: $body", jsonException)
        }
    }

    /**
     * Stateless parsing helpers; parseInventory is the only non-private member and calls the
     * others.
     */
    companion object JsonParser {

        /**
         * A missing key or a non-array value gives an empty list, while an entry lacking sku,
         * app_key, device_type, purchased_at, consumed or purchase_id throws JSONException.
         */
        private fun parseConsumables(obj: JSONObject, key: String): List<LedgerConsumable> {
            val array = obj.optJSONArray(key) ?: return emptyList()

            return ArrayList<LedgerConsumable>().apply {
                for (index in 0..<array.length()) {
                    val jsonObject = array.getJSONObject(index)

                    val sku = jsonObject.getString("sku")
                    val appKey = jsonObject.getString("app_key")
                    // Any device_type other than exactly "android" or "ios", including a different
                    // case such as "Android", maps to Platform.UNKNOWN rather than failing.
                    val deviceType = jsonObject.getString("device_type").let {
                        when (it) {
                            "android" -> Platform.ANDROID
                            "ios" -> Platform.IOS
                            else -> Platform.UNKNOWN
                        }
                    }
                    val purchasedAt = jsonObject.getLong("purchased_at")
                    val consumed = jsonObject.getBoolean("consumed")
                    // consumed_at is the only optional field of an entry; when it is absent the
                    // consumable gets null.
                    val consumedAt = jsonObject.parseOptionalLong("consumed_at")
                    val purchaseId = jsonObject.getString("purchase_id")

                    add(
                        LedgerConsumable(
                            sku = sku,
                            appKey = appKey,
                            deviceType = deviceType,
                            purchasedAt = purchasedAt,
                            consumed = consumed,
                            consumedAt = consumedAt,
                            purchaseId = purchaseId,
                        ),
                    )
                }
            }
        }

        /**
         * features is an object keyed by app key, each holding optional "android" and "ios"
         * objects whose keys are feature ids and whose values are ignored. For example {"app1":
         * {"android": {"pro": 1, "ads": 1}, "ios": {"pro": 1}}} yields three features: two Android
         * and one iOS for app1.
         */
        private fun parseFeatures(obj: JSONObject, key: String): List<LedgerFeature> {
            val featuresByAppKey = obj.optJSONObject(key) ?: return emptyList()

            return ArrayList<LedgerFeature>().apply {
                for (appKey in featuresByAppKey.keys()) {
                    // getJSONObject throws JSONException if an app key maps to anything but an
                    // object.
                    val takeoutFeatures = featuresByAppKey.getJSONObject(appKey)

                    // A missing or non-object "android" entry adds nothing; platform keys other
                    // than android and ios are skipped.
                    val androidFeatures =
                        takeoutFeatures.optJSONObject("android")?.keys() ?: emptyList<String>().iterator()
                    androidFeatures.forEach {
                        add(
                            LedgerFeature(
                                appKey = appKey,
                                deviceType = Platform.ANDROID,
                                featureId = it,
                            ),
                        )
                    }

                    val iosFeatures = takeoutFeatures.optJSONObject("ios")?.keys() ?: emptyList<String>().iterator()
                    iosFeatures.forEach {
                        add(
                            LedgerFeature(
                                appKey = appKey,
                                deviceType = Platform.IOS,
                                featureId = it,
                            ),
                        )
                    }
                }
            }
        }

        /** @return Long or null if not exists */
        private fun JSONObject.parseOptionalLong(key: String): Long? {
            // optLong returns the sentinel when the key is absent or its value can't be read as a
            // number, so both cases give null; otherwise getLong reads the value again.
            return if (optLong(key, Long.MIN_VALUE) == Long.MIN_VALUE) {
                null
            } else {
                getLong(key)
            }
        }

        /**
         * Same shape as consumables without the consumed fields; every field read below is
         * required.
         */
        private fun parseProducts(obj: JSONObject, key: String): List<LedgerProduct> {
            val array = obj.optJSONArray(key) ?: return emptyList()

            return ArrayList<LedgerProduct>().apply {
                for (index in 0..<array.length()) {
                    val jsonObject = array.getJSONObject(index)

                    val sku = jsonObject.getString("sku")
                    val appKey = jsonObject.getString("app_key")
                    val deviceType = jsonObject.getString("device_type").let {
                        when (it) {
                            "android" -> Platform.ANDROID
                            "ios" -> Platform.IOS
                            else -> Platform.UNKNOWN
                        }
                    }
                    val purchasedAt = jsonObject.getLong("purchased_at")
                    val purchaseId = jsonObject.getString("purchase_id")

                    add(
                        LedgerProduct(
                            sku = sku,
                            appKey = appKey,
                            deviceType = deviceType,
                            purchasedAt = purchasedAt,
                            purchaseId = purchaseId,
                        ),
                    )
                }
            }
        }

        /**
         * Every field is required, including introductory_offer_type, which must be present even
         * when is_in_introductory_offer is false; a missing one throws JSONException.
         */
        private fun parseSubscriptions(obj: JSONObject, key: String): List<LedgerSubscription> {
            val array = obj.optJSONArray(key) ?: return emptyList()

            return ArrayList<LedgerSubscription>().apply {
                for (index in 0..<array.length()) {
                    val jsonObject = array.getJSONObject(index)

                    val sku = jsonObject.getString("sku")
                    val appKey = jsonObject.getString("app_key")
                    val deviceType = jsonObject.getString("device_type").let {
                        when (it) {
                            "android" -> Platform.ANDROID
                            "ios" -> Platform.IOS
                            else -> Platform.UNKNOWN
                        }
                    }
                    val purchasedAt = jsonObject.getLong("purchased_at")
                    val isInIntroductoryOffer = jsonObject.getBoolean("is_in_introductory_offer")
                    val introductoryOfferType = jsonObject.getString("introductory_offer_type")
                    // The timestamp is copied as the raw long; no unit conversion happens here.
                    val currentPeriodEndAt = jsonObject.getLong("current_period_end_at")
                    val isCanceled = jsonObject.getBoolean("is_canceled")
                    val purchaseId = jsonObject.getString("purchase_id")

                    add(
                        LedgerSubscription(
                            sku = sku,
                            appKey = appKey,
                            deviceType = deviceType,
                            purchasedAt = purchasedAt,
                            isInIntroductoryOffer = isInIntroductoryOffer,
                            introductoryOfferType = introductoryOfferType,
                            currentPeriodEndAt = currentPeriodEndAt,
                            isCanceled = isCanceled,
                            purchaseId = purchaseId,
                        ),
                    )
                }
            }
        }

        /**
         * wallet maps currency to balance, e.g. {"EUR": 120, "USD": 0} gives two LedgerWallet
         * entries; a balance that isn't a number throws JSONException.
         */
        private fun parseWallet(obj: JSONObject, key: String): List<LedgerWallet> {
            val walletByCurrency = obj.optJSONObject(key) ?: return emptyList()

            return ArrayList<LedgerWallet>().apply {
                for (currency in walletByCurrency.keys()) {
                    val balance = walletByCurrency.getLong(currency)

                    val walletItem = LedgerWallet(
                        currency = currency,
                        balance = balance,
                    )

                    add(walletItem)
                }
            }
        }

        /**
         * Throws JSONException if body is not a JSON object, which read turns into an
         * InventoryException. The singular "wallet" key fills the wallets list.
         */
        fun parseInventory(body: String): LedgerInventory {
            val jsonObject = JSONObject(body)

            return LedgerInventory(
                subscriptions = parseSubscriptions(jsonObject, "subscriptions"),
                products = parseProducts(jsonObject, "products"),
                consumables = parseConsumables(jsonObject, "consumables"),
                features = parseFeatures(jsonObject, "features"),
                wallets = parseWallet(jsonObject, "wallet"),
            )
        }
    }
}
