/*
 * Implements ConsentManager so that consent is never required or shown. loadConsentRequirement
 * reports false synchronously, and the other methods do nothing, so neither onShown nor onNotShown
 * is ever called.
 */
package app.consent3

import android.app.Activity
import com.ralvalor.sdk.adskit.consent.ConsentManager
import com.ralvalor.sdk.adskit.consent.UserConsentListener

internal class NoOpConsentManager : ConsentManager {

    override fun loadConsentRequirement(onLoadFinished: (Boolean) -> Unit) {
        onLoadFinished(false)
    }

    override fun tryToShow(hostActivity: Activity, onShown: (Success: Boolean) -> Unit, onNotShown: () -> Unit) {
        // Do nothing
    }

    override fun addUserConsentListener(userConsentListener: UserConsentListener) {
        // Do nothing
    }

    override fun removeUserConsentListener(userConsentListener: UserConsentListener) {
        // Do nothing
    }
}
