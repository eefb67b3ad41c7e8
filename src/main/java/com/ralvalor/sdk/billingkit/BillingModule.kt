/*
 * Builds the billing kit's components for one configuration. The init block creates a shared event
 * bus and then an internal graph. The graph comes from whichever of the GMS or HMS graph classes
 * is on the classpath, found by class name and built by reflection. The components getter builds a
 * BillingKitImpl once, under a lock. It wires in lazy factories for the purchase repository, the
 * validator and the store service, then applies the optional decorator. When the config does not
 * report a non-production environment, it also wraps the result in thread-checking guards.
 */
package com.ralvalor.sdk.billingkit

import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import androidx.annotation.Keep
import app.billing5.BillingKitImpl
import app.billing5.DeviceNameProvider
import app.billing5.XorCipher
import app.billing6.BillingStoreService
import app.config2.ConfigValidator
import billing.guard.NonMainThreadPurchasesGuard
import billing.guard.NonMainThreadStatusGuard
import billing.guard.ThreadCheckedBilling
import billing.validation.FilteringPurchaseValidator
import billing.validation.NoOpPurchaseValidator
import billing.validation.PurchaseRepository
import validation.PurchaseRepositoryProvider
import validation.PurchaseValidatorFactory
import billing.validation.ServerPurchaseValidator
import billing.validation.TransactionJsonCodecContract
import billing.validation.TransactionValidatorConverter
import billing.validation.VerifiedTransactionStore
import app.mobile.MobileService
import java.lang.reflect.InvocationTargetException
import okhttp3.OkHttpClient
import eventbus.EventBus
import eventbus.EventBusImpl
import eventbus.MutableEventBus
import storeservice.DefaultStoreService
import storeservice.StoreService
import storeservice.StoreServiceFactory
import app.http.HttpClientFactory

/**
 * The entry point class to interact with the BillingKit.
 * This class keeps a reference on the built components.
 *
 * @param config contains the config of the billing kit
 * @param httpClient allows to override the configuration of http client
 */
