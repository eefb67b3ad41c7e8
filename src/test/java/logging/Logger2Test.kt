/*
 * Registers a Logger3 that records lines on Logger2 and checks which Logger3 methods its error and
 * info calls reach.
 */
package logging

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class Logger2Test {

    @Test
    fun registeredLoggersReceiveErrorsWithTheirCause() {
        val lines = mutableListOf<String>()
        val cause = IllegalStateException("boom")
        Logger2.register(object : Logger3 {
            override fun logError(tag: String, message: String) { lines.add("E $tag $message") }
            override fun logWarning(tag: String, message: String) {}
            override fun logException(tag: String, message: String, error: Throwable) { lines.add("X $tag $message ${error.message}") }
            override fun logDebug(tag: String, message: String) { lines.add("D $tag $message") }
        })

        // An error with a cause goes to logException, not to logError.
        Logger2.error("Repo", "save failed", cause)
        // info is forwarded to logDebug.
        Logger2.info("Kits", "ready")

        assertEquals(listOf("X Repo save failed boom", "D Kits ready"), lines)
    }
}
