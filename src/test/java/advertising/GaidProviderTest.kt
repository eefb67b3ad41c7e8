package advertising

import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

/** The advertising id as EventKit asks for it, on a device without Google Play services. */
@RunWith(RobolectricTestRunner::class)
class GaidProviderTest {
    @Test
    fun noPlayServicesGivesNoId() {
        val context = RuntimeEnvironment.getApplication()
        val executor = Executors.newSingleThreadExecutor()
        val id = executor.submit<String?> { GaidProvider().getDeviceId(context) }.get(10, TimeUnit.SECONDS)
        executor.shutdown()
        assertNull(id)
    }
}
