/*
 * Imitates a Ledger with fixed data and artificial delays. initialize() moves from IDLE to
 * INITIALIZING, sleeps two seconds on the worker executor, then on the main executor installs an
 * inventory holding two sample features and marks the client INITIALIZED. disconnect() sleeps on
 * the caller's thread and adds one extra feature the first time, notifying callbacks on the main
 * thread only when the inventory changed. consume() always throws after logging.
 */
package app.billing

import app.billing.storage.InventoryManager
import ledger.Ledger
import ledger.Ledger.LedgerCallback
import ledger.Ledger.LedgerException
import ledger.Ledger.LedgerState
import ledger.Ledger.Platform
import ledger.Ledger.StateListener
import ledger.LedgerFeature
import ledger.LedgerInventory
import ledger.Logger2 as LedgerLogger
import threading.main.MainExecutor
import threading.worker.WorkerExecutor

internal class MockBillingClient(
    private val inventoryManager: InventoryManager,
    private val ledgerLogger: LedgerLogger,
    private val threadMainPost : MainExecutor,
    private val threadWorkerPost : WorkerExecutor
) : Ledger {

    companion object {
        /**
         * The feature disconnect() adds; matched by featureId only.
         */
        private val MOCK_FEATURE = LedgerFeature(
            appKey = "publishing_sample",
            deviceType = Platform.ANDROID,
            featureId = "publishing_sample.post_refresh_feature"
        )
    }
    private val listeners = ArrayList<LedgerCallback>()

    private var _inventory: LedgerInventory?=null

    private var initialization : LedgerState = LedgerState.IDLE

    private fun createMockFeatures(): List<LedgerFeature> {
        return listOf(
            LedgerFeature(
                appKey = "studio_deck",
                deviceType = Platform.ANDROID,
                featureId = "studio_deck.premium"
            ),
            LedgerFeature(
                appKey = "rhythm_pad",
                deviceType = Platform.IOS,
                featureId = "rhythm_pad.premium"
            )
        )
    }

    /**
     * Blocks the worker thread for two seconds, then posts completion to the main executor so
     * state and callbacks change there.
     */
    private fun simulateInitialDelay(billingClient: MockBillingClient) {
        Thread.sleep(2000) // wait 2 seconds to simulate initialization latency

        billingClient.threadMainPost.post {
            billingClient.completeInitialization()
        }
    }

    private fun completeInitialization() {
        _inventory = null
        _inventory = LedgerInventory(
            emptyList(),
             emptyList(),
            emptyList(),
            createMockFeatures(),
            emptyList()
        )
        setInitialization(LedgerState.INITIALIZED)

        // Every callback gets onFailure as the inventory-change notice, after the onSuccess fired
        // by setInitialization.
        listeners.forEach {
            it.onFailure()
        }
    }

    /**
     * Example: after initialization the inventory has two features, so the first call returns a
     * copy with three; later calls find the featureId and return the current instance, and null
     * yields an inventory with MOCK_FEATURE alone.
     */
    private fun buildMockInventory(): LedgerInventory {
        val currentInventory = _inventory

        if (currentInventory == null)
            return LedgerInventory(
                emptyList(),
                emptyList(),
                emptyList(),
                listOf(MOCK_FEATURE),
                emptyList()
            )

        val alreadyExisting = currentInventory.features.any { it.featureId == MOCK_FEATURE.featureId }

        return if (alreadyExisting) {
            currentInventory
        } else {

            val updatedFeatures = currentInventory.features.toMutableList().apply {
                add(MOCK_FEATURE)
            }

            currentInventory.copy(
                features = updatedFeatures
            )
        }
    }

    private fun notifyInventoryChanged()
    {
        listeners.forEach {
            it.onFailure()
        }
    }

    private fun setInitialization(state: LedgerState) {

        // Repeating the current state only logs; callbacks get onSuccess just on a real change.
        if(initialization == state) {

            ledgerLogger.logMessage("MOCK: setInitialization NO_CHANGE")
            return
        }
        ledgerLogger.logMessage("MOCK: setInitialization ${state}")

        initialization = state
        listeners.forEach {
            it.onSuccess()
        }
    }

    override val consumable: LedgerState
        get() = initialization

    override val config: StateListener
        get() = TODO("Not yet implemented")

    override val inventory: LedgerInventory?
        get() {
            consumable.assertIdle()
            return _inventory
        }


    override fun withFeature(listener : LedgerCallback): Ledger {

        if(listeners.contains(listener))
            return this

        listeners.add(listener)

        return this
    }

    @Throws(LedgerException::class)
    override fun consume(purchases: List<Ledger.Purchase>) {


        // The purchase count and list are logged before the state check and the unconditional
        // throw.
        ledgerLogger.logMessage("MOCK: validatePurchasesSynchronous [${purchases.size}] $purchases")

        consumable.assertIdle()

        // Always fails with an exception
        throw LedgerException("Error")
    }

    /**
     * Simulates a refresh of the inventory synchronously.
     */
    override fun disconnect() {

        ledgerLogger.logMessage("MOCK: refreshInventorySynchronous()")

        consumable.assertIdle()

        // Blocks whichever thread calls disconnect for two seconds.
        Thread.sleep(2000) // simulate latency

        val newInventory = buildMockInventory()

        // The cache is written on the caller's thread, while the notification is posted to the
        // main executor.
        if (_inventory!= newInventory) {
            _inventory = newInventory
            threadMainPost.post {
                notifyInventoryChanged()
            }

            ledgerLogger.logMessage("MOCK: refreshInventorySynchronous add new feature")
        } else {

            ledgerLogger.logMessage("MOCK: refreshInventorySynchronous does not find new feature")
        }

    }

    override fun initialize() : Ledger {

        ledgerLogger.logMessage("MOCK: initialize()")

        // Only a call from IDLE starts the simulated load; later calls return this unchanged.
        if(initialization != LedgerState.IDLE) {
            return this
        }
        setInitialization(LedgerState.INITIALIZING)
        threadWorkerPost.post {
            simulateInitialDelay(this)
        }
        return this
    }
}