class BillingModule(
        private val config: BillingConfig,
        private val httpClient: OkHttpClient = HttpClientFactory.createHttpClient(),
) {

    /**
     * Built once in init. It supplies the store service for BillingKitImpl, the codec for the
     * repository and the converter for the server validator.
     */
    private val graph: InternalGraph
    /**
     * The same bus instance goes to the graph and to BillingKitImpl, so both sides publish and
     * observe through one object.
     */
    private val eventBus: MutableEventBus
    /**
     * Cached result of the components getter. It stays null until first access and is read and
     * written only inside synchronized(this).
     */
    private var billingComponents: BillingComponents? = null

    /**
     * The bus must be assigned before createGraph, which receives it. The graph must exist before
     * any buildComponents call reads graph.storeService.
     */
    init {
        eventBus = EventBusImpl()
        graph = createGraph(
                config.application,
                eventBus,
                config.overrides
        )
    }

    /**
     * Builds new billing components.
     *
     * @return the BillingComponents
     */
    private fun buildComponents(): BillingComponents {
        val fIsDebugEnabled = config.isDebugEnabled
        val fApplication = config.application

        // The repository is not made here. Each time this provider is invoked, buildRepository
        // creates a new one.
        val pCreateRepository = PurchaseRepositoryProvider {
            buildRepository(fApplication)
        }

        // For each repository passed in, a ServerPurchaseValidator and a NoOpPurchaseValidator are
        // handed, together with config.productList, to FilteringPurchaseValidator.
        val createPurchaseProcessor = PurchaseValidatorFactory { repository: PurchaseRepository ->
            FilteringPurchaseValidator(
                    ServerPurchaseValidator(
                            config, httpClient,
                            repository, graph.transactionValidatorConverter
                    ), NoOpPurchaseValidator(), config.productList
            )
        }
        // Passed as a factory rather than an instance, so BillingKitImpl decides when store
        // services are created.
        val pCreateStoreService = createStoreServiceFactory()

        // Return the new components
        return BillingKitImpl(
                graph.storeService,
                eventBus,
                createPurchaseProcessor,
                pCreateStoreService,
                pCreateRepository,
                fIsDebugEnabled
        )
    }

    /**
     * Uses the graph's verifiedTransactionParser as the codec, so stored transactions follow the
     * format of the detected store implementation.
     */
    private fun buildRepository(application: Application): PurchaseRepository {
        val repository = createRepository(
                application,
                this.graph.verifiedTransactionParser
        )
        return repository
    }


    /**
     * @return the factory to initialize the store service instance
     */
    private fun createStoreServiceFactory(): StoreServiceFactory {
        // Each call of the factory creates a fresh DefaultStoreService; none is reused.
        return StoreServiceFactory { createDefaultStoreService() }
    }

    /**
     * @return the new instance of the store service
     */
    private fun createDefaultStoreService(): StoreService {
        return DefaultStoreService()
    }

    private fun createRepository(
            context: Context,
            converter: TransactionJsonCodecContract
    ): PurchaseRepository {
        ConfigValidator.check(context)
        // HMS gets a preference file of its own, separate from every other store value. This keeps
        // records saved under one store from being read under the other.
        val preferences: SharedPreferences = context.getSharedPreferences(
                if (config.store == MobileService.HMS) "billingkit_verified_purchased_product_hms"
                else "billingkit_verified_purchased_product",
                Context.MODE_PRIVATE
        )
        // The device name is passed to the store as its key string, so XorCodec encrypts and
        // decrypts entries with that same value.
        val secretKey = DeviceNameProvider.getDeviceName()
        val cipher = XorCodec()
        val repository = VerifiedTransactionStore(
                preferences, secretKey,
                cipher, converter
        )
        return repository
    }

    /**
     * @param components the components to use to initialize safety guards
     * @return decorated instance of billing components
     */
    private fun addListeners(components: BillingComponents): BillingComponents {
        // The wrapper is created first and the guards are registered on it, not on the inner
        // components, so these calls also pass through ThreadCheckedBilling.
        val decoratedComponents = ThreadCheckedBilling(components)
        decoratedComponents.storeConnection.addListener(NonMainThreadStatusGuard())
        // loadAll is called once here, with a guard as its callback.
        decoratedComponents.purchaseStore.loadAll(NonMainThreadPurchasesGuard())
        return decoratedComponents
    }

    private fun createGraph(
            context: Context, eventBus: EventBus,
            overrides: BillingConfig.OverrideParameters
    ): InternalGraph {
        // A missing class yields null, so each implementation can be looked up without failing
        // when it is absent.
        val gmsBillingClass = loadClassOrNull("com.ralvalor.sdk.billingkit.GmsBillingGraph")
        val hmsBillingClass = loadClassOrNull("com.ralvalor.sdk.billingkit.HmsBillingGraph")
        val checkGmsBilling: Boolean = gmsBillingClass != null
        val checkHmsBilling: Boolean = hmsBillingClass != null
        // Exactly one graph class must be present. GMS alone gives the GMS graph and HMS alone
        // gives the HMS graph; both, or neither, throws IllegalStateException.
        if (checkGmsBilling) {
            if (checkHmsBilling) {
                throw IllegalStateException("Your application cannot depends on both GMS and HMS implementation of billing-kit")
            } else {
                return instantiateGraph(
                        gmsBillingClass!!,
                        context,
                        eventBus,
                        overrides
                )
            }
        } else {
            if (checkHmsBilling) {
                return instantiateGraph(hmsBillingClass!!,
                        context,
                        eventBus,
                        overrides
                )
            } else {
                throw IllegalStateException("Your application should depends on GMS or HMS implementation of billing-kit")
            }
        }
    }

    /**
     * Only ClassNotFoundException is turned into null. Class.forName also initializes the class,
     * and any other error it raises propagates.
     */
    private fun loadClassOrNull(graphClass: String): Class<*>? {
        return try {
            Class.forName(graphClass)
        } catch (cnfe: ClassNotFoundException) {
            null
        }
    }

    private fun instantiateGraph(
            graphClass: Class<*>, context: Context,
            eventBus: EventBus, overrides: BillingConfig.OverrideParameters
    ): InternalGraph {
        try {
            // getConstructor finds only a public constructor whose parameters are exactly
            // (Context, EventBus, OverrideParameters) in this order; any other signature ends in
            // NoSuchMethodException.
            val billingConstructor = graphClass.getConstructor(
                    Context::class.java,
                    EventBus::class.java,
                    BillingConfig.OverrideParameters::class.java
            )
            val graph = billingConstructor.newInstance(
                    context,
                    eventBus,
                    overrides
            )
            // The loaded class must implement InternalGraph. A ClassCastException is not among the
            // caught exceptions below and propagates unchanged.
            return graph as InternalGraph
        } catch (nsme: NoSuchMethodException) {
            // Every reflective failure is rethrown as IllegalStateException with the original kept
            // as its cause. For InvocationTargetException, that cause holds whatever the graph
            // constructor threw.
            throw IllegalStateException(nsme)
        } catch (iae: IllegalAccessException) {
            throw IllegalStateException(iae)
        } catch (ie: InstantiationException) {
            throw IllegalStateException(ie)
        } catch (ite: InvocationTargetException) {
            throw IllegalStateException(ite)
        }
    }

    /**
     * Returns the BillingComponents.
     *
     * @return the built BillingComponents instance
     */
    val components: BillingComponents
        get() {
            // Locking on the module means concurrent first calls build the components once, and
            // every caller gets the same instance.
            synchronized(this) {
                if (billingComponents == null) {
                    if (this.config.componentsDecorator == null) {
                        // Build default communication components
                        billingComponents = buildComponents()
                    } else {
                        // Build components and decorate them
                        val buildComponents = buildComponents()
                        // The decorator receives the freshly built components, and its return
                        // value becomes the cached instance.
                        billingComponents = this.config.componentsDecorator
                                .decorate(buildComponents)
                    }
                    // Guards are added after decoration, so they wrap the decorator's output. When
                    // isNotProduction is true, the components stay unwrapped.
                    if (!this.config.isNotProduction) {
                        billingComponents = addListeners(billingComponents!!)
                    }
                }
                // Later calls skip all building and return the cached instance.
                return billingComponents!!
            }
        }

    internal interface InternalGraph {
        @get:Keep
        val storeService: BillingStoreService

        @get:Keep
        val verifiedTransactionParser: TransactionJsonCodecContract

        @get:Keep
        val transactionValidatorConverter: TransactionValidatorConverter
    }

    /**
     * Adapts the store's cipher interface to XorCipher, using the same key string in both
     * directions.
     */
    private class XorCodec : VerifiedTransactionStore.StringCipher {
        override fun decrypt(value: String, xorKey: String): String {
            return XorCipher.decrypt(value, xorKey)
        }

        override fun encrypt(value: String, xorKey: String): String {
            return XorCipher.encrypt(value, xorKey)
        }
    }
}
