/*
 * A no-op ChordSource for the layout editor preview. It ignores both the sink and start.
 */
package com.ralvalor.android.apps.guitartuner.chords_detection_course_lesson_learn_chords_result_view

import app.chord2.ChordResultSink
import app.chord2.ChordSource

class EmptyChordResultPresenter : ChordSource {
    override fun start() {
        // Nothing to do
    }

    override fun setResultSink(screen: ChordResultSink) {
        // Nothing to do
    }

}
