/*
 * Assembles action views by hand, as inflation would: a boolean filter value inside a navigate
 * action, inside a close action. It also builds a text input action that has only a minimum
 * length. Values are set through the attribute handlers and binders. A view builds its action only
 * after onFinishInflate has run, and the test calls that method by reflection. An ActionSelector
 * then decides which candidate applies, over a FilterEvaluator whose matcher accepts a fixed set
 * of keys.
 */
package com.ralvalor.android.sdk.dynamic_screen.view_action

import actions.CloseAction
import actions.InputTextAction
import actions.NavigateAction
import android.view.View
import app.action.select.ActionSelector
import app.sollevik.attributes.BooleanFilterValueHandler
import app.sollevik.binding.GeneralActionBinder
import com.ralvalor.android.sdk.dynamic_screen.view.SolleVikBooleanFilterValueView
import filter.FilterEvaluator
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class SolleVikActionViewTest {

    private val context = RuntimeEnvironment.getApplication()

    private fun finishInflate(view: View) {
        // onFinishInflate is protected on View, so the test opens it with reflection before
        // calling it.
        View::class.java.getDeclaredMethod("onFinishInflate").apply { isAccessible = true }.invoke(view)
    }

    /**
     * The matcher accepts exactly the keys given, so selector() with none rejects every key.
     */
    private fun selector(vararg keys: String) = ActionSelector(FilterEvaluator(object : FilterEvaluator.KeyMatcher {
        override fun matchesKey(key: String) = key in keys
    }))

    @Test
    fun actionViewsBuildTheirActionFromTheirChildrenOnceInflated() {
        val filterView = SolleVikBooleanFilterValueView(context)
        BooleanFilterValueHandler().apply(filterView, "app:ds_key", "guitar")
        BooleanFilterValueHandler().apply(filterView, "app:ds_value", "true")
        val navigate = SolleVikNavigateActionView(context)
        navigate.setNavigationTarget("store")
        navigate.addView(filterView)
        val close = SolleVikCloseActionView(context)
        close.addView(navigate)
        // Asking the close view for its action before inflation has finished fails; the failure is
        // caught here and asserted below.
        val failure = runCatching { close.getAction() }.exceptionOrNull()
        // The inner view finishes first, as inflation finishes children before their parent, so
        // the close view can read its child's action.
        finishInflate(navigate)
        finishInflate(close)

        assertEquals(IllegalStateException::class.java, failure?.javaClass)
        val candidates = (close.getAction() as CloseAction).nextActionCandidates
        assertEquals("store", (candidates.single() as NavigateAction).navigationTarget)
        // With guitar matched, the filter on the navigate candidate holds, and the first match is
        // that same action instance, not a copy.
        assertSame(navigate.getAction(), selector("guitar").resolveFirst(candidates))
        // With no key matched, the filter fails and no candidate resolves.
        assertNull(selector().resolveFirst(candidates))
    }

    @Test
    fun aTextInputWithOnlyAMinimumLengthIsBuilt() {
        // No max length means no limit.
        val input = SolleVikInputTextActionView(context)
        GeneralActionBinder().apply(input, "app:ds_inputTextId", "name")
        GeneralActionBinder().apply(input, "app:ds_inputTextMinLength", "3")
        GeneralActionBinder().apply(input, "app:ds_inputTextMinError", "Too short")
        finishInflate(input)

        // The exact class is compared, so a subclass of InputTextAction would fail this check.
        assertEquals(InputTextAction::class.java, input.getAction().javaClass)
    }
}
