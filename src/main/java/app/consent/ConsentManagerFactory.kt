package app.consent

import app.consent3.NoOpConsentManager

typealias ConsentManager = com.ralvalor.sdk.adskit.consent.ConsentManager

/**
 * The SDK container's consent manager. The ads kit owns the app's consent form (AdsKitManager
 * builds it through ConsentModule), so the container's own manager asks for nothing.
 */
class ConsentManagerFactory {
    fun create(): ConsentManager = NoOpConsentManager()
}
