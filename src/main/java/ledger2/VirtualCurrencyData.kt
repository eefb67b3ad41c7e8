/*
 * Holds a virtual currency's name and balance as a serializable value, with name encoded under the
 * currency_name key.
 */
package ledger2

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.ralvalor.ai.telvelin.common.feature_ledger.VirtualCurrencyData")
data class VirtualCurrencyData(
    @SerialName("currency_name")
    val name: String,
    @SerialName("balance")
    val balance: Long
)
