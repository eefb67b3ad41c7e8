package migration

import android.content.SharedPreferences
import ledger.Ledger.Platform
import ledger.LedgerFeature
import org.json.JSONException
import org.json.JSONObject

/**
 * Reads the features that the account kit v1 stored (AccountStorageSharedPref: one JSON object a
 * feature, {"feature_id": ..., "feature_expiration_date": ...}, in the "features" string set).
 */
class MigrationAccountKitV1Manager(
    private val preferences: Lazy<SharedPreferences>,
    private val appKey: String,
) {
    /**
     * @return the stored v1 features, or null when v1 stored none
     */
    fun read(): List<LedgerFeature>? {
        val stored = preferences.value.getStringSet("features", null)
        if (stored.isNullOrEmpty()) return null
        return stored.mapNotNull { json ->
            try {
                LedgerFeature(appKey, Platform.ANDROID, JSONObject(json).getString("feature_id"))
            } catch (e: JSONException) {
                null
            }
        }
    }
}
