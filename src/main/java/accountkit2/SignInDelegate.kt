/*
 * Runs each sign-in, registration, code request and password reset against the account kit on a
 * private background thread, then hands the outcome back on the main thread. Every public override
 * posts its work to workerHandler. There the private perform and request methods call
 * accountManager.user or a provider helper and reduce the result to an error message, or null on
 * success. They then post a finish or show method to mainHandler, where login and register
 * outcomes reach accountListener and LoginAnalytics before the caller's completion runs. Some
 * overrides also report the attempt to accountListener on the caller's thread before anything is
 * queued.
 */
package accountkit2

import accountkit.AccountManager
import accountkit.AuthApi
import accountkit.ConflictResolver
import accountkit2.ServiceFactory.AccountListener
import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.widget.Toast
import app.account.FacebookSignInHelper
import app.analytics.events.AccountService
import app.analytics.events.AccountService.LoginCompletion
import app.analytics.events.AccountService.ConnectionCodeRequestCompletion as MagicLinkCompletion
import app.analytics.events.AccountService.OneTimeCodeRequestCompletion as OneTimeCodeCompletion
import app.analytics.events.AccountService.PasswordResetCompletion as ForgetPasswordCompletion
import app.analytics.events.AuthenticationType
import app.attribution.EventLogger
import app.config2.ConfigValidator
import auth2.GoogleSignInHelper

internal class SignInDelegate(private val context: Context, private val accountManager: AccountManager, private val facebookSignInHelper: FacebookSignInHelper, private val googleSignInHelper: GoogleSignInHelper, eventLogger: EventLogger, private val accountListener: AccountListener) : AccountService {
    /**
     * Built with the delegate, so the LoginAnalytics init check on eventLogger runs once, at
     * construction, before any event can be logged.
     */
    private val analytics: LoginAnalytics = LoginAnalytics(eventLogger)
    /**
     * Starts a dedicated thread in the constructor. Its single looper runs posted requests one at
     * a time in post order, so a slow kit call holds back every later request.
     */
    private val workerHandler: Handler = this.createWorkerHandler()
    /**
     * All Toasts, onAccountLoginChanged callbacks and completions are posted through this handler,
     * so they run on the main looper rather than on the worker thread.
     */
    private val mainHandler: Handler = this.createMainHandler()

    private fun createMainHandler(): Handler = Handler(Looper.getMainLooper())

    private fun createWorkerHandler(): Handler  {
        val workerThread = HandlerThread("ds-account-delegate")
        workerThread.start()
        // getLooper waits until the started thread has prepared its looper, which is why start()
        // must be called first.
        return Handler(workerThread.looper)
    }

    /**
     * Runs on the worker thread. The kit's sign-in result goes straight to deliverMailLoginResult,
     * which turns it into a null or non-null message for the main thread.
     */
    private fun performMailLogin(email: String, password: String, loginCompletion:
    AccountService.LoginCompletion) {
        accountManager.user.signInWithEmail(email, password)
            .also { deliverMailLoginResult(it, loginCompletion) }
    }

    // Login continues on a third-party account conflict.
    private fun performThirdPartyLogin(authenticationType: AuthenticationType, loginCompletion:
    LoginCompletion) {
        // Stays null for the three MWM types, which have no provider step here.
        // deliverThirdPartyLoginResult treats that null like any non-error result and reports
        // success.
        var providerAuthResult: AuthApi.ProviderAuthResult? = null

        when (authenticationType) {
            // Each provider gets alwaysContinueConflict as its ConflictResolver callback, so any
            // conflict it raises is answered with onContinue.
            AuthenticationType.APPLE -> providerAuthResult = accountManager.user.authenticateWithCallback(this::alwaysContinueConflict)
            AuthenticationType.FACEBOOK -> providerAuthResult = facebookSignInHelper.signIn(this::alwaysContinueConflict)
            AuthenticationType.GOOGLE ->  providerAuthResult = googleSignInHelper.signIn(this::alwaysContinueConflict)
            AuthenticationType.MWM, AuthenticationType.MWM_ONE_TIME_CODE, AuthenticationType.MWM_CONNECTION_CODE -> {}
        }
        deliverThirdPartyLoginResult(providerAuthResult, loginCompletion, authenticationType)
    }

