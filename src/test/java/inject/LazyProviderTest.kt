/*
 * Checks that LazyProvider defers and caches the wrapped provider's value, and that
 * InstanceProvider returns its instance and rejects null with a fixed message.
 */
package inject

import org.junit.Assert.assertSame
import org.junit.Assert.assertEquals
import org.junit.Test
import providers.Provider

class LazyProviderTest {

    @Test
    fun wrappedProviderIsAskedOnceAndItsValueShared() {
        var calls = 0
        val lazy = LazyProvider.wrap(Provider { calls++; Any() })
        // Wrapping alone does not call the provider.
        assertEquals(0, calls)
        assertSame(lazy.get(), lazy.get())
        assertEquals(1, calls)
        // Wrapping a provider that is already lazy returns it unchanged rather than adding another
        // layer.
        assertSame(lazy, LazyProvider.wrap(lazy as Provider))
    }

    @Test
    fun instanceProviderGivesItsInstanceAndRefusesNull() {
        val instance = Any()
        assertSame(instance, InstanceProvider.of(instance).get())
        try {
            InstanceProvider.of(null)
        } catch (expected: NullPointerException) {
            assertEquals("instance cannot be null", expected.message)
            return
        }
        throw AssertionError()
    }
}
