/*
 * Loads the dynamic configuration in stages and reports progress through a small state machine.
 * synchronize moves to SYNCHRONIZING and hands the work to the worker dispatcher. On the worker,
 * the stored configuration is checked against the app manifest and is then either fetched again or
 * reused, and the result goes back to the main thread. There, if a configuration exists, product
 * details for all of its SKUs are queried once the billing service is initialized, possibly after
 * waiting for it through a status listener. All steps share the private state, and registered
 * listeners hear of each public status change except entry into the billing wait.
 */
package app.dynamicconfig

import app.analytics.AnalyticsSink
import app.analytics.events.AnalyticsListener.ConfigurationFailureType
import app.analytics.events.BillingService
import app.analytics.events.BillingService.BillingServiceStatus
import app.analytics.events.SdkConfig
import app.config.telemetry.ConfigurationEventListener
import app.debug.DebugManager
import app.dispatch.Dispatcher
import app.manifest.AppManifestManager
import app.navigation5.DynamicConfiguration
import app.net.JsonRequester
import app.requirements.RequirementsChecker
import app.requirements.RequirementsChecker.RequirementsCapabilities
import app.time.TimeManager
import billing.InAppProductId
import billing.ProductDetailsSource
import com.ralvalor.android.sdk.dynamic_screen.internal.dynamic_configuration_synchronization_storage_file.DynamicConfigurationSynchronizationStorageFile
import config.placements.PlacementValidator
import sollevik.sync.FileCallback
import sync.config.SyncTimestampRepository
import threading2.Scheduler
import java.util.UUID
import kotlin.math.abs

/**
 * Synchronizer of dynamic configuration.
 * Will be in charge of thread synchronization.
 */
