/*
 * With the fr-rCA locale qualifier, AdsConfig reports only the language, fr, without the CA
 * region.
 */
package app.factory

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
class AdsConfigTest {

    @Test
    @Config(qualifiers = "fr-rCA")
    fun qualifierIsTheDeviceLanguage() {
        val manager: DeviceLanguageManager = AdsConfig(RuntimeEnvironment.getApplication())
        assertEquals("fr", manager.getDeviceLanguageQualifier())
    }
}
