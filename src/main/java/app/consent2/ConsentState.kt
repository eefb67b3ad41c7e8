/*
 * Models the consent flow's stages: idle, loading with a latch that waiters block on, a loaded
 * form, a failure message built from the SDK error's code and message, and done.
 */
package app.consent2

import com.google.android.ump.ConsentForm
import com.google.android.ump.FormError
import java.util.concurrent.CountDownLatch

sealed interface ConsentState {
    object Idle : ConsentState
    data class Loading(val countDownLatch: CountDownLatch) : ConsentState
    data class LoadedSuccess(val consentForm: ConsentForm) : ConsentState
    data class LoadedFailed(val error: String) : ConsentState {
        constructor(errorForm: FormError) : this("code: ${errorForm.errorCode} message: ${errorForm.message}")
    }
    object Done : ConsentState
}
