/*
 * Tracks the startup of the account, billing store, screen sync and ledger kits, and runs two
 * follow-up tasks, a user session refresh and a purchase sync, reporting progress to listeners
 * until everything is ready. Status callbacks from the kits copy their statuses into an immutable
 * KitsState through updateState. updateState notifies listeners and tries to start each task once
 * its preconditions hold. The tasks run on a private background HandlerThread and post their
 * results back to the main thread, where every state change must happen. Once the state is ready,
 * listeners get onRefreshCompleted and later updates are ignored.
 */
package app.startup

import accountkit.AccountManager
import android.os.Handler
import android.os.HandlerThread
import app.analytics.events.SolleVikSynchroManager
import billing.purchase.PurchasedProduct
import com.ralvalor.sdk.billingkit.BillingComponents
import ledger.Ledger
import ledger.sync.PurchaseMapper

internal class KitsInitializer(
    private val accountManager: AccountManager,
    private val billingKit: BillingComponents,
    private val solleVikSynchroManager: SolleVikSynchroManager,
    private val ledgerManager: Ledger,
    private val mainThreadHandler: Handler
) {

    /**
     * Base for the elapsed milliseconds passed to listeners.
     */
    private val startTimeMillis: Long = System.currentTimeMillis()
    private val listeners = mutableListOf<KitsStateListener>()
    private val initThread = HandlerThread("core-kits-initializer").apply { start() }
    private val initHandler = Handler(initThread.looper)
    /**
     * Replaced only by updateState, on the main thread.
     */
    private var state: KitsState = KitsState.createInitial()

    init {
        accountManager.addListener(createAccountListener())
        billingKit.storeConnection.addListener(createBillingListener())
        solleVikSynchroManager.addListener(createScreenSynchroListener())
        ledgerManager.withFeature(createLedgerListener())

        // Listeners are registered before connect, start and initialize, so status changes those
        // calls trigger reach updateState.
        billingKit.storeConnection.connect()
        solleVikSynchroManager.start()
        ledgerManager.initialize()

        // The constructor calls updateState, so it must run on the main thread.
        updateState(computeState(state))
    }

    fun addListener(listener: KitsStateListener) {
        if (listener !in listeners) {
            listeners.add(listener)
        }
    }

    fun isReady(): Boolean {
        return state.isReady()
    }

    private fun onRefreshed() {
        updateState(state.copy(userStateAutoRefreshStatus = RefreshStatus.REFRESHED))
    }

    private fun startRefresh() {
        checkMainThread()
        // Starts at most once: only when the account manager is initialized and no refresh has
        // begun.
        if (state.accountManagerStatus != AccountManager.InitializationStatus.INITIALIZED
            || state.userStateAutoRefreshStatus != RefreshStatus.IDLE
        ) {
            return
        }

        // Marking REFRESHING before posting makes the nested updateState call, which re-enters
        // startRefresh, return at the guard.
        updateState(
            state.copy(
                userStateAutoRefreshStatus = RefreshStatus.REFRESHING
            )
        )

        initHandler.post {
            refreshUser()
        }
    }

    private fun updateState(newState: KitsState) {
        checkMainThread()

        // Once ready, the state is frozen; late callbacks change nothing and notify no one.
        if (isReady()) return

        state = newState
        val elapsed = System.currentTimeMillis() - startTimeMillis

        if (state.isReady()) {
            notifyRefreshed(elapsed)
            return
        }

        // Example: when the account manager turns INITIALIZED, listeners see that state, then
        // startRefresh sets REFRESHING, which is reported in a nested call before this call
        // reaches startSync.
        notifyStateChanged(state, elapsed)
        startRefresh()
        startSync()
    }

    private fun checkMainThread() {
        // Throws IllegalStateException naming the current thread when called off the main looper's
        // thread. The account, sync and ledger callbacks call updateState directly, so they must
        // arrive on the main thread.
        check(mainThreadHandler.looper.thread == Thread.currentThread()) {
            "Expected to be on main thread. Found ${Thread.currentThread().name}"
        }
    }

    private fun createAccountListener(): AccountManager.StatusListener {
        return object : AccountManager.StatusListener {
            override fun onStatusChanged(newStatus: AccountManager.InitializationStatus) {
                updateState(computeState(state))
            }
        }
    }

    private fun createBillingListener(): BillingComponents.StoreConnection.StoreConnectionListener {
        return BillingComponents.StoreConnection.StoreConnectionListener { status ->
            onBillingInitialized(status)
        }
    }

    private fun createScreenSynchroListener(): SolleVikSynchroManager.SyncListener {
        return object : SolleVikSynchroManager.SyncListener {
            override fun onSyncChanged() {
                updateState(computeState(state))
            }
        }
    }

    private fun createLedgerListener(): Ledger.LedgerCallback {
        return object : Ledger.LedgerCallback() {
            override fun onSuccess() {
                updateState(computeState(state))
            }
        }
    }

    private fun notifyStateChanged(newState: KitsState, elapsed: Long) {
        checkMainThread()
        listeners.forEach { it.onStateChanged(newState, elapsed) }
    }

    private fun notifyRefreshed(elapsed: Long) {
        checkMainThread()
        // Iterates over a copy, so a listener may add listeners during the callback.
        listeners.toList().forEach { it.onRefreshCompleted(elapsed) }
    }

    private fun onBillingInitialized(status: BillingComponents.StoreConnection.ConnectionState) {
        // Posting moves the recompute to the main thread, whichever thread reports the store
        // status.
        mainThreadHandler.post { recomputeState() }
    }

    private fun markSynced() {
        updateState(
            state.copy(
                purchaseAutoSyncStatus = PurchaseSyncStatus.SYNCED
            )
        )
    }

    private fun refreshUser() {
        // Runs on the background thread and hands the result back by posting onRefreshed to the
        // main thread.
        accountManager.user.refreshSession()
        mainThreadHandler.post { onRefreshed() }
    }

    private fun recomputeState() {
        updateState(computeState(state))
    }

    private fun initializeLedger() {
        ledgerManager.disconnect()
    }

    private fun computeState(current: KitsState): KitsState {
        // Copies in the four kit statuses and keeps both task statuses, so task progress survives
        // kit callbacks.
        return current.copy(
            accountManagerStatus = accountManager.status,
            billingKitInitializationStatus = billingKit.storeConnection.status,
            solleVikSynchroManagerStatus = solleVikSynchroManager.status,
            ledgerManagerInitializationStatus = ledgerManager.consumable
        )
    }

    private fun syncPurchases(list: List<PurchasedProduct>) {
        val productIds = list.map { it.productId }
        billingKit.productDetailsFetcher.queryDetailsResult(productIds)

        val ledgerProducts = PurchaseMapper.toLedgerProducts(billingKit)
        try {
            ledgerManager.consume(ledgerProducts)
        } catch (e: Exception) {
            // Ledger consumption failures are ignored
        }
    }

    private fun syncPurchaseLists() {
        val acknowledgedPurchases = billingKit.purchaseStore.getAll()
        // With no stored purchases nothing is mapped or consumed, and initializeLedger is called
        // instead.
        if (acknowledgedPurchases.isEmpty()) {
            initializeLedger()
        } else {
            syncPurchases(acknowledgedPurchases)
        }

        // Marked SYNCED whether or not consumption succeeded, since syncPurchases catches its
        // failures.
        mainThreadHandler.post { markSynced() }
    }

    private fun startSync() {
        checkMainThread()

        // Example: with the store finished and the ledger INITIALIZED but the sync already
        // SYNCING, the guard returns, so at most one sync starts.
        val isStoreReady = with(BillingComponents.StoreConnection.ConnectionState) { state.billingKitInitializationStatus.isFinished() }
        val isLedgerReady = state.ledgerManagerInitializationStatus == Ledger.LedgerState.INITIALIZED
        val isSyncIdle = state.purchaseAutoSyncStatus == PurchaseSyncStatus.IDLE

        if (!isStoreReady || !isLedgerReady || !isSyncIdle) {
            return
        }

        updateState(state.copy(purchaseAutoSyncStatus = PurchaseSyncStatus.SYNCING))

        initHandler.post {
            syncPurchaseLists()
        }
    }

    internal enum class PurchaseSyncStatus { IDLE, SYNCING, SYNCED }

    internal enum class RefreshStatus { IDLE, REFRESHING, REFRESHED }

    internal data class KitsState(
        val accountManagerStatus: AccountManager.InitializationStatus,
        val billingKitInitializationStatus: BillingComponents.StoreConnection.ConnectionState,
        val solleVikSynchroManagerStatus: SolleVikSynchroManager.SyncState,
        val ledgerManagerInitializationStatus: Ledger.LedgerState,
        val purchaseAutoSyncStatus: PurchaseSyncStatus,
        val userStateAutoRefreshStatus: RefreshStatus
    ) {
        /**
         * Ready only when each of the six fields has reached its final value; the initial state
         * already fails the account check.
         */
        fun isReady(): Boolean {
            if (accountManagerStatus != AccountManager.InitializationStatus.INITIALIZED) return false
            if (!with(BillingComponents.StoreConnection.ConnectionState) { billingKitInitializationStatus.isFinished() }) return false
            if (solleVikSynchroManagerStatus != SolleVikSynchroManager.SyncState.SYNCHRONIZED) return false
            if (ledgerManagerInitializationStatus != Ledger.LedgerState.INITIALIZED) return false
            if (purchaseAutoSyncStatus != PurchaseSyncStatus.SYNCED) return false
            if (userStateAutoRefreshStatus != RefreshStatus.REFRESHED) return false

            return true
        }

        companion object Factory {
            fun createInitial(): KitsState {
                return KitsState(
                    AccountManager.InitializationStatus.INITIALIZING,
                    BillingComponents.StoreConnection.ConnectionState.Idle,
                    SolleVikSynchroManager.SyncState.IDLE,
                    Ledger.LedgerState.IDLE,
                    PurchaseSyncStatus.IDLE,
                    RefreshStatus.IDLE
                )
            }
        }
    }

    /**
     * onStateChanged receives every non-ready state with its elapsed milliseconds;
     * onRefreshCompleted is called once, when the state first becomes ready.
     */
    interface KitsStateListener {
        fun onRefreshCompleted(elapsed: Long)

        fun onStateChanged(state: KitsState, elapsed: Long)
    }
}
