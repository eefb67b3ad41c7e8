/*
 * Connects InitializationApiImpl to a Google Play billing client built where no store is available
 * and checks the reported connection states. Work runs on a dedicated HandlerThread, so listener
 * calls arrive from that thread; states go into a thread-safe list and a latch frees the test once
 * an Initialized state arrives.
 */
package app.billing5

import android.os.Handler
import android.os.HandlerThread
import com.ralvalor.sdk.billingkit.BillingComponents.StoreConnection.ConnectionState
import com.ralvalor.sdk.billingkit.BillingConfig
import com.ralvalor.sdk.billingkit.GmsBillingManagerFactory
import eventbus.EventBusImpl
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class InitializationApiImplTest {

    @Test
    fun withoutAStoreTheConnectionFinishesUnsuccessfullyAndRestoresNothing() {
        val store = GmsBillingManagerFactory(RuntimeEnvironment.getApplication(), EventBusImpl(), BillingConfig.OverrideParameters(null)).create()
        // The worker thread is started inline and its looper backs the handler that
        // InitializationApiImpl runs on.
        val worker = Handler(HandlerThread("test-worker").apply { start() }.looper)
        var restored = 0
        // The trailing lambda counts restore calls; after an unsuccessful connection it must never
        // run.
        val connection = InitializationApiImpl(store, worker) { restored++ }
        val states = CopyOnWriteArrayList<ConnectionState>()
        val done = CountDownLatch(1)
        connection.addListener { states.add(it); if (it is ConnectionState.Initialized) done.countDown() }

        connection.connect()
        // A second connect while the first is under way must not start another round, so
        // Initializing appears only once.
        connection.connect()

        assertTrue(done.await(5, TimeUnit.SECONDS))
        // Initialized(false) marks the connection as finished but unsuccessful, and status must
        // match the last state sent.
        assertEquals(listOf(ConnectionState.Initializing, ConnectionState.Initialized(false)), states)
        assertEquals(ConnectionState.Initialized(false), connection.status)
        assertEquals(0, restored)
    }
}
