/*
 * Assembles the event stack from an EventConfig: two handler-based sequencers, a Room database,
 * shared preferences, an EventPipeline that migrates stored events and sends them over HTTP, an
 * EventLogger front end, and AppsFlyer attribution. After the parts are built, it adds
 * interceptors that stamp events with the AppsFlyer UID, a device model string and a persistent
 * local index. These fill the apps_flyer_id, vendor_id and local_event_index keys that EventData
 * requires. Construction throws IllegalStateException when the AppsFlyer UID is null or the device
 * id bridge cannot be loaded.
 */
package app.attribution

import advertising.GaidProvider
import android.content.Context
import android.content.SharedPreferences
import android.os.Build
import android.os.SystemClock
import androidx.room.Room
import app.appsflyer.AppsFlyerTrackerImpl
import app.attribution2.AttributionTracker
import app.counter.Counter
import app.counter.PersistentCounter
import app.eventproperty.EventProperty
import app.eventproperty.LocalIndexProperty
import app.events.HandlerSequencer
import app.events.HttpEventSender
import app.events.NetworkMonitor
import app.events.Sequencer
import app.events2.EventRepositoryImpl
import app.events2.EventRepositoryMigrator
import analytics.EventLogger as EventLoggerImpl
import app.mobile.MobileService
import app.scheduler.Dispatcher
import app.scheduler.HandlerScheduler
import app.distribution.StoreDistribution
import com.appsflyer.AppsFlyerLib
import com.ralvalor.sdk.eventkit.R
import com.ralvalor.sdk.eventkit.internal.database.StoredEventDatabase
import media.ContentInfo
import media.EventPipeline
import java.util.Locale

class EventKit(private val eventConfig: EventConfig) {
    private val eventSequencer: Dispatcher
    private val networkSequencer: Sequencer
    private val database: StoredEventDatabase
    private val preferences: SharedPreferences
    private val appsFlyerId: String
    private val appsFlyerTracker: AdRevenueReporter
    private val pipeline: EventTracker
    val dispatcher: EventLogger

    /**
     * Order matters: createPipeline reads the sequencers, database and preferences;
     * createDispatcher and createAppsFlyer read pipeline; registerAppsFlyerId reads appsFlyerId.
     * Moving a step earlier would read a property that is not yet assigned.
     */
    init {
        this.eventSequencer = HandlerScheduler("event-sequencer")
        this.networkSequencer = HandlerSequencer("network-sequencer")
        this.database = createDatabase()
        this.preferences = createPreferences()
        this.pipeline = createPipeline()
        this.dispatcher = createDispatcher()
        val appsFlyerLib: AppsFlyerLib = createAppsFlyer()
        // Fails construction rather than letting events go out without the apps_flyer_id value.
        val appsFlyerId = appsFlyerLib.getAppsFlyerUID(eventConfig.application)
            ?: throw IllegalStateException("Eventkit needs a non null AppsFlyer UID")
        this.appsFlyerId = appsFlyerId
        this.appsFlyerTracker = AppsFlyerTrackerImpl(appsFlyerLib)
        registerAppsFlyerId()
        registerVendorId()
        registerLocalIndex()
    }

    private fun registerAppsFlyerId() {
        val interceptor: EventProperty = EventProperty("apps_flyer_id", appsFlyerId)
        pipeline.addListener(interceptor)
    }

    private fun registerVendorId() {
        val interceptor: EventProperty = EventProperty("vendor_id", deviceModel)
        pipeline.addListener(interceptor)
    }

    /**
     * The counter uses its own preferences file, separate from the one made by createPreferences.
     */
    private fun registerLocalIndex() {
        val localEventIndex: Counter = createLocalIndex()
        val interceptor: LocalIndexProperty = LocalIndexProperty(localEventIndex)
        pipeline.addListener(interceptor)
    }

