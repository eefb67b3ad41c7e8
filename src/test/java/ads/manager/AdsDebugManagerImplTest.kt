package ads.manager

import advertising.GaidProvider
import app.mainthread.MainThreadExecutorFactory
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper

/** The ads debug view's id: read off the main thread, then its listeners are told on the main thread. */
@RunWith(RobolectricTestRunner::class)
class AdsDebugManagerImplTest {
    @Test
    fun listenerIsToldOnceTheIdIsRead() {
        val manager = AdsDebugManagerImpl(RuntimeEnvironment.getApplication(), GaidProvider(), MainThreadExecutorFactory().create())
        var told = 0
        manager.addListener(object : AdsDebugManager.AdsChangeListener {
            override fun onComplete() {
                told++
            }
        })
        val deadline = System.currentTimeMillis() + 10_000
        while (told == 0 && System.currentTimeMillis() < deadline) {
            ShadowLooper.idleMainLooper()
            Thread.sleep(20)
        }
        assertEquals(1, told)
        // No Google Play services here, so there is no advertising id to show.
        assertNull(manager.key)
    }
}
