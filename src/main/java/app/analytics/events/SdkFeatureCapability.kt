/*
 * The capability id is a fixed prefix plus featureKey; context is unused.
 */
package app.analytics.events

import android.content.Context

data class SdkFeatureCapability(private val featureKey: String) : Capability() {
    override fun getId(context: Context): String {
        return "ds_supported_feature_$featureKey"
    }
}
