/*
 * Wires up the account SDK's object graph for one SdkConfig and Application, building it eagerly
 * in declaration order when the locator is constructed. Two SharedPreferences files are opened
 * lazily and shared by the token and user-state stores. One background runner and one
 * EventPublisher are shared by the token manager, the account service and the session. Network
 * clients are not kept: factory lambdas build a fresh client over the single AccountHttpClient on
 * each call. The resulting AuthSession is wrapped in a SwappableSession, which is exposed as
 * accountKit2 and can be proxied through swapProxied.
 */
package accountkit

import account.AccountClientHolder
import account.client.AccountClient
import account.state.UserStateStore
import account.worker.BackgroundTaskRunner
import account2.ConnectionCodeClient
import account2.MagicLinkClient
import account3.AccountRegistrar
import account4.AccountTokenRefresher
import accountkit.auth.AccessTokenManager
import accountkit.auth.AccountServiceImpl
import accountkit.auth.AuthSession
import accountkit.auth.SwappableSession
import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import app.account.otp.OneTimeCodeRequester
import app.account.otp.OneTimeCodeSubmitter
import app.account2.AnonymousAccountRegistrar
import app.account3.AccountMigrationClient
import app.account4.AccountLoginClient
import app.auth.SharedPrefsAccountTokenStore
import app.network.AccountHttpClient
import app.network.NetworkClientFactory
import app.thirdparty.account.ConnectionCodeSubmitter
import app.thirdparty.account.ProviderTokenSubmitter
import auth3.LegacyTokenStore
import app.pushtoken.SessionCleaner
import apple.AppleFlow
import publishing.EventPublisher
import app.signout.ConsentFlow
import app.userstate.DeviceFlow
import com.ralvalor.sdk.accountkit2.internal.webview.apple.AppleSignInLauncher

internal class ServiceLocator(
    private val accountConfig: SdkConfig,
    private val application: Application,
) {
    /**
     * The Lazy itself is handed to the stores, so the preferences file is only opened when a
     * consumer first reads value.
     */
    private val mainPrefs: Lazy<SharedPreferences> = lazy { createMainPrefs() }

    private val storagePrefs: Lazy<SharedPreferences> = lazy { createStoragePrefs() }

    private val legacyTokenStore = LegacyTokenStore(storagePrefs, mainPrefs)

    private val bgWorker = BackgroundTaskRunner()

    private val tokenStoreDriver = SharedPrefsAccountTokenStore(mainPrefs)

    private val requestLauncherFactory = UserStateStore(mainPrefs)

    /**
     * This single publisher instance is passed to the token manager, the account service and the
     * session, so all three publish through the same background runner.
     */
    private val sessionController = EventPublisher(bgWorker)

    // The provider lambdas build a new client on every call.
    private val sessionStoreDriver = AccessTokenManager(
        bgWorker,
        tokenStoreDriver,
        legacyTokenStore,
        { createAccountTokenRefresher() },
        { createAnonymousAccountRegistrar() },
        { createAccountMigrationClient() },
        requestLauncherFactory,
        sessionController,
    )

    /**
     * Declared after sessionStoreDriver because the factory takes it as an argument; Kotlin
     * initializes properties top-down, so reordering would pass an unassigned field.
     */
    private val networkClientFactory = NetworkClientFactory(
        accountConfig.getAppConfig(),
        sessionStoreDriver,
        accountConfig.getNetworkConfig(),
    )

    /**
     * One HTTP client shared by every client built in the create functions. The factory lambdas
     * read this field when they are called, so none of them may run before it is assigned.
     */
    private val networkHandler: AccountHttpClient = networkClientFactory.create()

    /**
     * Must stay below networkHandler, because createAppleSignInLauncher reads
     * networkHandler.baseUrl while the locator is being initialized.
     */
    private val appleSignInLauncher = createAppleSignInLauncher()

    private val baseAccountService = AccountServiceImpl(
        bgWorker,
        requestLauncherFactory,
        tokenStoreDriver,
        appleSignInLauncher,
        { createDeviceFlow() },
        { createConsentFlow() },
        { createAccountLoginClient() },
        { createAccountClient() },
        { createAccountRegistrar() },
        { createProviderTokenSubmitter() },
        { createConnectionCodeSubmitter() },
        { createAccountClientHolder() },
        { createAppleFlow() },
        { createSessionCleaner() },
        { createMagicLinkClient() },
        { createConnectionCodeClient() },
        { createOneTimeCodeRequester() },
        { createOneTimeCodeSubmitter() },
        sessionController,
    )

    /**
     * Built last, from the runner, token manager, account service and publisher declared above.
     * The wrapper is what swapProxied later acts on.
     */
    private val accountKit = SwappableSession(
        AuthSession(
            bgWorker,
            sessionStoreDriver,
            baseAccountService,
            sessionController,
        ),
    )

    private fun createAccountClientHolder() = AccountClientHolder(networkHandler)

    private fun createConnectionCodeClient() = ConnectionCodeClient(accountConfig, networkHandler)

    private fun createMagicLinkClient() = MagicLinkClient(accountConfig, networkHandler)

    private fun createAccountMigrationClient() = AccountMigrationClient(networkHandler)

    private fun createOneTimeCodeRequester() = OneTimeCodeRequester(accountConfig, networkHandler)

    private fun createOneTimeCodeSubmitter() = OneTimeCodeSubmitter(accountConfig, networkHandler)

    private fun createAccountTokenRefresher() = AccountTokenRefresher(networkHandler)

    private fun createAppleFlow() = AppleFlow(accountConfig, networkHandler)

    private fun createAccountLoginClient() = AccountLoginClient(accountConfig, networkHandler)

    private fun createProviderTokenSubmitter() = ProviderTokenSubmitter(accountConfig, networkHandler)

    private fun createConsentFlow() = ConsentFlow(networkHandler)

    private fun createAccountRegistrar() = AccountRegistrar(accountConfig, networkHandler)

    private fun createAccountClient() = AccountClient(accountConfig, networkHandler)

    private fun createDeviceFlow() = DeviceFlow(networkHandler)

    /**
     * Context.MODE_PRIVATE keeps the file to this app. Renaming the file would make reads start
     * from an empty file and leave the earlier data behind.
     */
    private fun createMainPrefs(): SharedPreferences =
        accountConfig.getAppConfig().application
            .getSharedPreferences("mwm-account-kit-2", Context.MODE_PRIVATE)

    /**
     * This is a second, separate file from mainPrefs, and the same renaming rule applies.
     */
    private fun createStoragePrefs(): SharedPreferences =
        accountConfig.getAppConfig().application
            .getSharedPreferences("account-kit_storage", Context.MODE_PRIVATE)

    private fun createAnonymousAccountRegistrar() = AnonymousAccountRegistrar(accountConfig, networkHandler)

    private fun createAppleSignInLauncher() = AppleSignInLauncher(
        application,
        networkHandler.baseUrl,
        accountConfig,
    )

    private fun createSessionCleaner() = SessionCleaner(networkHandler)

    private fun createConnectionCodeSubmitter() = ConnectionCodeSubmitter(accountConfig, networkHandler)

    /**
     * Returns the same SwappableSession instance on every read, typed as AccountManager.
     */
    val accountKit2: AccountManager
        get() = accountKit

    /**
     * Passes the factory on unchanged to the SwappableSession held in accountKit.
     */
    fun swapProxied(proxyFactory: (AccountManager) -> AccountManager) {
        accountKit.swapProxied(proxyFactory)
    }
}
