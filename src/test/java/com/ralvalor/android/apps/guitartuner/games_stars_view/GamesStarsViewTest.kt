/*
 * Checks that a GamesStarsView splits one progress value across its three stars, each covering a
 * third.
 */
package com.ralvalor.android.apps.guitartuner.games_stars_view

import com.ralvalor.android.apps.guitartuner.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** A level's stars: the progress fills the three stars in turn, a third each. */
@RunWith(RobolectricTestRunner::class)
class GamesStarsViewTest {
    @Test
    fun progressFillsTheStarsInTurn() {
        val view = GamesStarsView(RuntimeEnvironment.getApplication())
        // 0.5 of three stars is 1.5 stars: first full, second half, third empty.
        view.setPercent(0.5f)

        val percents = listOf(R.id.d3, R.id.e3, R.id.f3).map { id ->
            val star = view.findViewById<GamesStarsViewStarView>(id)
            // Reads the star's private percent field by reflection; renaming that field breaks the
            // test.
            GamesStarsViewStarView::class.java.getDeclaredField("percent").apply { isAccessible = true }.getFloat(star)
        }
        assertEquals(listOf(1f, 0.5f, 0f), percents)
    }
}