    private fun performMailRegister(email: String, password: String?, registerCompletion: AccountService.RegisterCompletion) {
        // A null password registers without one: the kit's one-time-code request e-mails the code
        // that signs the new account in.
        if (password == null) {
            // The outcome is reported as an MWM registration: success posts a null message and an
            // error posts the kit's message. The return then keeps signUpWithEmail from running.
            when (val result = accountManager.user.sendPasswordReset(email)) {
                is AuthApi.PasswordResetResult.PasswordResetSuccess -> notifyRegisterResult(registerCompletion, AuthenticationType.MWM, null)
                is AuthApi.PasswordResetResult.PasswordResetError -> notifyRegisterResult(registerCompletion, AuthenticationType.MWM, result.message)
            }
            return
        }
        // Reached only with a non-null password, which the smart cast lets through as String.
        accountManager.user.signUpWithEmail(email, password)
            .also { deliverMailRegisterResult(it, registerCompletion) }
    }

    // Registration aborts on a third-party account conflict.
    private fun performThirdPartyRegister(authenticationType: AuthenticationType, registerCompletion: AccountService.RegisterCompletion) {
        // Null for the MWM types, which then count as a successful registration through the else
        // branch of deliverThirdPartyRegisterResult.
        var providerAuthResult: AuthApi.ProviderAuthResult? = null

        when (authenticationType) {
            // Passing alwaysAbortConflict means every conflict raised during a provider
            // registration is answered with onAbort.
            AuthenticationType.APPLE -> providerAuthResult = accountManager.user.authenticateWithCallback(this::alwaysAbortConflict)
            AuthenticationType.FACEBOOK -> providerAuthResult = facebookSignInHelper.signIn(this::alwaysAbortConflict)
            AuthenticationType.GOOGLE ->  providerAuthResult = googleSignInHelper.signIn(this::alwaysAbortConflict)
            AuthenticationType.MWM, AuthenticationType.MWM_ONE_TIME_CODE, AuthenticationType.MWM_CONNECTION_CODE -> {}
        }
        deliverThirdPartyRegisterResult(providerAuthResult, registerCompletion, authenticationType)
    }

    /**
     * Worker-thread half of the public requestConnectionCode. It sends an e-mail link pointing at
     * destinationUrl and reduces the result to null on success or the kit's message on error.
     */
    private fun requestMagicLink(email: String, destinationUrl: String, requestMagicLinkCompletion: MagicLinkCompletion) {
        val requestResult = accountManager.user.sendEmailLink(email, destinationUrl)
        when (requestResult) {
            is AuthApi.SendEmailLinkResult.SendEmailLinkSuccess -> deliverMagicLinkResult(null, requestMagicLinkCompletion)
            is AuthApi.SendEmailLinkResult.SendEmailLinkError -> deliverMagicLinkResult(requestResult.message, requestMagicLinkCompletion)
        }
    }

    private fun deliverMagicLinkResult(errorMessage: String?, completion: MagicLinkCompletion) {
        // succeeded is fixed on the worker thread from whether a message was passed. Only the
        // posted lambda touches the UI.
        val succeeded = errorMessage === null
        mainHandler.post { showMagicLinkResult(succeeded, completion, errorMessage) }
    }

    /**
     * Unlike the login finish methods, this notifies neither accountListener nor analytics. On
     * failure it shows the message as a long Toast, then hands failed the message, or a fixed
     * fallback when the message is null.
     */
    private fun showMagicLinkResult(succeeded: Boolean, completion: MagicLinkCompletion, errorMessage: String?) {
        if (succeeded) {
            completion.succeeded()
        } else {
            Toast.makeText(context, errorMessage, Toast.LENGTH_LONG).show()
            completion.failed(errorMessage ?: "Error when requesting magic link")
        }
    }

    /**
     * Private two-argument overload. The public three-argument requestOneTimeCode posts a call to
     * this one, not to itself, and the code request goes through the kit's sendPasswordReset.
     */
    private fun requestOneTimeCode(email: String, completion: OneTimeCodeCompletion) {
        val requestResult = accountManager.user.sendPasswordReset(email)
        when (requestResult) {
            is AuthApi.PasswordResetResult.PasswordResetSuccess -> deliverOneTimeCodeResult(null, completion)
            is AuthApi.PasswordResetResult.PasswordResetError -> deliverOneTimeCodeResult(requestResult.message, completion)
        }
    }

