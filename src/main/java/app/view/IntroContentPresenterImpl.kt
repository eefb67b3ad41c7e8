package app.view

import app.ads.interstitial.PresenterView
import app.chord.player.ChordPlayerManager
import app.chords.CyriRioCourseManager
import app.ixranor.LessonEngineManager
import app.mainthread.ThreadMainPost
import app.music.ChordLibrary
import home.HomeActivityManager
import resources.StringManager

/**
 * Lesson intro badge: names the requested lesson's course and its place in the course, and once
 * the badge has shown (hide) loads that lesson into the engine and lets the badge leave; when it
 * has left (release) the request is cleared. setOutput attaches the badge, show detaches it.
 */
internal class IntroContentPresenterImpl(
    metronome: PresenterView,
    levelMeter: Any,
    private val tunerView: CyriRioCourseManager,
    private val tuningMode: LessonEngineManager,
    private val tuningSession: ObservableState,
    chordKeyProvider: ChordLibrary,
    chordPlayerManager: ChordPlayerManager,
    adCatalog: HomeActivityManager,
    abTestHelper: StringManager,
    upgradeHandler: ThreadMainPost,
) : ViewController {

    private var sink: TextSink? = null
    private val observer = ObservableState.Observer { update() }

    override fun setOutput(sink: TextSink) {
        check(this.sink == null) { "Screen already attached" }
        this.sink = sink
        tuningSession.registerObserver(observer)
        update()
    }

    override fun show() {
        tuningSession.unregisterObserver(observer)
        sink?.dismiss()
        sink = null
    }

    override fun hide() {
        val request = tuningSession.state ?: return
        tuningMode.load(request.lessonId)
        sink?.setDelay(OUTRO_DELAY_MS)
    }

    override fun release() {
        tuningSession.state = null
    }

    private fun update() {
        val sink = checkNotNull(sink) { "screen is null" }
        val request = tuningSession.state ?: return sink.dismiss()
        for (course in tunerView.getCourses()) {
            val lessonIds = course.chaptersIds.flatMap { tunerView.getChapter(it).lessonIds }
            val index = lessonIds.indexOf(request.lessonId)
            if (index < 0) continue
            sink.setText(course.title)
            sink.setTag("${index + 1} / ${lessonIds.size}")
        }
        sink.reset()
    }

    private companion object {
        const val OUTRO_DELAY_MS = 600L
    }
}
