/*
 * Tests HorizontalMultiPageStepIndicatorViewAttributeHandler and the step indicator view it
 * configures. The handler returns true for an attribute it applies and false for one it does not
 * know. With snapping on, the indicator bound to a three-page ViewPager keeps its current page
 * during partial scrolls and moves only when a page is selected. It also forwards selections to
 * the listener set on it.
 */
package app.sollevik.attributes

import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.ralvalor.android.sdk.dynamic_screen.view.SolleVikHorizontalMultiPageContainerStepIndicatorView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class StepIndicatorAttributeTest {

    private val context = RuntimeEnvironment.getApplication()

    /**
     * A minimal adapter: each page is a blank View added to the container. isViewFromObject
     * compares by identity because the page object is the view itself.
     */
    private fun pager(pages: Int) = ViewPager(context).apply {
        adapter = object : PagerAdapter() {
            override fun getCount() = pages
            override fun isViewFromObject(view: View, obj: Any) = view === obj
            override fun instantiateItem(container: ViewGroup, position: Int): Any =
                View(context).also { container.addView(it) }
            override fun destroyItem(container: ViewGroup, position: Int, obj: Any) =
                container.removeView(obj as View)
        }
    }

    @Test
    fun snappedIndicatorFollowsTheSelectedPageNotTheScroll() {
        val indicator = SolleVikHorizontalMultiPageContainerStepIndicatorView(context)
        val handler = HorizontalMultiPageStepIndicatorViewAttributeHandler()
        assertTrue(handler.apply(indicator, "app:ds_horizontalMultiPageContainerStepIndicatorViewSnap", "true"))
        assertFalse(handler.apply(indicator, "app:ds_unknown", "1"))
        val selected = mutableListOf<Int>()
        indicator.setOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                selected += position
            }
        })
        val pager = pager(3)
        // Binding at page 1 reports selection 1 to the forwarded listener, which is why the list
        // starts with 1.
        indicator.setViewPager(pager, 1)
        assertEquals(1, indicator.currentPage)

        // Halfway through scrolling toward page 2, the snapped indicator stays on 1.
        indicator.onPageScrolled(2, 0.5f, 10)
        assertEquals(1, indicator.currentPage)
        // Changing the pager's current item updates the indicator and is forwarded to the
        // listener, giving [1, 2].
        pager.currentItem = 2
        assertEquals(2, indicator.currentPage)
        assertEquals(listOf(1, 2), selected)
    }
}