    private fun deliverOneTimeCodeResult(errorMessage: String?, completion: OneTimeCodeCompletion) {
        val succeeded = errorMessage === null
        mainHandler.post { showOneTimeCodeResult(succeeded, completion, errorMessage) }
    }

    /**
     * Same shape as showMagicLinkResult: no listener or analytics call, only a Toast plus
     * failed(message) on error.
     */
    private fun showOneTimeCodeResult(succeeded: Boolean, completion: OneTimeCodeCompletion, errorMessage: String?) {
        if (succeeded) {
            completion.succeeded()
        } else {
            Toast.makeText(context, errorMessage, Toast.LENGTH_LONG).show()
            completion.failed(errorMessage ?: "Error when requesting a one time code")
        }
    }

    /**
     * Mail logins always report as AuthenticationType.MWM, which LoginAnalytics maps to the mail
     * provider.
     */
    private fun deliverMailLoginResult(result: AuthApi.EmailSignInResult, loginCompletion: LoginCompletion) {
        when (result) {
            is AuthApi.EmailSignInResult.EmailSignInSuccess -> notifyLoginResult(loginCompletion, AuthenticationType.MWM, null)
            is AuthApi.EmailSignInResult.EmailSignInError -> notifyLoginResult(loginCompletion, AuthenticationType.MWM, result.message)
        }
    }

    /**
     * Only ProviderAuthError counts as failure. Any other result, including null, posts a null
     * message and is therefore treated as success.
     */
    private fun deliverThirdPartyLoginResult(result: AuthApi.ProviderAuthResult?, loginCompletion: LoginCompletion, authenticationType: AuthenticationType) {
        when (result) {
            is AuthApi.ProviderAuthResult.ProviderAuthError -> notifyLoginResult(loginCompletion, authenticationType, result.message)
            else -> notifyLoginResult(loginCompletion, authenticationType, null)
        }
    }

    /**
     * Same rule as deliverThirdPartyLoginResult, but routed to the register finish path.
     */
    private fun deliverThirdPartyRegisterResult(result: AuthApi.ProviderAuthResult?, registerCompletion: AccountService.RegisterCompletion, authenticationType: AuthenticationType) {
        when (result) {
            is AuthApi.ProviderAuthResult.ProviderAuthError -> notifyRegisterResult(registerCompletion, authenticationType, result.message)
            else -> notifyRegisterResult(registerCompletion, authenticationType, null)
        }
    }

    private fun notifyLoginResult(loginCompletion: LoginCompletion, authenticationType: AuthenticationType, errorMessage: String?) {
        // The flag is computed before posting, so the main thread gets the type, flag, completion
        // and message together in one lambda.
        val succeeded = (errorMessage === null)
        mainHandler.post { finishLogin(authenticationType, succeeded, loginCompletion, errorMessage) }
    }

    private fun notifyRegisterResult(registerCompletion: AccountService.RegisterCompletion, authenticationType: AuthenticationType, errorMessage: String?) {
        val succeeded = (errorMessage === null)
        mainHandler.post { finishRegister(authenticationType, succeeded, registerCompletion, errorMessage) }
    }

    /**
     * Order on the main thread is listener, then analytics, then the caller's completion, so both
     * observers have the outcome before the caller continues. Example: a failed Google login calls
     * onAccountLoginChanged(LOGIN, provider, false). It then logs user_login with provider google
     * and success false, shows the message and calls failed() with no argument.
     */
    private fun finishLogin(authenticationType: AuthenticationType, succeeded: Boolean, loginCompletion: LoginCompletion, errorMessage: String?) {
        accountListener.onAccountLoginChanged(AccountListener.AccountAction.LOGIN, AccountListener.AuthenticationProvider.fromAuthenticationType(authenticationType), succeeded)
        analytics.logEvent(LoginAnalytics.AuthAction.LOGIN, LoginAnalytics.AuthProvider.fromAuthenticationType(authenticationType), succeeded)
        if (succeeded) {
            loginCompletion.succeeded()
        } else {
            Toast.makeText(this.context, errorMessage, Toast.LENGTH_LONG).show()
            loginCompletion.failed()
        }
    }

