/*
 * Inflates a fixed layout into itself and holds no presenter, listeners or state of its own.
 */
package com.ralvalor.android.apps.guitartuner.chords_detection_course_streak_nice_job_view

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import com.ralvalor.android.apps.guitartuner.R

class CyriRioCourseStreakNiceJobView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    init {
        inflate(context, R.layout.Z, this)
    }
}
