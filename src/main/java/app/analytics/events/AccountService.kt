/*
 * Declares the sign-in, registration and code-request calls, each of which answers through its own
 * completion interface. Login and registration completions report only success or failure. The
 * code requests also pass an error message when they fail.
 */
package app.analytics.events

import android.app.Activity

/**
 * Sign-in and registration as the dynamic screens' actions call them.
 */
interface AccountService {
    fun loginWithEmail(activity: Activity, email: String, password: String, loginCompletion: LoginCompletion)
    fun loginWithProvider(activity: Activity, authenticationType: AuthenticationType, loginCompletion: LoginCompletion)
    fun loginWithConnectionCode(activity: Activity, code: String, loginCompletion: LoginCompletion)
    fun loginWithOneTimeCode(activity: Activity, code: String, email: String, loginCompletion: LoginCompletion)
    /**
     * The password is nullable here, unlike in loginWithEmail.
     */
    fun registerWithEmail(activity: Activity, email: String, password: String?, optIn: Boolean, registerCompletion: RegisterCompletion)
    fun registerWithProvider(activity: Activity, authenticationType: AuthenticationType, optIn: Boolean, registerCompletion: RegisterCompletion)
    fun requestOneTimeCode(activity: Activity, email: String, completion: OneTimeCodeRequestCompletion)
    /**
     * Requests a connection code for the email together with a destination URL, and the outcome
     * comes back through the completion.
     */
    fun requestConnectionCode(activity: Activity, email: String, destinationUrl: String, completion: ConnectionCodeRequestCompletion)
    fun sendPasswordReset(activity: Activity, email: String, completion: PasswordResetCompletion)

    interface LoginCompletion {
        fun succeeded()
        fun failed()
    }

    interface RegisterCompletion {
        fun succeeded()
        fun failed()
    }

    interface OneTimeCodeRequestCompletion {
        fun succeeded()
        fun failed(errorMessage: String)
    }

    interface ConnectionCodeRequestCompletion {
        fun succeeded()
        fun failed(errorMessage: String)
    }

    /**
     * A password reset can report only success, because this interface declares no failure
     * callback.
     */
    fun interface PasswordResetCompletion {
        fun succeeded()
    }
}
