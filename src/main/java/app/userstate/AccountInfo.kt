/*
 * Parses the account-state JSON into AccountInfo with org.json. Fields read with get are required:
 * a missing or mistyped user_id, status, deletion_count_down_days, providers or provider field
 * makes fromJson throw JSONException. The email object may be absent, and then emailInfo is null.
 */
package app.userstate

import org.json.JSONObject

/** The account as the server knows it, from the account-state call. */
data class AccountInfo(
    val remoteId: String,
    val status: String,
    val deletionCountDownDays: Int,
    val emailInfo: EmailInfo?,
    val providers: List<ThirdPartyInfo>,
) {
    data class EmailInfo(val email: String, val verified: Boolean)

    data class ThirdPartyInfo(val provider: String, val providerUserId: String, val createdAt: Long, val updateAt: Long?)

    companion object {
        fun fromJson(stringifiedJson: String): AccountInfo {
            val json = JSONObject(stringifiedJson)
            val providers = json.getJSONArray("providers")
            return AccountInfo(
                remoteId = json.getString("user_id"),
                status = json.getString("status"),
                deletionCountDownDays = json.getInt("deletion_count_down_days"),
                emailInfo = json.optJSONObject("email")?.let { EmailInfo(it.getString("email"), it.getBoolean("verified")) },
                providers = (0 until providers.length()).map { i ->
                    providers.getJSONObject(i).run {
                        // Only update_at is optional in a provider entry. For example
                        // {"provider":"google","provider_user_id":"x","created_at":5} gives
                        // updateAt null.
                        ThirdPartyInfo(
                            getString("provider"),
                            getString("provider_user_id"),
                            getLong("created_at"),
                            if (has("update_at")) getLong("update_at") else null,
                        )
                    }
                },
            )
        }
    }
}
