/*
 * Converts a verified transaction to and from a compact JSON string, and back again. Each field is
 * stored under a one-letter key. Parse and build errors are rethrown as IllegalStateException, so
 * callers only need to handle that one exception type.
 */
package billing2

import product.ProductId
import billing.validation.PurchaseRepository
import billing.validation.TransactionJsonCodecContract
import org.json.JSONException
import org.json.JSONObject

internal class JsonTransactionCodec : TransactionJsonCodecContract {

    override fun fromJson(json: String): PurchaseRepository.VerifiedTransaction {
        return try {
            val jsonObject = JSONObject(json)
            val productId = ProductId(jsonObject.getString(PRODUCT))
            val token = jsonObject.getString(TOKEN)
            // If "q" is missing, the quantity defaults to 1, so JSON that holds only a product and
            // a token still decodes.
            val quantity = if (jsonObject.has(QUANTITY)) {
                jsonObject.getInt(QUANTITY)
            } else {
                1
            }
            PurchaseRepository.VerifiedTransaction(productId, token, quantity)
        } catch (e: JSONException) {
            throw IllegalStateException("Error while converting from JSON", e)
        }
    }

    override fun toJson(verifiedTransaction: PurchaseRepository.VerifiedTransaction): String {
        return try {
            val jsonObject = JSONObject()
            jsonObject.put(PRODUCT, verifiedTransaction.productId.value)
            jsonObject.put(TOKEN, verifiedTransaction.token)
            jsonObject.put(QUANTITY, verifiedTransaction.quantity)
            jsonObject.toString()
        } catch (e: JSONException) {
            throw IllegalStateException("Error while converting to JSON.", e)
        }
    }

    /**
     * These keys make up the encoded format. Renaming one leaves strings that were encoded earlier
     * unreadable by fromJson.
     */
    private companion object {
        private const val PRODUCT = "s"
        private const val TOKEN = "t"
        private const val QUANTITY = "q"
    }
}
