package com.ralvalor.android.sdk.dynamic_screen.view

import androidx.viewpager.widget.ViewPager
import androidx.viewpager.widget.ViewPager.OnPageChangeListener

/**
 * Interface describing how SDK host app can integrate a pager indicator for the [SolleVikHorizontalMultiPageContainer] on their side.
 *
 * Abstraction is made on the interface provide by the [ViewPager].
 *
 * The internal param we provide so the multi pages container is working from their inside will be [OnPageChangeListener]
 */
interface SolleVikHorizontalMultiPageContainerStepIndicator : OnPageChangeListener {
    /**
     * Bind with the viewpager when it's instantiate.
     */
    fun setViewPager(viewPager: ViewPager)

    /**
     * @see setViewPager
     */
    fun setViewPager(viewPager: ViewPager, initialPosition: Int)

    /**
     * Set the current active item of this indicator
     */
    fun setCurrentItem(item: Int)

    /**
     * Bind the listener used by the viewpager so this indicator will get notified when the page changed in the viewpager.
     */
    fun setOnPageChangeListener(listener: OnPageChangeListener)

    /**
     * Let's us know we can call on it to refresh all the information about the associated content.
     */
    fun notifyDataSetChanged()
}
