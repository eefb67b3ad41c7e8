/*
 * Tests `FilterEvaluator` over filter trees. `evaluator(keys)` builds one whose `KeyMatcher`
 * answers true only for the listed keys. An `AndFilter` is assembled from views configured through
 * `BooleanFilterValueHandler`, then collected by calling the and-view's `onFinishInflate` by hand.
 * Other tests cover empty And and Or filters, the ANY value, and failures on unknown filter types
 * and value numbers.
 */
package filter

import android.view.View
import org.robolectric.RuntimeEnvironment
import app.sollevik.attributes.BooleanFilterValueHandler
import com.ralvalor.android.sdk.dynamic_screen.view.SolleVikAndFilterView
import com.ralvalor.android.sdk.dynamic_screen.view.SolleVikBooleanFilterValueView
import filters.ActionFilter
import filters.AndFilter
import filters.ConstantFilter
import filters.FilterValueFactory
import filters.FilterValueFactory.BooleanValue
import filters.OrFilter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class FilterEvaluatorTest {

    private fun evaluator(vararg keys: String) = FilterEvaluator(object : FilterEvaluator.KeyMatcher {
        override fun matchesKey(key: String) = key in keys
    })

    /**
     * The handler must match the view before its attributes are applied.
     */
    private fun valueView(key: String, value: String): SolleVikBooleanFilterValueView {
        val view = SolleVikBooleanFilterValueView(RuntimeEnvironment.getApplication())
        val handler = BooleanFilterValueHandler()
        assertTrue(handler.matches(view))
        handler.apply(view, "app:ds_key", key)
        handler.apply(view, "app:ds_value", value)
        return view
    }

    @Test
    fun pageFilterViewsGiveAnAndOfTheirValuesThatFollowsTheKeys() {
        val and = SolleVikAndFilterView(RuntimeEnvironment.getApplication())
        and.addView(valueView("guitar", "1"))
        and.addView(valueView("bass", "false"))
        // Views added in code never get `onFinishInflate`, so it is invoked by reflection to make
        // the and-view build its filter from its children.
        View::class.java.getDeclaredMethod("onFinishInflate").apply { isAccessible = true }.invoke(and)

        assertEquals(2, and.filter.filters.size)
        // With only "guitar" matching, guitar wants true and is matched, and bass wants false and
        // is unmatched, so the filter passes. With both keys, bass fails; with none, guitar fails.
        assertTrue(evaluator("guitar").matches(and.filter))
        assertFalse(evaluator("guitar", "bass").matches(and.filter))
        assertFalse(evaluator().matches(and.filter))
    }

    @Test
    fun emptyAndMatchesEmptyOrDoesNotAnyValueSkipsTheKeys() {
        // The matcher throws if asked, proving that these cases decide without consulting any key.
        val noKeys = FilterEvaluator(object : FilterEvaluator.KeyMatcher {
            override fun matchesKey(key: String): Boolean = throw AssertionError("asked for $key")
        })
        // An empty And is true and an empty Or is false, as for all and any over nothing.
        assertTrue(noKeys.matches(AndFilter(emptyList())))
        assertFalse(noKeys.matches(OrFilter(emptyList())))
        assertTrue(noKeys.matches(FilterValueFactory("guitar", BooleanValue.ANY)))
        // The constant false fails, but the second filter passes because "bass" matches and wants
        // TRUE.
        assertTrue(evaluator("bass").matches(OrFilter(listOf(ConstantFilter(false), FilterValueFactory("bass", BooleanValue.TRUE)))))
    }

    @Test(expected = UnsupportedOperationException::class)
    fun unknownFilterTypeThrows() {
        evaluator().matches(object : ActionFilter {})
    }

    @Test(expected = IllegalArgumentException::class)
    fun unknownValueNumberIsRefused() {
        // 0 is not a known value number.
        FilterValueFactory.fromInt(0)
    }
}
