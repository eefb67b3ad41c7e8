/*
 * Drives the loading presenter with a listener-recording LoadingManager and lifecycle reporter,
 * checking the order of their calls and that dispose unregisters the presenter's listener.
 */
package app.loading

import app.lifecycle.AppLifecycleInfoManager
import org.junit.Assert.assertEquals
import org.junit.Test

class LoadingScreenPresenterTest {

    @Test
    fun reportsLaunchAndFinishesTheScreenOnceLoaded() {
        val events = ArrayList<String>()
        val listeners = ArrayList<LoadingManager.Listener>()
        val manager = object : LoadingManager {
            override fun addListener(listener: LoadingManager.Listener) { listeners.add(listener) }
            override fun removeListener(listener: LoadingManager.Listener) { listeners.remove(listener) }
            override fun start() { events.add("start") }
            override fun stop() { events.add("stop") }
        }
        val presenter = LoadingScreenPresenter(object : AppLifecycleInfoManager {
            override fun report() { events.add("report") }
        }, manager)

        presenter.showScreen(object : Screen {
            override fun onLoadingFinished() { events.add("finished") }
        })
        // Iterates a copy so a listener that removes itself inside onLoaded does not modify the
        // list being walked.
        listeners.toList().forEach { it.onLoaded() }
        presenter.dispose()

        // start comes before report and finished, and stop comes last from dispose; the empty list
        // shows the listener was removed.
        assertEquals(listOf("start", "report", "finished", "stop"), events)
        assertEquals(0, listeners.size)
    }
}
