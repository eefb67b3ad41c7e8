/*
 * Decorates an AccountManager so that authentication also pushes the billing kit's purchases to
 * the ledger. Listeners, events, session and status forward to the wrapped manager; only user is
 * replaced, by a private AuthApi that forwards every call to the wrapped user. After a successful
 * email sign-in or sign-up, provider connection or callback authentication, and after every
 * sign-out, that user runs a purchase sync on the calling thread before returning the unchanged
 * result. The sync needs an initialized store connection and an INITIALIZED ledger, otherwise it
 * logs and skips; no purchases disconnects the ledger, otherwise purchases are mapped and
 * consumed.
 */
package ledger.sync

import accountkit.AccountManager
import accountkit.AccountProvider
import accountkit.AuthApi
import accountkit.SessionManager
import app.lanralio.ConflictOperation
import com.ralvalor.sdk.billingkit.BillingComponents
import accountkit.ConflictResolver
import logging.Logger2 as Logger
import ledger.Ledger

/**
 * Wrapper around [AccountManager]
 *
 * It wraps [AuthApi] to add hook to the sign in/up operations.
 *
 * @param proxiedAccountManager The AccountManager instance to wrap
 * @param billingKit The billing kit instance to sync purchases with Ledger
 */
class LedgerAwareAccountManager constructor(
    private val proxiedAccountManager: AccountManager,
    billingKit: BillingComponents,
    ledgerManager: Ledger
) : AccountManager {

    /**
     * Built once at construction around the wrapped manager's user as it is at that moment; every
     * later read of user returns this same wrapper.
     */
    override val user: AuthApi = LedgerAwareUser(
        proxiedAccountManager.user,
        billingKit,
        ledgerManager
    )

    /**
     * Listener, event, session and status members are pure pass-throughs; only user carries the
     * ledger hooks.
     */
    override fun addListener(listener: AccountManager.StatusListener) {
        proxiedAccountManager.addListener(listener)
    }

    override val events: AccountManager.EventSource get() = proxiedAccountManager.events

    override val accessToken: SessionManager get() = proxiedAccountManager.accessToken

    override fun removeListener(listener: AccountManager.StatusListener) {
        proxiedAccountManager.removeListener(listener)
    }

    override val status: AccountManager.InitializationStatus
        get() = proxiedAccountManager.status

    private class LedgerAwareUser(
        private val proxiedUser: AuthApi,
        private val billingKit: BillingComponents,
        private val ledgerManager: Ledger
    ) : AuthApi {

        /**
         * Shared by every failure branch of the sync; the message suffix tells branches apart,
         * e.g. (1) for the empty-store path and (2) for the consume path.
         */
        private fun logSyncError(message: String) {
            Logger.e(
                "LedgerAwareAccountManager",
                "Cannot sync existing purchases with ledger after sign-in/up operation. $message"
            )
        }

        /**
         * Synchronizes existing purchases between the billing kit and Ledger backend.
         *
         * Called after successful authentication and after sign-out to ensure the Ledger backend
         * has all purchase information. If the user has no purchases, disconnects from Ledger.
         */
        private fun syncPurchasesWithLedger() {
            // Only sync once the billing kit is initialized
            if (billingKit.storeConnection.status !is BillingComponents.StoreConnection.ConnectionState.Initialized) {
                // No retry is scheduled: an authentication finishing before the store connection
                // is initialized leaves the ledger unsynced until the next call that triggers a
                // sync.
                logSyncError("Billing manager not initialized yet.")
                return
            }

            // An empty purchase store disconnects the ledger instead of consuming an empty list;
            // the details query and mapping below only run for a non-empty store.
            val purchases = billingKit.purchaseStore.getAll()
            if (purchases.isEmpty()) {
                if (ledgerManager.consumable == Ledger.LedgerState.INITIALIZED) {
                    ledgerManager.disconnect()
                } else {
                    logSyncError("Ledger manager not initialized yet (1).")
                }
                return
            }

            // Retrieve what is necessary to convert GMS Purchase to ledger Purchase
            billingKit.productDetailsFetcher.queryDetailsResult(purchases.map { it.productId })

            // The mapper reads purchaseStore.getAll() again rather than using purchases, and tags
            // an entry Subscription only when toPurchaseRequest yields SubscriptionDetails,
            // otherwise Product; it runs after queryDetailsResult for the same product ids.
            val ledgerProducts = PurchaseMapper.toLedgerProducts(billingKit)

            // Checked again here because the earlier ledger-state check only covers the
            // empty-store branch.
            if (ledgerManager.consumable == Ledger.LedgerState.INITIALIZED) {
                try {
                    ledgerManager.consume(ledgerProducts)
                } catch (e: Ledger.LedgerException) {
                    logSyncError("ValidatePurchasesSynchronousException: ${e.message}")
                }
            } else {
                logSyncError("Ledger manager not initialized yet (2).")
            }
        }

        override fun addSnapshotListener(listener: AuthApi.SnapshotListener) {
            proxiedUser.addSnapshotListener(listener)
        }

        override fun connectAccount(event: ConflictOperation.ConflictStep) {
            proxiedUser.connectAccount(event)
        }

        override fun removeSnapshotListener(listener: AuthApi.SnapshotListener) {
            proxiedUser.removeSnapshotListener(listener)
        }

        override fun verifyCode(code: String, email: String): AuthApi.VerifyCodeResult {
            return proxiedUser.verifyCode(code, email)
        }

        override fun connectWithProvider(
            type: AccountProvider.ProviderGroup.ThirdPartyType,
            thirdPartyToken: String,
            userConflictResolution: (ConflictResolver) -> Unit
        ): AuthApi.ProviderAuthResult {
            // The sync runs only for ProviderAuthSuccess and completes before authResult reaches
            // the caller; any other result is returned without touching the ledger.
            val authResult = proxiedUser.connectWithProvider(type, thirdPartyToken, userConflictResolution)
            if (authResult is AuthApi.ProviderAuthResult.ProviderAuthSuccess) {
                syncPurchasesWithLedger()
            }
            return authResult
        }

        override fun deleteAccount(pushToken: String) = proxiedUser.deleteAccount(pushToken)

        override fun sendEmailLink(email: String, destinationUrl: String): AuthApi.SendEmailLinkResult {
            return proxiedUser.sendEmailLink(email, destinationUrl)
        }

        override fun signUpWithEmail(
            email: String,
            password: String
        ): AuthApi.EmailSignUpResult {
            // Same pattern as connectWithProvider, keyed on EmailSignUpSuccess.
            val authResult = proxiedUser.signUpWithEmail(email, password)
            if (authResult is AuthApi.EmailSignUpResult.EmailSignUpSuccess) {
                syncPurchasesWithLedger()
            }
            return authResult
        }

        override fun signInWithEmail(
            email: String,
            password: String
        ): AuthApi.EmailSignInResult {
            val authResult = proxiedUser.signInWithEmail(email, password)
            if (authResult is AuthApi.EmailSignInResult.EmailSignInSuccess) {
                syncPurchasesWithLedger()
            }
            return authResult
        }

        override fun checkCode(code: String) = proxiedUser.checkCode(code)

        override fun authenticateWithCallback(userConflictResolution: (ConflictResolver) -> Unit): AuthApi.ProviderAuthResult {
            val authResult = proxiedUser.authenticateWithCallback(userConflictResolution)
            if (authResult is AuthApi.ProviderAuthResult.ProviderAuthSuccess) {
                syncPurchasesWithLedger()
            }
            return authResult
        }

        override fun refreshSession() = proxiedUser.refreshSession()

        override fun sendPasswordReset(email: String) = proxiedUser.sendPasswordReset(email)

        /**
         * Unlike the sign-in paths, no result is checked: the sync always follows the wrapped
         * signOut, provided that call returns without throwing.
         */
        override fun signOut() {
            proxiedUser.signOut()
            // Sync purchases again after sign-out
            syncPurchasesWithLedger()
        }

        override fun value() = proxiedUser.value()
    }
}
