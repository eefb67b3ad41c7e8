/*
 * Contract for checking whether user consent is required and showing the consent form. It also
 * lets callers register listeners for consent changes.
 */
package com.ralvalor.sdk.adskit.consent

import android.app.Activity
import androidx.annotation.AnyThread
import androidx.annotation.MainThread

interface ConsentManager {

    @AnyThread
    fun loadConsentRequirement(
        callback: (isConsentRequired: Boolean) -> Unit
    )

    /**
     * Must be called on the main thread, and both callbacks are delivered there too.
     */
    @MainThread
    fun tryToShow(
        activity: Activity,
        @MainThread onResult: (Boolean) -> Unit,
        @MainThread onDismissAfterResult: () -> Unit
    )

    fun addUserConsentListener(listener: UserConsentListener)

    fun removeUserConsentListener(listener: UserConsentListener)
}
