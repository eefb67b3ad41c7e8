/*
 * Checks that a spacer read from JSON chooses its style by its current state, which can still
 * change after reading.
 */
package io.fenteno.views.template.models

import com.squareup.moshi.Moshi
import io.fenteno.ext.ComponentState
import org.junit.Assert.assertEquals
import org.junit.Test

class SpacerJsonAdapterTest {

    @Test
    fun aComponentsStylesAreReadByStateAndFallBackToNormal() {
        val spacer = Moshi.Builder().build().adapter(Spacer::class.java).fromJson(
            """{"type":"spacer","state":"selected","styles":{"normal":{"background_color":"#FF0000"},"selected":{"background_color":"#00FF00"}}}"""
        )!!

        assertEquals("#00FF00", spacer.style().backgroundColor)
        spacer.state = ComponentState.focused
        // No style exists for focused, so the normal one is used.
        assertEquals("#FF0000", spacer.style().backgroundColor)
    }
}
