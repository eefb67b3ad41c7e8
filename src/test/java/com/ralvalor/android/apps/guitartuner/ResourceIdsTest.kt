/*
 * Checks that the app's R.id.a is an id named "a", distinct from the dynamic_screen library's
 * R.id.a, named "dynamic_screen_a".
 */
package com.ralvalor.android.apps.guitartuner

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ResourceIdsTest {

    @Test
    fun givenIdResolvesToTheResourceDefinedForIt() {
        val resources = RuntimeEnvironment.getApplication().resources
        assertEquals("id", resources.getResourceTypeName(R.id.a))
        assertEquals("a", resources.getResourceEntryName(R.id.a))
        assertEquals(
            "dynamic_screen_a",
            resources.getResourceEntryName(com.ralvalor.android.sdk.dynamic_screen.R.id.a)
        )
    }
}
