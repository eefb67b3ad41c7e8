/*
 * A FrameLayout that inflates layout d0 into itself on construction, so it works from XML or code
 * through the JvmOverloads constructors.
 */
package com.ralvalor.android.apps.guitartuner.chords_detection_course_streak_promotional_offer_view

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

import com.ralvalor.android.apps.guitartuner.R

class CyriRioCourseStreakPromotionalOfferView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    init {
        inflate(context, R.layout.d0, this)
    }
}
