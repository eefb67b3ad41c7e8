package lessonsequence

import chords.lesson2.ChordViewModel

/**
 * A sequence lesson's chord list as CyriRioCourseLessonSequenceViewContent shows it: its cells and
 * the chord being asked for.
 */
abstract class DetectionLessonListener {
    abstract fun onViewModelsChanged(viewModels: List<ChordViewModel>)

    abstract fun onIndexChanged(index: Int, smooth: Boolean)
}
