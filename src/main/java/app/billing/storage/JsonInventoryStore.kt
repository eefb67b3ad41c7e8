/*
 * Persists a ledger inventory as one JSON string under a single shared-preferences key and
 * rebuilds it on read. Writing walks the inventory's five lists through per-item converters into
 * nested JSON arrays, and reading reverses the same field names through matching parsers. Each
 * converter and parser pair must agree on key names and value types, and the Platform helpers at
 * the end map the device type in both directions. The preferences object is resolved lazily, on
 * the first read or write.
 */
package app.billing.storage

import android.content.SharedPreferences
import ledger.Ledger.Platform
import ledger.LedgerConsumable
import ledger.LedgerFeature
import ledger.LedgerInventory
import ledger.LedgerProduct
import ledger.LedgerSubscription
import ledger.LedgerWallet
import org.json.JSONArray
import org.json.JSONObject

/**
 * All state lives in the preferences, so the class itself keeps nothing between calls.
 */
class JsonInventoryStore(
    private val preferences: Lazy<SharedPreferences>,
) : InventoryStorage {

    /**
     * Passing null clears the stored inventory, so a later read returns null. commit() writes
     * synchronously on the calling thread, and its boolean result is dropped.
     */
    override fun write(inventory: LedgerInventory?) {
        preferences.value
            .edit()
            .apply { if (inventory == null) remove(KEY) else putString(KEY, inventoryToJson(inventory).toString()) }
            .commit()
    }

    override fun read(): LedgerInventory? {
        // Using a sentinel default tells an absent key apart from a stored value without a
        // separate contains() check.
        val raw = preferences.value.getString(KEY, NO_STORAGE)
        if (raw == NO_STORAGE) return null
        // Malformed JSON or a missing required field makes the JSONObject constructor or a get*
        // call throw JSONException out of read, rather than returning null.
        return raw?.let { parseInventory(JSONObject(it)) }
    }

    /**
     * Key names here must match the ones parseInventory reads back; wallets is the only list a
     * reader tolerates as missing.
     */
    private fun inventoryToJson(ledgerInventory: LedgerInventory): JSONObject {
        return JSONObject().apply {
            put("subscriptions", subscriptionsToJson(ledgerInventory.subscriptions))
            put("products", productsToJson(ledgerInventory.products))
            put("consumables", consumablesToJson(ledgerInventory.consumables))
            put("features", featuresToJson(ledgerInventory.features))
            put("wallets", walletsToJson(ledgerInventory.wallets))
        }
    }

    private fun subscriptionsToJson(subscriptions: List<LedgerSubscription>): JSONArray {
        return JSONArray().apply {
            subscriptions.forEach { put(subscriptionToJson(it)) }
        }
    }

    private fun subscriptionToJson(subscription: LedgerSubscription): JSONObject {
        return JSONObject().apply {
            put("sku", subscription.sku)
            put("app_key", subscription.appKey)
            put("device_type", subscription.deviceType.toJsonString())
            put("purchased_at", subscription.purchasedAt)
            put("purchase_id", subscription.purchaseId)
            put("is_in_introductory_offer", subscription.isInIntroductoryOffer)
            put("introductory_offer_type", subscription.introductoryOfferType)
            put("current_period_end_at", subscription.currentPeriodEndAt)
            put("is_canceled", subscription.isCanceled)
        }
    }

    private fun productsToJson(products: List<LedgerProduct>): JSONArray {
        return JSONArray().apply {
            products.forEach { put(productToJson(it)) }
        }
    }

    private fun productToJson(product: LedgerProduct): JSONObject {
        return JSONObject().apply {
            put("sku", product.sku)
            put("app_key", product.appKey)
            put("device_type", product.deviceType.toJsonString())
            put("purchased_at", product.purchasedAt)
            put("purchase_id", product.purchaseId)
        }
    }

    private fun consumablesToJson(consumables: List<LedgerConsumable>): JSONArray {
        return JSONArray().apply {
            consumables.forEach { put(consumableToJson(it)) }
        }
    }

    /**
     * If consumedAt is null, put(String, Object) drops the key, so the stored object has no
     * consumed_at and readOptionalLong turns that gap back into null.
     */
    private fun consumableToJson(ledgerConsumable: LedgerConsumable): JSONObject {
        return JSONObject().apply {
            put("sku", ledgerConsumable.sku)
            put("app_key", ledgerConsumable.appKey)
            put("device_type", ledgerConsumable.deviceType.toJsonString())
            put("purchased_at", ledgerConsumable.purchasedAt)
            put("consumed", ledgerConsumable.consumed)
            put("consumed_at", ledgerConsumable.consumedAt)
            put("purchase_id", ledgerConsumable.purchaseId)
        }
    }

    private fun featuresToJson(features: List<LedgerFeature>): JSONArray {
        return JSONArray().apply {
            features.forEach { put(featureToJson(it)) }
        }
    }

    private fun featureToJson(feature: LedgerFeature): JSONObject {
        return JSONObject().apply {
            put("app_key", feature.appKey)
            put("device_type", feature.deviceType.toJsonString())
            put("feature_id", feature.featureId)
        }
    }

    private fun walletsToJson(wallets: List<LedgerWallet>): JSONArray {
        return JSONArray().apply {
            wallets.forEach { put(walletToJson(it)) }
        }
    }

    /**
     * The balance is written as a number and read back with getLong, so it round-trips as a whole
     * value.
     */
    private fun walletToJson(wallet: LedgerWallet): JSONObject {
        return JSONObject().apply {
            put("currency", wallet.currency)
            put("balance", wallet.balance)
        }
    }

    /**
     * Four lists are required, and getJSONArray throws JSONException if one is absent. wallets
     * uses optJSONArray, so JSON without it, such as
     * {"subscriptions":[],"products":[],"consumables":[],"features":[]}, reads back with an empty
     * wallet list.
     */
    private fun parseInventory(jsonObject: JSONObject): LedgerInventory {
        return LedgerInventory(
            subscriptions = parseSubscriptions(jsonObject.getJSONArray("subscriptions")),
            products = parseProducts(jsonObject.getJSONArray("products")),
            consumables = parseConsumables(jsonObject.getJSONArray("consumables")),
            features = parseFeatures(jsonObject.getJSONArray("features")),
            wallets = jsonObject.optJSONArray("wallets")?.let { json -> parseWallets(json) } ?: emptyList(),
        )
    }

    /**
     * Builds the list by index in stored order, so an empty array yields an empty list.
     */
    private fun parseSubscriptions(jsonArray: JSONArray): List<LedgerSubscription> {
        return (0 until jsonArray.length()).map { index ->
            parseSubscription(jsonArray.getJSONObject(index))
        }
    }

    /**
     * purchase_id and is_canceled are the lenient fields: a missing purchase_id becomes an empty
     * string and a missing is_canceled becomes false. Every other field must be present with the
     * right type.
     */
    private fun parseSubscription(subscription: JSONObject): LedgerSubscription {
        return LedgerSubscription(
            sku = subscription.getString("sku"),
            appKey = subscription.getString("app_key"),
            deviceType = subscription.getString("device_type").toPlatform(),
            purchasedAt = subscription.getLong("purchased_at"),
            purchaseId = subscription.optString("purchase_id"),
            isInIntroductoryOffer = subscription.getBoolean("is_in_introductory_offer"),
            introductoryOfferType = subscription.getString("introductory_offer_type"),
            currentPeriodEndAt = subscription.getLong("current_period_end_at"),
            isCanceled = subscription.optBoolean("is_canceled"),
        )
    }

    private fun parseProducts(jsonArray: JSONArray): List<LedgerProduct> {
        return (0 until jsonArray.length()).map { index ->
            parseProduct(jsonArray.getJSONObject(index))
        }
    }

    /**
     * Only purchase_id may be missing here; it defaults to an empty string.
     */
    private fun parseProduct(product: JSONObject): LedgerProduct {
        return LedgerProduct(
            sku = product.getString("sku"),
            appKey = product.getString("app_key"),
            deviceType = product.getString("device_type").toPlatform(),
            purchasedAt = product.getLong("purchased_at"),
            purchaseId = product.optString("purchase_id"),
        )
    }

    private fun parseConsumables(jsonArray: JSONArray): List<LedgerConsumable> {
        return (0 until jsonArray.length()).map { index ->
            parseConsumable(jsonArray.getJSONObject(index))
        }
    }

    /**
     * consumed_at may be absent and is then read as null, consumed is required, and a missing
     * purchase_id defaults to an empty string.
     */
    private fun parseConsumable(consumable: JSONObject): LedgerConsumable {
        return LedgerConsumable(
            sku = consumable.getString("sku"),
            appKey = consumable.getString("app_key"),
            deviceType = consumable.getString("device_type").toPlatform(),
            purchasedAt = consumable.getLong("purchased_at"),
            consumedAt = consumable.readOptionalLong("consumed_at"),
            consumed = consumable.getBoolean("consumed"),
            purchaseId = consumable.optString("purchase_id"),
        )
    }

    private fun parseFeatures(jsonArray: JSONArray): List<LedgerFeature> {
        return (0 until jsonArray.length()).map { index ->
            parseFeature(jsonArray.getJSONObject(index))
        }
    }

    /**
     * All three fields are required; a feature stores no sku or purchase data.
     */
    private fun parseFeature(feature: JSONObject): LedgerFeature {
        return LedgerFeature(
            appKey = feature.getString("app_key"),
            deviceType = feature.getString("device_type").toPlatform(),
            featureId = feature.getString("feature_id"),
        )
    }

    private fun parseWallets(jsonArray: JSONArray): List<LedgerWallet> {
        return (0 until jsonArray.length()).map { index ->
            parseWallet(jsonArray.getJSONObject(index))
        }
    }

    private fun parseWallet(wallet: JSONObject): LedgerWallet {
        return LedgerWallet(
            currency = wallet.getString("currency"),
            balance = wallet.getLong("balance"),
        )
    }

    /**
     * Must stay the exact inverse of toPlatform, so that a written device_type always parses back.
     * The when is exhaustive, so adding a Platform value forces a new branch here.
     */
    private fun Platform.toJsonString(): String {
        return when (this) {
            Platform.ANDROID -> "android"
            Platform.IOS -> "ios"
            Platform.UNKNOWN -> "unknown"
        }
    }

    /**
     * Any string other than the three produced by toJsonString, such as "web", makes error() throw
     * IllegalStateException, which propagates out of read.
     */
    private fun String.toPlatform(): Platform {
        return when (this) {
            "android" -> Platform.ANDROID
            "ios" -> Platform.IOS
            "unknown" -> Platform.UNKNOWN
            else -> throw error("Unknown key: $this")
        }
    }

    // Long.MIN_VALUE marks a missing or non-numeric value, which is read as null.
    private fun JSONObject.readOptionalLong(key: String): Long? {
        // A key that holds exactly Long.MIN_VALUE also reads as null. For {"consumed_at": 1700},
        // optLong returns 1700, so getLong runs and returns that value.
        if (this.optLong(key, Long.MIN_VALUE) == Long.MIN_VALUE) return null
        return this.getLong(key)
    }

    companion object {
        /**
         * Passed only as the getString default so read can detect an absent key; write never
         * stores it.
         */
        private const val NO_STORAGE = "no_storage"
        /**
         * The whole inventory sits under this one key, so each write replaces the previous
         * inventory entirely.
         */
        private const val KEY = "inventory"
    }
}