    /**
     * Mirrors finishLogin, with REGISTER as the listener action and a user_register analytics key.
     */
    private fun finishRegister(authenticationType: AuthenticationType, succeeded: Boolean, registerCompletion: AccountService.RegisterCompletion, errorMessage: String?) {
        accountListener.onAccountLoginChanged(AccountListener.AccountAction.REGISTER, AccountListener.AuthenticationProvider.fromAuthenticationType(authenticationType), succeeded)
        analytics.logEvent(LoginAnalytics.AuthAction.REGISTER, LoginAnalytics.AuthProvider.fromAuthenticationType(authenticationType), succeeded)
        if (succeeded) {
            registerCompletion.succeeded()
        } else {
            Toast.makeText(this.context, errorMessage, Toast.LENGTH_LONG).show()
            registerCompletion.failed()
        }
    }

    private fun deliverMailRegisterResult(result: AuthApi.EmailSignUpResult, registerCompletion: AccountService.RegisterCompletion) {
        when (result) {
            is AuthApi.EmailSignUpResult.EmailSignUpSuccess -> notifyRegisterResult(registerCompletion, AuthenticationType.MWM, null)
            is AuthApi.EmailSignUpResult.EmailSignUpError -> notifyRegisterResult(registerCompletion, AuthenticationType.MWM, result.message)
        }
    }

    private fun deliverConnectionCodeResult(errorMessage: String?, loginCompletion: LoginCompletion) {
        // Computes the success test inline, but the flag and message still travel together to the
        // main thread.
        mainHandler.post { finishConnectionCodeLogin(errorMessage === null, loginCompletion, errorMessage) }
    }

    /**
     * Always reports the provider as MWM_CONNECTION_CODE, so analytics records mwm-connection-code
     * for every outcome.
     */
    private fun finishConnectionCodeLogin(succeeded: Boolean, loginCompletion: LoginCompletion, errorMessage: String?) {
        accountListener.onAccountLoginChanged(AccountListener.AccountAction.LOGIN, AccountListener.AuthenticationProvider.fromAuthenticationType(AuthenticationType.MWM_CONNECTION_CODE), succeeded)
        analytics.logEvent(LoginAnalytics.AuthAction.LOGIN, LoginAnalytics.AuthProvider.fromAuthenticationType(AuthenticationType.MWM_CONNECTION_CODE), succeeded)
        if (succeeded) {
            loginCompletion.succeeded()
        } else {
            Toast.makeText(this.context, errorMessage, Toast.LENGTH_LONG).show()
            loginCompletion.failed()
        }
    }

    /**
     * Private two-argument overload. The public three-argument loginWithConnectionCode posts a
     * call to this one, not to itself.
     */
    private fun loginWithConnectionCode(code: String, loginCompletion: LoginCompletion) {
        val requestResult = accountManager.user.checkCode(code)
        when (requestResult) {
            is AuthApi.CodeCheckResult.CodeCheckSuccess -> deliverConnectionCodeResult(null, loginCompletion)
            is AuthApi.CodeCheckResult.CodeCheckError -> deliverConnectionCodeResult(requestResult.message, loginCompletion)
        }
    }

    /**
     * verifyCode takes the code first and the e-mail second. Outcomes are reported as
     * MWM_ONE_TIME_CODE logins.
     */
    private fun loginWithEmailCode(code: String, email: String, loginCompletion: LoginCompletion) {
        val requestResult = accountManager.user.verifyCode(code, email)
        when (requestResult) {
            is AuthApi.VerifyCodeResult.VerifyCodeSuccess -> deliverOneTimeCodeLogin(null, loginCompletion)
            is AuthApi.VerifyCodeResult.VerifyCodeError -> deliverOneTimeCodeLogin(requestResult.message, loginCompletion)
        }
    }

    private fun deliverOneTimeCodeLogin(errorMessage: String?, loginCompletion: LoginCompletion) {
        val succeeded = errorMessage === null
        mainHandler.post { finishOneTimeCodeLogin(succeeded, loginCompletion, errorMessage) }
    }

