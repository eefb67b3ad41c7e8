/*
 * Ends smooth scrolls with the target's left edge at the list's left padding, which the content
 * view sizes so the item lands centred.
 */
package com.ralvalor.android.apps.guitartuner.chords_detection_course_lesson_sequence_view

import android.content.Context
import androidx.recyclerview.widget.LinearSmoothScroller

class PickerSmoothScroller internal constructor(context: Context) : LinearSmoothScroller(context) {
    override fun getHorizontalSnapPreference(): Int {
        return LinearSmoothScroller.SNAP_TO_START
    }
}
