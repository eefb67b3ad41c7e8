/*
 * Runs an ActionSelector whose key matcher accepts only guitar. The candidate actions' filters mix
 * a constant true, a guitar key and a bass key. The test checks which action resolveFirst picks
 * and which ones resolveAll keeps.
 */
package app.action.select

import actions.BareAction
import filter.FilterEvaluator
import filters.AndFilter
import filters.ConstantFilter
import filters.FilterValueFactory
import filters.FilterValueFactory.BooleanValue
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test

class ActionSelectorTest {

    private val selector = ActionSelector(FilterEvaluator(object : FilterEvaluator.KeyMatcher {
        override fun matchesKey(key: String) = key == "guitar"
    }))

    @Test
    fun theMostSpecificMatchingCandidateWinsAndAllMatchingKeepTheirOrder() {
        val fallback = BareAction(0, emptyList(), ConstantFilter(true))
        val anyInstrument = BareAction(1, emptyList(), AndFilter(listOf(ConstantFilter(true), FilterValueFactory("bass", BooleanValue.ANY))))
        val guitar = BareAction(2, emptyList(), AndFilter(listOf(ConstantFilter(true), FilterValueFactory("guitar", BooleanValue.TRUE))))
        // Requires bass to be TRUE, which the matcher never grants, so this action never matches.
        val bass = BareAction(3, emptyList(), FilterValueFactory("bass", BooleanValue.TRUE))

        assertSame(guitar, selector.resolveFirst(listOf(fallback, bass, guitar)))
        // Equal specificity: the wildcard match breaks the tie.
        assertSame(anyInstrument, selector.resolveFirst(listOf(fallback, anyInstrument)))
        // bass is dropped and the rest keep the order they were given in.
        assertEquals(listOf(fallback, anyInstrument, guitar), selector.resolveAll(listOf(fallback, bass, anyInstrument, guitar)))
        // With no matching candidate, resolveFirst returns null.
        assertNull(selector.resolveFirst(listOf(bass)))
    }
}