    /**
     * Creates a context provider that provides runtime context for dispatching events
     *
     * @return A [ContentInfo] with runtime eventkit info
     */
    private fun createContextProvider(): ContentInfo {
        // Maps ContentInfo methods onto event metadata: the name is the channel event id, the
        // duration is milliseconds since boot, live is network availability, the size is
        // wall-clock milliseconds and the URL is eventConfig.installationId.
        return object : ContentInfo {
            private val networkMonitor: NetworkMonitor
            
            init {
                // One NetworkMonitor is created per provider and is reused for every isLive call.
                networkMonitor = NetworkMonitor(eventConfig.appContext)
            }

            
            override fun getName(): String? =
                eventConfig.channelEventId

            
            override fun getDuration(): Long =
                SystemClock.elapsedRealtime()

            
            override fun isLive(): Boolean =
                networkMonitor.isNetworkAvailable()

            
            override fun getSize(): Long =
                System.currentTimeMillis()

            
            override fun getMimeType(): String =
                eventConfig.appContext.resources.getString(R.string.eventkitStringId)

            
            override fun getUrl(): String =
                eventConfig.installationId

            
            override fun getExtras(): Map<String?, String?> {
                    val info: MutableMap<String?, String?> =
                        LinkedHashMap<String?, String?>()
                    // Any distribution other than GOOGLE or HUAWEI throws, but only when the
                    // extras are read, not when EventKit is constructed.
                    val storeDistribution = when (eventConfig.appStoreDistribution) {
                        StoreDistribution.GOOGLE -> "google"
                        StoreDistribution.HUAWEI -> "huawei"
                        else -> throw IllegalStateException("Unexpected value: " + eventConfig.appStoreDistribution)
                    }
                    info.put("store_distribution", storeDistribution)
                    // Every value other than GMS is reported as "huawei".
                    val mobileServices: String =
                        if (eventConfig.mobileServices == MobileService.GMS) "google" else "huawei"
                    info.put("mobile_services", mobileServices)
                    return info
                }

        }
    }

    private fun createDatabase(): StoredEventDatabase {
        val context: Context = eventConfig.appContext
        return Room.databaseBuilder(
            context,
            StoredEventDatabase::class.java,
            "eventkit-database"
        ).build()
    }

    private fun createDispatcher(): EventLogger {
        val gmsBridge: DeviceIdProvider = loadGmsBridge()
        return EventLoggerImpl(
            eventConfig.application,
            gmsBridge,
            pipeline
        )
    }

    private fun createPipeline(): EventTracker {
        val migrator: EventRepositoryMigrator = EventRepositoryMigrator(
            eventSequencer,
            preferences,
            database
        )
        // Migration runs over the same database and preferences before the repository and pipeline
        // that use them are created.
        migrator.migrate()
        val sender: HttpEventSender = HttpEventSender(eventConfig)
        val repository: EventRepositoryImpl = EventRepositoryImpl(database)
        val contextProvider: ContentInfo = createContextProvider()
        return EventPipeline(
            sender,
            repository,
            eventSequencer,
            networkSequencer,
            contextProvider
        )
    }

    private fun createLocalIndex(): Counter {
        val preferences: SharedPreferences =
            eventConfig.application.getSharedPreferences("mwm_eventkit_local_index_pref", Context.MODE_PRIVATE)
        return PersistentCounter(preferences)
    }

    private fun createAppsFlyer(): AppsFlyerLib {
        return AttributionTracker.initialize(
            eventConfig.application,
            eventConfig.channelEventId,
            pipeline,
            preferences
        )
    }

    private fun loadGmsBridge(): DeviceIdProvider {
        return try {
            // Creates the bridge by reflection; an instance that is not a DeviceIdProvider fails
            // the check, and the three reflective exceptions become an IllegalStateException with
            // the same message.
            val bridge: Any? = GaidProvider::class.java.newInstance()
            check(bridge is DeviceIdProvider) { "Your application must depend on eventkit-gms" }
            bridge as DeviceIdProvider
        } catch (e: ClassNotFoundException) {
            throw IllegalStateException("Your application must depend on eventkit-gms")
        } catch (e: IllegalAccessException) {
            throw IllegalStateException("Your application must depend on eventkit-gms")
        } catch (e: InstantiationException) {
            throw IllegalStateException("Your application must depend on eventkit-gms")
        }
    }

    private val deviceModel: String
        get() {
            // The contains test is case-sensitive. For example, manufacturer "Acme" with model
            // "X1" gives "ACME - X1", while model "Acme X1" gives just "ACME X1".
            val manufacturer: String = Build.MANUFACTURER
            val model: String = Build.MODEL
            if (model.contains(manufacturer)) {
                return model.uppercase(Locale.ROOT)
            }
            return (manufacturer + " - " + model).uppercase(
                Locale.ROOT
            )
        }

    private fun createPreferences(): SharedPreferences {
        // This one preferences file is shared by the migrator and the AppsFlyer setup.
        return eventConfig.appContext.getSharedPreferences("mwm_publishing_sdk_event", Context.MODE_PRIVATE)
    }

    /**
     * Adds a [ListenerRegistry] interceptor to the event pipeline
     *
     * @param interceptor The interceptor that will be called
     */
    fun addInterceptor(interceptor: ListenerRegistry) {
        // Interceptors added here run alongside the three added during construction.
        pipeline.addListener(interceptor)
    }

    val eventLogger: EventLogger
        get() = dispatcher

    companion object
}
