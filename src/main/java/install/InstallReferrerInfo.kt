/*
 * Holds the install referrer details for one installation and serializes them to a flat JSON
 * object string whose snake_case keys match the properties one for one.
 */
package install

import org.json.JSONObject

internal data class InstallReferrerInfo(
    val installBeginTimestamp: Long,
    val installReferrer: String,
    val installationId: String,
    val instantParam: Boolean,
    val referrerClickTimestamp: Long
) {
    fun toJson(): String = JSONObject().apply {
        put("install_begin_timestamp", installBeginTimestamp)
        put("install_referrer", installReferrer)
        put("installation_id", installationId)
        put("instant_param", instantParam)
        put("referrer_click_timestamp", referrerClickTimestamp)
    }.toString()
}
