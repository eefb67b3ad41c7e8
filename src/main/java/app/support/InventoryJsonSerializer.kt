/*
 * Converts a LedgerInventory into one JSONObject with the keys subscriptions, products,
 * consumables, features and wallet. Subscriptions, products and consumables become arrays of flat
 * objects that share the sku, app_key, device_type and purchased_at fields, with device_type
 * turned into a lowercase platform name. Features become nested objects keyed by app key, then
 * platform name, then feature id, and wallets become one object that maps currency to balance.
 * Only serializeInventory is visible outside this file.
 */
package app.support

import ledger.Ledger
import ledger.LedgerConsumable
import ledger.LedgerFeature
import ledger.LedgerInventory
import ledger.LedgerProduct
import ledger.LedgerSubscription
import ledger.LedgerWallet
import org.json.JSONArray
import org.json.JSONObject

fun LedgerInventory.serializeInventory(): JSONObject {
    val fullReport = JSONObject()
    fullReport.put("subscriptions", serializeSubscriptions(subscriptions))
    fullReport.put("products", serializeProducts(products))
    fullReport.put("consumables", serializeConsumables(consumables))
    fullReport.put("features", serializeFeatures(features))
    fullReport.put("wallet", serializeWallet(wallets))
    return fullReport
}

private fun platformName(platform: Ledger.Platform): String {
    // The when has no else branch, so a Platform value added later will not compile until it is
    // mapped here.
    return when (platform) {
        Ledger.Platform.ANDROID -> "android"
        Ledger.Platform.IOS -> "ios"
        Ledger.Platform.UNKNOWN -> "unknown"
    }
}

private fun serializeSubscriptions(subscriptions: List<LedgerSubscription>): JSONArray {
    val jsonSubscriptions = JSONArray()
    subscriptions.forEach { jsonSubscriptions.put(serializeSubscription(it)) }
    return jsonSubscriptions
}

private fun serializeSubscription(subscription: LedgerSubscription): JSONObject {
    val jsonSubscription = JSONObject()
    jsonSubscription.put("sku", subscription.sku)
    jsonSubscription.put("app_key", subscription.appKey)
    jsonSubscription.put("device_type", platformName(subscription.deviceType))
    jsonSubscription.put("purchased_at", subscription.purchasedAt)
    jsonSubscription.put("purchase_id", subscription.purchaseId)
    jsonSubscription.put("is_in_introductory_offer", subscription.isInIntroductoryOffer)
    jsonSubscription.put("introductory_offer_type", subscription.introductoryOfferType)
    jsonSubscription.put("current_period_end_at", subscription.currentPeriodEndAt)
    jsonSubscription.put("is_canceled", subscription.isCanceled)
    return jsonSubscription
}

private fun serializeProducts(products: List<LedgerProduct>): JSONArray {
    val jsonProducts = JSONArray()
    products.forEach { jsonProducts.put(serializeProduct(it)) }
    return jsonProducts
}

private fun serializeProduct(product: LedgerProduct): JSONObject {
    val jsonProduct = JSONObject()
    jsonProduct.put("sku", product.sku)
    jsonProduct.put("app_key", product.appKey)
    jsonProduct.put("device_type", platformName(product.deviceType))
    jsonProduct.put("purchased_at", product.purchasedAt)
    jsonProduct.put("purchase_id", product.purchaseId)
    return jsonProduct
}

private fun serializeConsumables(consumables: List<LedgerConsumable>): JSONArray {
    val jsonConsumables = JSONArray()
    consumables.forEach { jsonConsumables.put(serializeConsumable(it)) }
    return jsonConsumables
}

private fun serializeConsumable(consumable: LedgerConsumable): JSONObject {
    val jsonConsumable = JSONObject()
    jsonConsumable.put("sku", consumable.sku)
    jsonConsumable.put("app_key", consumable.appKey)
    jsonConsumable.put("device_type", platformName(consumable.deviceType))
    jsonConsumable.put("purchased_at", consumable.purchasedAt)
    jsonConsumable.put("consumed", consumable.consumed)
    // A null consumedAt leaves the consumed_at key out instead of writing a value for it.
    if (consumable.consumedAt != null) {
        jsonConsumable.put("consumed_at", consumable.consumedAt)
    }
    jsonConsumable.put("purchase_id", consumable.purchaseId)
    return jsonConsumable
}

private fun serializeFeatures(features: List<LedgerFeature>): JSONObject {
    val jsonFeatures = JSONObject()
    // For example, features (a, ANDROID, f1), (a, ANDROID, f2) and (b, IOS, f1) give
    // {"a":{"android":{"f1":{"id":"f1"},"f2":{"id":"f2"}}},"b":{"ios":{"f1":{"id":"f1"}}}}.
    features.groupBy { it.appKey }.forEach { (appKey, featureList) ->
        val jsonDeviceTypeMap = JSONObject()
        featureList.groupBy { it.deviceType }.forEach { (deviceType, deviceTypeMap) ->
            val jsonFeatureMap = JSONObject()
            deviceTypeMap.forEach { feature ->
                val jsonFeature = JSONObject()
                jsonFeature.put("id", feature.featureId)
                // Features with the same id under one app key and platform collapse into a single
                // entry.
                jsonFeatureMap.put(feature.featureId, jsonFeature)
                // Puts the same map object again for each feature, which ends the same as putting
                // it once after the loop.
                jsonDeviceTypeMap.put(platformName(deviceType), jsonFeatureMap)
            }
        }
        jsonFeatures.put(appKey, jsonDeviceTypeMap)
    }
    return jsonFeatures
}

private fun serializeWallet(wallets: List<LedgerWallet>): JSONObject {
    val jsonWallets = JSONObject()
    // Wallets that share a currency overwrite each other, so the last balance listed for that
    // currency is kept.
    wallets.forEach { jsonWallets.put(it.currency, it.balance) }
    return jsonWallets
}