    private fun finishOneTimeCodeLogin(succeeded: Boolean, loginCompletion: LoginCompletion, errorMessage: String?) {
        // Fixed to MWM_ONE_TIME_CODE, so these logins are logged under mwm-one-time-code, not
        // under the mail provider.
        accountListener.onAccountLoginChanged(AccountListener.AccountAction.LOGIN, AccountListener.AuthenticationProvider.fromAuthenticationType(AuthenticationType.MWM_ONE_TIME_CODE), succeeded)
        analytics.logEvent(LoginAnalytics.AuthAction.LOGIN, LoginAnalytics.AuthProvider.fromAuthenticationType(AuthenticationType.MWM_ONE_TIME_CODE), succeeded)
        if (succeeded) {
            loginCompletion.succeeded()
        } else {
            Toast.makeText(this.context, errorMessage, Toast.LENGTH_LONG).show()
            loginCompletion.failed()
        }
    }

    /**
     * Handed to every provider during registration, so the kit is told to abort on any conflict.
     */
    private fun alwaysAbortConflict(resolver: ConflictResolver) {
        resolver.onAbort()
    }

    /**
     * Handed to every provider during login, so the kit is told to continue on any conflict.
     */
    private fun alwaysContinueConflict(resolver: ConflictResolver) {
        resolver.onContinue()
    }

    override fun requestConnectionCode(activity: Activity, email: String, destinationUrl: String, requestMagicLinkCompletion: MagicLinkCompletion) {
        // Served by requestMagicLink through sendEmailLink. Nothing is reported to accountListener
        // before the request is queued.
        workerHandler.post { requestMagicLink(email, destinationUrl, requestMagicLinkCompletion) }
    }

    override fun requestOneTimeCode(activity: Activity, email: String, requestOneTimeCodeCompletion: OneTimeCodeCompletion) {
        // Posts the private overload. Like the other code-request entries, it sends no
        // onAccountChanged first.
        workerHandler.post { requestOneTimeCode(email, requestOneTimeCodeCompletion) }
    }

    override fun loginWithEmail(activity: Activity, email: String, password: String, loginCompletion: LoginCompletion) {
        // onAccountChanged fires on the caller's thread before the kit is contacted, so the
        // listener learns of the attempt even if the login later fails.
        AccountListener.AccountAction.LOGIN.also {
            accountListener.onAccountChanged(it, AccountListener.AuthenticationProvider.MAIL)
        }
        workerHandler.post { performMailLogin(email, password, loginCompletion) }
    }

    override fun sendPasswordReset(activity: Activity, email: String, forgetPasswordCompletion: ForgetPasswordCompletion) {
        // Queued like the other requests, so a reset waits behind any sign-in already posted to
        // the worker.
        workerHandler.post { resetPassword(email, forgetPasswordCompletion) }
    }

    // The kit's reset call; the completion knows only success, so a refusal is shown as a Toast.
    private fun resetPassword(email: String, completion: ForgetPasswordCompletion) {
        // The kit is called on the worker thread, and only the result object crosses to the main
        // thread. On error the Toast is the only response and no completion method runs.
        val result = accountManager.user.sendPasswordReset(email)
        mainHandler.post {
            when (result) {
                is AuthApi.PasswordResetResult.PasswordResetSuccess -> completion.succeeded()
                is AuthApi.PasswordResetResult.PasswordResetError -> Toast.makeText(context, result.message, Toast.LENGTH_LONG).show()
            }
        }
    }

    override fun loginWithOneTimeCode(activity: Activity, code: String, email: String, loginCompletion: LoginCompletion) {
        // Keeps the (code, email) order all the way down to verifyCode.
        workerHandler.post { loginWithEmailCode(code, email, loginCompletion) }
    }

    override fun registerWithEmail(activity: Activity, email: String, password: String?, optIn: Boolean, registerCompletion: AccountService.RegisterCompletion) {
        // password may be null, and performMailRegister then takes the reset-request branch
        // instead of signUpWithEmail.
        accountListener.onAccountChanged(AccountListener.AccountAction.REGISTER, AccountListener.AuthenticationProvider.MAIL)
        workerHandler.post { performMailRegister(email, password, registerCompletion) }
    }

