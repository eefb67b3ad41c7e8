/*
 * Checks that InstallationIds yields a 36-character id, and that a second instance on the same
 * context reads back that same id instead of making a new one.
 */
package app.installation

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class InstallationIdsTest {

    @Test
    fun theIdIsMadeOnceAndReadBackByANewInstance() {
        val app = RuntimeEnvironment.getApplication()
        val id = InstallationIds(app).installationId
        assertEquals(36, id.length)
        assertEquals(id, InstallationIds(app).installationId)
    }
}
