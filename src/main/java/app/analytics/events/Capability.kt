/*
 * Defines the closed family of capabilities, each of which maps a Context to an id string, and
 * builds a default set for the SDK. The set holds one internal capability per name from
 * SdkFormats.getFormatNames(), united with a fixed list of feature capabilities.
 */
package app.analytics.events

import android.content.Context
import app.garsarex.SdkFormats

sealed class Capability {
    abstract fun getId(context: Context): String

    companion object {
        /**
         * Evaluated once, when the companion object is first initialized, and shared after that.
         */
        val capabilities: Set<Capability> = capabilitiesOf()

        private fun capabilitiesOf(): Set<Capability> {
            return SdkFormats.getFormatNames().map {
                AndroidInternalCapability(it)
            }.toSet() + setOf(
                SdkFeatureCapability("inject_text_action"),
                SdkFeatureCapability("introductory_offer_placeholder"),
                SdkFeatureCapability("buy_cancel_navigation"),
                SdkFeatureCapability("web_view"),
                SdkFeatureCapability("web_view_purchase"),
                SdkFeatureCapability("web_view_navigate"),
                SdkFeatureCapability("inject_magic_link_action"),
                SdkFeatureCapability("inject_one_time_code_action"),
            )
        }
    }
}
