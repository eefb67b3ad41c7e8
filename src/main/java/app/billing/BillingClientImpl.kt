/*
 * Bridges the Ledger interface to an InventoryManager, caching the inventory and a lifecycle state
 * and publishing start and finish events for each purchase and refresh. initialize() leaves IDLE
 * for INITIALIZING, loads stored inventory on the worker executor and applies it on the main
 * executor, reaching INITIALIZED. consume() and disconnect() run on the caller's thread and swap
 * in the inventory they get back under a lock. Callbacks get onSuccess for state changes and
 * onFailure for inventory changes.
 */
package app.billing

import app.billing.storage.InventoryManager
import events.AccountOperationEvent
import events.EventSink
import events.OperationEvent
import ledger.Ledger
import ledger.Ledger.LedgerCallback
import ledger.Ledger.LedgerException
import ledger.Ledger.LedgerState
import ledger.Ledger.StateListener
import ledger.LedgerInventory
import ledger.Logger2 as LedgerLogger
import threading.main.MainExecutor
import threading.worker.WorkerExecutor
import wallet.Wallet
import java.util.UUID

class BillingClientImpl(
    private val eventBus : EventSink,
    private val inventoryManager: InventoryManager,
    private val ledgerLogger: LedgerLogger,
    private val threadMainPost : MainExecutor,
    private val threadWorkerPost : WorkerExecutor,
    private val wallet: Wallet
) : Ledger {

    /**
     * Callbacks added by withFeature, kept once each in registration order.
     */
    private val listeners = ArrayList<LedgerCallback>()
    /**
     * Guards only _inventory, making each equality check and swap one step.
     */
    private val lock = Any()

    private val eventRelay = EventRelay(eventBus)

    private var initialization : LedgerState = LedgerState.IDLE
    private val walletListener = createWalletListener()

    init {
        wallet.addListener(walletListener)
    }

    private var _inventory : LedgerInventory?=null

    private fun createWalletListener() = object : Wallet.Listener {

    }

    /**
     * Publishes a Cancelled outcome with just the operation id to mark the start of a refresh;
     * postPurchaseStarted does the same with the account event type.
     */
    private fun postRefreshStarted(operationId: String) {
        eventBus.publish(
            OperationEvent.OperationOutcome.Cancelled(
                lanraLioId = operationId
            )
        )
    }

    /**
     * Elapsed time runs from the caller's start stamp, e.g. start 1000 and end 1250 give
     * elapsedMillis 250; the other finish events compute it the same way.
     */
    private fun postRefreshSucceeded(operationId: String, startTimeMillis: Long) {
        val endTimeMillis = System.currentTimeMillis()
        val durationMillis = endTimeMillis - startTimeMillis

        eventBus.publish(
            OperationEvent.OperationOutcome.Progress(
                lanraLioId = operationId,
                elapsedMillis = durationMillis
            )
        )
    }

    private fun postRefreshFailed(
        operationId: String,
        startTimeMillis: Long,
        errorMessage: String
    ) {
        val endTimeMillis = System.currentTimeMillis()
        val durationMillis = endTimeMillis - startTimeMillis

        eventBus.publish(
            OperationEvent.OperationOutcome.Failure(
                lanraLioId = operationId,
                elapsedMillis = durationMillis,
                errorMessage = errorMessage
            )
        )
    }

    private fun postPurchaseFailed(
        operationId: String,
        startTimeMillis: Long,
        errorMessage: String
    ) {
        val endTimeMillis = System.currentTimeMillis()
        val durationMillis = endTimeMillis - startTimeMillis

        eventBus.publish(
            AccountOperationEvent.AccountOperationOutcome.Failure(
                lanraLioId = operationId,
                elapsedMillis = durationMillis,
                errorMessage = errorMessage
            )
        )
    }

    private fun postPurchaseStarted(operationId: String) {
        eventBus.publish(
            AccountOperationEvent.AccountOperationOutcome.Cancelled(
                lanraLioId = operationId
            )
        )
    }

    private fun postPurchaseSucceeded(operationId: String, startTimeMillis: Long) {
        val endTimeMillis = System.currentTimeMillis()
        val durationMillis = endTimeMillis - startTimeMillis

        eventBus.publish(
            AccountOperationEvent.AccountOperationOutcome.Progress(
                lanraLioId = operationId,
                elapsedMillis = durationMillis
            )
        )
    }

    /**
     * Runs on the worker executor: the stored inventory loads off the main thread, then applying
     * it is posted to the main executor.
     */
    private fun loadInventory(billingClient: BillingClientImpl) {
        val loadedInventory = billingClient.inventoryManager.loadInventory()

        billingClient.threadMainPost.post {
            billingClient.applyInitialInventory(loadedInventory)
        }
    }

private fun applyInitialInventory(loadedInventory: LedgerInventory?) {

        // compare is true when the loaded inventory equals the cached one, e.g. null loaded into a
        // fresh client, and then no onFailure fires.
        val compare = synchronized(lock) {
            val compare = _inventory == loadedInventory
            _inventory = loadedInventory
            compare
        }

        // Set after the swap, so onSuccess listeners already find the loaded inventory.
        updateInitialization(LedgerState.INITIALIZED)

        //notify state with mutating data.
        if(!compare)
            listeners.forEach { it.onFailure() }

    }

    private fun queryInventory(): RefreshResult {
        return inventoryManager.refreshFromNetwork()
    }

    private fun updateInitialization(state: LedgerState) {

        // Only a real change logs, stores the state and fires onSuccess on every callback;
        // repeating the current state does nothing.
        if(initialization != state) {
            ledgerLogger.logMessage("setInitialization ${state}")

            initialization = state
            listeners.forEach {
                it.onSuccess()
            }
        }
    }

    /**
     * Returns true only when freshInventory differed and was stored; an equal inventory leaves
     * cache and callbacks untouched.
     */
    private fun updateInventory(freshInventory: LedgerInventory): Boolean {
        //update inventory
        val changed = synchronized(lock) {
            if (_inventory == freshInventory) {
                // No change, return false
                false
            } else {
                _inventory = freshInventory
                true
            }
        }

        if(!changed)
            return false

        // Callbacks are delivered on the main thread, directly when already there and otherwise
        // posted, because consume and disconnect run on the caller's thread.
        if(threadMainPost.isMainThread()) {
            ledgerLogger.logMessage("inventory ${freshInventory}")

            //notify state with mutating data.
            listeners.forEach {
                it.onFailure()
            }
        }
        else {
            threadMainPost.post {

                ledgerLogger.logMessage("inventory ${freshInventory}")

                //notify state with mutating data.
                listeners.forEach {
                    it.onFailure()
                }
            }
        }

        return true
    }


    override val consumable: LedgerState
        get() = initialization

    override val config: StateListener
        get() = eventRelay

    override val inventory: LedgerInventory?
        get() {
            consumable.assertIdle()
            return synchronized(lock) {
                _inventory
            }
        }


    override fun withFeature(listener : LedgerCallback): Ledger {

        // A listener already present is not added again; the client is returned either way for
        // chaining.
        if(listeners.contains(listener))
            return this

        listeners.add(listener)

        return this
    }

    @Throws(LedgerException::class)
    override fun consume(purchases: List<Ledger.Purchase>) {
        consumable.assertIdle()
        // A fresh random id links this call's start event to its outcome event.
        val operationId = UUID.randomUUID().toString()
        val startTime = System.currentTimeMillis()

        postPurchaseStarted(operationId)

        // A LedgerException from submitting is published as a failure, with fallback text when it
        // has no message, then rethrown; the cache stays as it was.
        try {
            val freshInventory = inventoryManager.submitPurchases(purchases)
            updateInventory(freshInventory)

            postPurchaseSucceeded(operationId, startTime)
        } catch (e: LedgerException) {
            postPurchaseFailed(
                operationId,
                startTime,
                e.message ?: "Error when validating the purchase synchronously"
            )
            throw e
        }
    }

    override fun disconnect() {
        ledgerLogger.logMessage("refreshInventorySynchronous")
        consumable.assertIdle()
        val operationId = UUID.randomUUID().toString()
        val startTime = System.currentTimeMillis()

        postRefreshStarted(operationId)

        // A Failure result only publishes the failure event; nothing is thrown and the cache stays
        // as it was.
        when (val result = queryInventory()) {

            is RefreshResult.Success -> {
                updateInventory(result.inventory)
                postRefreshSucceeded(operationId, startTime)
            }

            is RefreshResult.Failure -> {
                postRefreshFailed(operationId, startTime, result.errorMessage)
            }
        }
    }

    override fun initialize(): Ledger {
        ledgerLogger.logMessage("initialize")
        // Only a call from IDLE starts loading; calls while INITIALIZING or after INITIALIZED
        // return at once.
        if(initialization != LedgerState.IDLE) {
            return this
        }
        updateInitialization(LedgerState.INITIALIZING)
        threadWorkerPost.post {
            loadInventory(this)
        }
        return this
    }
}