internal class DynamicConfigurationSynchronizer(
    private val appManifestManager: AppManifestManager,
    private val billingDelegate: BillingService,
    private val debugManager: DebugManager,
    private val distantIapPerformanceTrackingManager: AnalyticsSink,
    private val dynamicConfigurationSynchronizationApi: FileCallback,
    private val dynamicConfigurationSynchronizationStorage: SyncTimestampRepository,
    private val dynamicConfigurationSynchronizationStorageFile: DynamicConfigurationSynchronizationStorageFile,
    private val inAppProductDetailsProvider: ProductDetailsSource,
    private val mainThreadPost: Scheduler,
    private val networkManager: JsonRequester,
    private val synchronizationPerformanceTrackingManager: ConfigurationEventListener,
    private val timeManager: TimeManager,
    private val workerThreadPost: Dispatcher,
) : ConfigurationSyncManager {

    /**
     * Internal stages of a run. LOADING_WAITING_ONLY_BILLING_INITIALIZATION means a configuration
     * was found but the billing service isn't initialized yet; getStatus reports it as
     * SYNCHRONIZING, so callers can't tell it apart from a running fetch.
     */
    private enum class SyncState2 {
        IDLE,
        SYNCHRONIZING,
        LOADING_WAITING_ONLY_BILLING_INITIALIZATION,
        LOADED,
    }

    /**
     * Starts as IDLE and is changed only through setState, so every transition passes through its
     * listener notification.
     */
    private var state = SyncState2.IDLE
    /**
     * Notified by setState; addSynchronizationListener keeps each listener at most once.
     */
    private val listeners = mutableListOf<ConfigurationSyncManager.SynchronizationListener>()

    companion object {
        // Default maximum age of the stored configuration; isStorageStale passes it to the debug
        // manager, which returns the limit actually used.
        private val maxStorageAgeMillis = SdkConfig.timeoutMillis
    }

    /**
     * A call made while a run or a billing wait is in progress is dropped, not queued. From IDLE
     * or LOADED a new run starts; from LOADED this makes getStatus report SYNCHRONIZING and
     * getConfiguration return null until the run ends.
     */
    override fun synchronize(trigger: ConfigurationSyncManager.SynchronizationTrigger) {
        when (state) {
            SyncState2.SYNCHRONIZING -> return
            SyncState2.LOADING_WAITING_ONLY_BILLING_INITIALIZATION -> return
            SyncState2.IDLE -> {}
            SyncState2.LOADED -> {}
        }

        setState(SyncState2.SYNCHRONIZING)

        // Every telemetry report of this run shares this start time and id, so elapsed durations
        // are measured from this moment, before the worker starts.
        val startTimeMillis = timeManager.currentTimeMillis()
        val synchronizationId = UUID.randomUUID().toString()

        synchronizationPerformanceTrackingManager.onStart(synchronizationId)

        workerThreadPost.post {
            runSynchronization(trigger, synchronizationId, startTimeMillis)
        }
    }

    /**
     * Runs on the worker dispatcher. The stored configuration is checked first, so one that no
     * longer matches the manifest is discarded before the decision to fetch; finishSynchronization
     * then reads the resulting configuration on the main thread.
     */
    private fun runSynchronization(
        trigger: ConfigurationSyncManager.SynchronizationTrigger,
        synchronizationId: String,
        startTimeMillis: Long,
    ) {
        checkStoredConfiguration()

        if (shouldSynchronize(trigger)) {
            synchronizeStorage(synchronizationId, startTimeMillis)
        } else {
            // Reuses the stored configuration and reports it if it can't be decoded.
            handleDecodingFailure(synchronizationId, startTimeMillis)
        }

        mainThreadPost.post {
            finishSynchronization(synchronizationId, startTimeMillis)
        }
    }

    /**
     * Runs on the main thread. A missing configuration ends the run in IDLE with NO_CONFIGURATION
     * and skips billing. Otherwise success is reported with the configuration id, and the billing
     * step either runs now or waits for the billing service through a status listener; the wait
     * state is set without notifying listeners.
     */
    private fun finishSynchronization(
        synchronizationId: String,
        startTimeMillis: Long,
    ) {
        val configuration = dynamicConfigurationSynchronizationStorageFile.configuration ?: return setState(
            SyncState2.IDLE,
            ConfigurationFailureType.NO_CONFIGURATION
        )

        synchronizationPerformanceTrackingManager.onSuccess(
            synchronizationId = synchronizationId,
            productPatchId = configuration.id,
            elapsedDurationMillis = timeManager.currentTimeMillis() - startTimeMillis,
        )

        when (billingDelegate.status.isInitialized) {
            true -> startBillingSynchronization()
            false -> {
                val statusListener = createBillingListener()
                billingDelegate.addStatusListener(statusListener)
                setState(SyncState2.LOADING_WAITING_ONLY_BILLING_INITIALIZATION)
            }
        }
    }

    /**
     * The timestamp is saved after every fetch attempt, whether or not it succeeded, so
     * isStorageStale measures from the last attempt.
     */
    private fun synchronizeStorage(
        synchronizationId: String,
        startTimeMillis: Long,
    ) {
        fetchConfiguration(synchronizationId, startTimeMillis)

        dynamicConfigurationSynchronizationStorage.saveTimestamp(timeManager.currentTimeMillis())
    }

    /**
     * Debug settings are reset and the storage file cleared before fetching, so with fetching
     * disabled nothing from an earlier run remains. The API writes into the storage file's zip
     * file. When unzip returns true the unpacked content is checked by loading it; otherwise a
     * fetch_failed failure is reported.
     */
    private fun fetchConfiguration(
        synchronizationId: String,
        startTimeMillis: Long,
    ) {
        debugManager.settings.reset()
        dynamicConfigurationSynchronizationStorageFile.clear()

        if (debugManager.settings.isFetchDisabled) {
            return
        }

        val zipFile = dynamicConfigurationSynchronizationStorageFile.zipFile
        dynamicConfigurationSynchronizationApi.accept(zipFile)

        when (dynamicConfigurationSynchronizationStorageFile.unzip()) {
            true -> handleDecodingFailure(synchronizationId, startTimeMillis)
            false -> {
                synchronizationPerformanceTrackingManager.onFailure(
                    synchronizationId = synchronizationId,
                    failureReason = "fetch_failed",
                    message = "",
                    elapsedDurationMillis = timeManager.currentTimeMillis() - startTimeMillis,
                )
            }
        }
    }

    /**
     * Loads the storage file and, on failure, reports decoding_failed with the exception message,
     * or with an empty message when the exception has none. Only a
     * DynamicConfigurationParsingException is rethrown; other load failures are reported and then
     * ignored.
     */
    private fun handleDecodingFailure(
        synchronizationId: String,
        startTimeMillis: Long,
    ) {
        val result = dynamicConfigurationSynchronizationStorageFile.load()

        when (result) {
            is DynamicConfigurationSynchronizationStorageFile.Result.Success -> {
                // No action is needed.
            }

            is DynamicConfigurationSynchronizationStorageFile.Result.Failure -> {
                val decodingFailure = result.exception

                synchronizationPerformanceTrackingManager.onFailure(
                    synchronizationId = synchronizationId,
                    failureReason = "decoding_failed",
                    message = decodingFailure.message ?: "",
                    elapsedDurationMillis = timeManager.currentTimeMillis() - startTimeMillis,
                )

                if (decodingFailure is DynamicConfigurationSynchronizationStorageFile.DynamicConfigurationParsingException) {
                    throw decodingFailure
                }
            }
        }
    }

    /**
     * Requires a status other than SYNCHRONIZED and an initialized billing service; both hold when
     * this is called from finishSynchronization or from the billing listener. An unavailable
     * billing service ends the run in LOADED without querying products. The !! relies on
     * finishSynchronization having found a configuration.
     */
    private fun startBillingSynchronization() {
        checkNotClosed()
        check(billingDelegate.status.isInitialized)

        if (billingDelegate.status == BillingServiceStatus.INITIALIZED_FAILED_SERVICE_UNAVAILABLE) {
            setState(SyncState2.LOADED)
            return
        }

        val configuration = dynamicConfigurationSynchronizationStorageFile.configuration!!
        // Collects the SKUs of every page container. The LinkedHashSet drops duplicates and keeps
        // first-seen order, so containers offering {a, b} and {b, c} give [a, b, c].
        val productIdsToQuery = configuration.pageContainerUuidsToPageContainer.values
            .flatMapTo(LinkedHashSet()) { it.availableSkus }

        when {
            // With no SKUs there is nothing to query, so the run is complete.
            productIdsToQuery.isEmpty() -> {
                setState(SyncState2.LOADED)
                return
            }
        }

        // The IAP telemetry uses its own id and start time, separate from those of the
        // configuration run.
        val starTimInMs = timeManager.currentTimeMillis()
        val synchronizationId = UUID.randomUUID().toString()

        distantIapPerformanceTrackingManager.logBatch(
            configuration.id,
            synchronizationId,
            productIdsToQuery.toList(),
        )

        // On success the run ends in LOADED. On failure it ends in IDLE with IN_APP_PURCHASES, so
        // getConfiguration returns null even though a configuration was loaded.
        inAppProductDetailsProvider.fetchDetails(
            productIds = buildProductDetailRequests(productIdsToQuery),
            listener = object : ProductDetailsSource.Listener {
                override fun onSuccess() {
                    val duration = timeManager.currentTimeMillis() - starTimInMs

                    distantIapPerformanceTrackingManager.logTimedEvent(configuration.id, synchronizationId, duration)
                    setState(SyncState2.LOADED)
                }

                override fun onFailure() {
                    val duration = timeManager.currentTimeMillis() - starTimInMs

                    distantIapPerformanceTrackingManager.logEvent(configuration.id, synchronizationId, "", duration)
                    setState(SyncState2.IDLE, ConfigurationFailureType.IN_APP_PURCHASES)
                }
            },
        )
    }

    private fun buildProductDetailRequests(
        productIds: Set<String>,
    ): List<InAppProductId> {
        return productIds.map { InAppProductId(it) }
    }

    /**
     * Resumes the run once billing is initialized. The state check makes any status change that
     * arrives before initialization, or after the run has left the wait, do nothing. The listener
     * removes itself by posting to the main thread instead of removing itself inline.
     */
    private fun createBillingListener(): BillingService.StatusListener {
        return object : BillingService.StatusListener() {
            override fun onStatusChanged() {
                super.onStatusChanged()

                if (!billingDelegate.status.isInitialized || state != SyncState2.LOADING_WAITING_ONLY_BILLING_INITIALIZATION) {
                    return
                }

                startBillingSynchronization()
                mainThreadPost.post {
                    billingDelegate.removeStatusListener(this)
                }
            }
        }
    }

    /**
     * Forced sync from the debug settings overrides everything, including a missing network.
     * Without a network the stored configuration is reused. Onboarding completion and the retry
     * button always fetch, while the application's own call fetches only when the storage is
     * stale.
     */
    private fun shouldSynchronize(
        trigger: ConfigurationSyncManager.SynchronizationTrigger,
    ): Boolean {
        return when {
            debugManager.settings.isForceSync -> true
            !networkManager.isAvailable -> false
            else -> {
                when (trigger) {
                    ConfigurationSyncManager.SynchronizationTrigger.ON_BOARDING_MARKED_COMPLETED -> true
                    ConfigurationSyncManager.SynchronizationTrigger.RETRY_BUTTON_CLICKED -> true
                    ConfigurationSyncManager.SynchronizationTrigger.APPLICATION_SYNCHRONIZATION_CALL -> isStorageStale()
                }
            }
        }
    }

    /**
     * Checks if the storage is stale based on the time difference.
     */
    private fun isStorageStale(): Boolean {
        // abs makes a stored timestamp in the future count as old too. With a limit of 3,600,000
        // ms and a timestamp of 1,000,000, a current time of 4,000,000 gives a difference of
        // 3,000,000, which is not stale; at 4,700,000 the difference of 3,700,000 is stale.
        val timeDifference = abs(
            dynamicConfigurationSynchronizationStorage.getTimestamp() - timeManager.currentTimeMillis()
        )
        val maxAgeMillis = debugManager.storageAgeMillis(maxStorageAgeMillis)
        return timeDifference > maxAgeMillis
    }

    /**
     * A stored configuration that fails to load only clears the saved timestamp. One that loads is
     * compared with the app manifest. If RequirementsChecker.satisfies returns false for the
     * manifest's requirements and capabilities against the configuration's, or if
     * PlacementValidator finds the placement keys don't match, both the storage file and the
     * timestamp are cleared.
     */
    private fun checkStoredConfiguration() {
        val result = dynamicConfigurationSynchronizationStorageFile.load()

        val storedConfiguration = when (result) {
            is DynamicConfigurationSynchronizationStorageFile.Result.Failure -> return dynamicConfigurationSynchronizationStorage.clear()
            is DynamicConfigurationSynchronizationStorageFile.Result.Success -> result.dynamicConfiguration
        }

        val requirementsAndCapabilities = buildSynchronizationResult()
        val productCounts = buildProductCounts(storedConfiguration)
        val wereBillingBlocksAddedOrRemoved = RequirementsChecker.satisfies(
            operand1 = requirementsAndCapabilities,
            operand2 = productCounts,
        )

        when (!wereBillingBlocksAddedOrRemoved || !hasSameProductKeys(storedConfiguration)) {
            true -> {
                dynamicConfigurationSynchronizationStorageFile.clear()
                dynamicConfigurationSynchronizationStorage.clear()
            }

            false -> Unit
        }
    }

    /**
     * Requirements are the union of every navigation graph's requirements. Capabilities are the
     * placement keys themselves plus every graph's capabilities, so for keys a and b, where a's
     * graph has capability x, the capabilities are {a, b, x}.
     */
    private fun buildProductCounts(configuration: DynamicConfiguration) =
        RequirementsCapabilities(
            requirements = mutableSetOf<String>()
                .apply { configuration.navigationPack.placementKeyToNavigationGraph.keys.forEach { addAll(configuration.navigationPack.placementKeyToNavigationGraph.getValue(it).requirements) } },
            capabilities = mutableSetOf<String>()
                .apply {
                    addAll(configuration.navigationPack.placementKeyToNavigationGraph.keys)
                    configuration.navigationPack.placementKeyToNavigationGraph.keys.forEach { key ->
                        addAll(configuration.navigationPack.placementKeyToNavigationGraph.getValue(key).capabilities)
                    }
                },
        )

    /**
     * Merges the requirements of all manifest placements into one set, dropping duplicates, and
     * takes the manifest's capabilities as they are.
     */
    private fun buildSynchronizationResult(): RequirementsCapabilities {
        return RequirementsCapabilities(
            requirements = appManifestManager
                .manifest
                .placementKeyToRequirements
                .values
                .flatten()
                .toSet(),
            capabilities = appManifestManager
                .manifest
                .capabilities,
        )
    }

    /**
     * Passes the manifest's placement keys and the configuration's placement keys, in that order,
     * to PlacementValidator.hasAllPlacements.
     */
    private fun hasSameProductKeys(configuration: DynamicConfiguration): Boolean {
        val manifestKeys = appManifestManager
            .manifest
            .placementKeyToRequirements
            .keys
            .toList()

        val configurationKeys = configuration.navigationPack.placementKeyToNavigationGraph.keys.toList()

        return PlacementValidator.hasAllPlacements(manifestKeys, configurationKeys)
    }

    /**
     * Setting the current state again does nothing. The old public status is read before the
     * change, so listeners receive the status being left and can read the new one through
     * getStatus. Entering the billing wait notifies nobody, because it is reported as
     * SYNCHRONIZING, the same as the state it follows. For example, going from SYNCHRONIZING to
     * LOADED notifies each listener with SYNCHRONIZING and the given failure, or with null.
     */
    private fun setState(newState: SyncState2, failure: ConfigurationFailureType? = null) {
        if (state == newState) return

        val oldState = getStatus()

        state = newState

        if (newState == SyncState2.LOADING_WAITING_ONLY_BILLING_INITIALIZATION) return

        listeners.forEach { listener ->
            listener.onStatusChanged(oldState, failure)
        }
    }

    /**
     * Throws IllegalStateException when the state is LOADED.
     */
    private fun checkNotClosed() {
        check(getStatus() != ConfigurationSyncManager.Status.SYNCHRONIZED)
    }

    // region PublicApi

    override fun getStatus() = when (state) {
        SyncState2.IDLE -> ConfigurationSyncManager.Status.IDLE
        SyncState2.SYNCHRONIZING -> ConfigurationSyncManager.Status.SYNCHRONIZING
        SyncState2.LOADING_WAITING_ONLY_BILLING_INITIALIZATION -> ConfigurationSyncManager.Status.SYNCHRONIZING
        SyncState2.LOADED -> ConfigurationSyncManager.Status.SYNCHRONIZED
    }

    /**
     * Only a run that is fully loaded, billing step included, exposes the configuration; during a
     * resync from LOADED this returns null.
     */
    override fun getConfiguration(): DynamicConfiguration? {
        return when (getStatus()) {
            ConfigurationSyncManager.Status.IDLE -> null
            ConfigurationSyncManager.Status.SYNCHRONIZING -> null
            ConfigurationSyncManager.Status.SYNCHRONIZED -> dynamicConfigurationSynchronizationStorageFile.configuration
        }
    }

    override fun addSynchronizationListener(listener: ConfigurationSyncManager.SynchronizationListener) {
        when {
            listeners.contains(listener) -> return
        }

        listeners.add(listener)
    }

    override fun removeSynchronizationListener(listener: ConfigurationSyncManager.SynchronizationListener) {
        listeners.remove(listener)
    }

    //endregion
}
