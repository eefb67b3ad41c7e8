/*
 * Horizontal ViewPager that installs a ScrollerWithDuration so page-change animations can use a
 * chosen duration, and that can refuse swipes. The scroller is put in place once, after inflation.
 * setAnimationDurationMs sets its duration, and every touch event passed to the pager resets that
 * duration to null first.
 */
package com.ralvalor.android.sdk.dynamic_screen.internal.page_container_horizontal_multi_pages_view

import android.view.MotionEvent
import app.caltanix.ScrollerWithDuration

internal class PageContainerHorizontalMultiPagesViewPager(
    context: android.content.Context,
    attrs: android.util.AttributeSet?
) : androidx.viewpager.widget.ViewPager(context, attrs) {

    private val scroller = ScrollerWithDuration(context)
    override fun onFinishInflate() {
        super.onFinishInflate()
        // Inject out custom scroller so the viewpager respect the animation duration we want
        try {
            val viewPagerClass = androidx.viewpager.widget.ViewPager::class.java
            // mScroller is a private ViewPager field, so it is replaced by reflection; if the
            // field is not found, the pager keeps its own scroller.
            val scrollerField = viewPagerClass.getDeclaredField("mScroller")
            scrollerField.isAccessible = true
            scroller.setDuration(null)
            scrollerField.set(this, scroller)
        } catch (e: NoSuchFieldException) {
            // Keep the default scroller
        }
    }

    // can be use to disable the user to changed the current item by swiping
    private var pagingEnabled = true

    override fun onInterceptTouchEvent(event: MotionEvent): Boolean {
        // The reset happens before the paging check, so even a blocked touch drops a duration set
        // through setAnimationDurationMs.
        scroller.setDuration(null)
        if (pagingEnabled) {
            return super.onInterceptTouchEvent(event)
        }
        return false
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        scroller.setDuration(null)
        // When paging is disabled, both touch methods return false, so swipes are ignored; calls
        // to setCurrentItem made in code are not affected.
        if (pagingEnabled) {
            return super.onTouchEvent(event)
        }
        return false
    }

    fun setAnimationDurationMs(duration: Int?) {
        scroller.setDuration(duration)
    }

    fun setPagingEnabled(pagingEnabled: Boolean) {
        this.pagingEnabled = pagingEnabled
    }
}