    override fun loginWithProvider(activity: Activity, authenticationType: AuthenticationType, loginCompletion: LoginCompletion) {
        // The listener hears of the attempt, with the provider mapped from authenticationType,
        // before any work is queued.
        accountListener.onAccountChanged(AccountListener.AccountAction.LOGIN, AccountListener.AuthenticationProvider.fromAuthenticationType(authenticationType))
        workerHandler.post { performThirdPartyLogin(authenticationType, loginCompletion) }
    }

    override fun registerWithProvider(activity: Activity, authenticationType: AuthenticationType, optIn: Boolean, registerCompletion: AccountService.RegisterCompletion) {
        // Same pre-notification as loginWithProvider, but tagged REGISTER. The posted work then
        // aborts on any provider conflict.
        accountListener.onAccountChanged(AccountListener.AccountAction.REGISTER, AccountListener.AuthenticationProvider.fromAuthenticationType(authenticationType))
        workerHandler.post { performThirdPartyRegister(authenticationType, registerCompletion) }
    }

    override fun loginWithConnectionCode(activity: Activity, code: String, loginCompletion: LoginCompletion) {
        workerHandler.post { loginWithConnectionCode(code, loginCompletion) }
    }


    /**
     * Turns each outcome into one custom parameter on the EventLogger. The key names the action,
     * and the value is a hand-built JSON string naming the provider and the result.
     */
    class LoginAnalytics(private val logger: EventLogger) {

        init {
            // Runs as soon as a LoginAnalytics is constructed, before logEvent can be called.
            ConfigValidator.validate(logger)
        }

        fun logEvent(type: AuthAction, provider: AuthProvider, succeeded: Boolean) {
            val componentName = when (type) {
                AuthAction.LOGIN -> "user_login"
                AuthAction.REGISTER -> "user_register"
            }

            // success is written as a quoted string inside the JSON, not as a JSON boolean.
            val success = if (succeeded) "true" else "false"

            // Example: REGISTER with FACEBOOK and succeeded true gives key user_register and value
            // {"provider":"facebook","success":"true"}.
            val eventDetail: String = when (provider) {
                AuthProvider.MAIL -> "{\"provider\":\"mail\",\"success\":\"" + success + "\"}"
                AuthProvider.APPLE -> "{\"provider\":\"apple\",\"success\":\"" + success + "\"}"
                AuthProvider.FACEBOOK -> "{\"provider\":\"facebook\",\"success\":\"" + success + "\"}"
                AuthProvider.GOOGLE -> "{\"provider\":\"google\",\"success\":\"" + success + "\"}"
                AuthProvider.ONE_TIME_CODE -> "{\"provider\":\"mwm-one-time-code\",\"success\":\"" + success + "\"}"
                AuthProvider.CONNECTION_CODE -> "{\"provider\":\"mwm-connection-code\",\"success\":\"" + success + "\"}"
            }

            // Exactly one setCustomParam call per reported outcome. Login and register use
            // different keys.
            logger.setCustomParam(componentName, eventDetail)
        }

        enum class AuthAction {
            LOGIN,
            REGISTER
        }

        enum class AuthProvider {
            MAIL,
            ONE_TIME_CODE,
            CONNECTION_CODE,
            APPLE,
            FACEBOOK,
            GOOGLE;

            companion object {
                /**
                 * Maps the six AuthenticationType values this delegate passes. Any other value
                 * throws IllegalStateException instead of falling back to a default provider.
                 */
                fun fromAuthenticationType(authenticationType: AuthenticationType): AuthProvider =
                    when(authenticationType) {
                        AuthenticationType.MWM -> MAIL
                        AuthenticationType.APPLE -> APPLE
                        AuthenticationType.FACEBOOK -> FACEBOOK
                        AuthenticationType.GOOGLE -> GOOGLE
                        AuthenticationType.MWM_ONE_TIME_CODE -> ONE_TIME_CODE
                        AuthenticationType.MWM_CONNECTION_CODE -> CONNECTION_CODE
                        else -> throw IllegalStateException("AuthenticationType not supported: $authenticationType")
                    }
            }
        }
    }
}
