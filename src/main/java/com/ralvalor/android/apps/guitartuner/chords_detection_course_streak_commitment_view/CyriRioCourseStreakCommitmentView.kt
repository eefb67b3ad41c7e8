/*
 * Wraps a frame layout that, when constructed, inflates one fixed layout resource as its own
 * children and adds no behavior of its own.
 */
package com.ralvalor.android.apps.guitartuner.chords_detection_course_streak_commitment_view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout

import com.ralvalor.android.apps.guitartuner.R

class CyriRioCourseStreakCommitmentView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    init {
        View.inflate(context, R.layout.U, this)
    }
}
