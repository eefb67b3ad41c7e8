package com.ralvalor.android.apps.guitartuner.chords_detection_course_lesson_sequence_ended_view

import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import app.ads.view.CyriRioLessonPresenter
import app.ads.view.EventTracker
import app.ads.view.PanelController
import com.ralvalor.android.apps.guitartuner.R
import com.ralvalor.android.apps.guitartuner.app.AppManagers
import com.ralvalor.android.apps.guitartuner.app.AppServiceLocator

/**
 * The content of the learn and sequence lessons' ended screens: the lesson's title and place, and
 * its next, retry and quit buttons, presented by CyriRioLessonPresenter (next = pause, quit =
 * resume, retry = reset; release schedules the move to the next lesson, attach's undo is start).
 */
class CyriRioCourseLessonEndedViewContent @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LessonEndedContentLayout(context, attrs, defStyleAttr) {

    private val content = inflate(context, R.layout.view_chords_detection_course_lesson_ended_content, this)
    private val title = content.findViewById<TextView>(R.id.lesson_ended_title)
    private val subtitle = content.findViewById<TextView>(R.id.lesson_ended_subtitle)
    private val next = content.findViewById<Button>(R.id.lesson_ended_next)
    private val progress = content.findViewById<ProgressBar>(R.id.lesson_ended_progress)
    private val presenter: PanelController by lazy {
        CyriRioLessonPresenter(
            AppManagers.getAudioEngine(),
            AppServiceLocator.tunerView,
            AppServiceLocator.tuningMode,
            AppServiceLocator.tuningSession,
            AppServiceLocator.tunerLayout,
            AppServiceLocator.abTestHelper,
            AppServiceLocator.upgradeHandler,
        )
    }

    init {
        next.setOnClickListener { presenter.pause() }
        content.findViewById<View>(R.id.lesson_ended_retry).setOnClickListener { presenter.reset() }
        content.findViewById<View>(R.id.lesson_ended_quit).setOnClickListener { presenter.resume() }
    }

    private val screen = object : EventTracker {
        override fun logMessage(text: CharSequence) {
            title.text = text
        }

        override fun setName(value: String) {
            subtitle.text = value
        }

        override fun setEnabled(flag: Boolean) {
            next.visibility = if (flag) View.VISIBLE else View.GONE
        }

        override fun logRange(start: Long, endExclusive: Long) {
            // The bar fills while the move to the next lesson is pending.
            progress.visibility = View.VISIBLE
            ObjectAnimator.ofInt(progress, "progress", 0, progress.max).apply {
                startDelay = start
                duration = endExclusive
            }.start()
        }

        override fun logDuration(time: Long) {
            content.alpha = 0f
            content.animate().alpha(1f).setDuration(time).start()
        }
    }

    /** The presenter's undo of attach is start. */
    override fun onShownChanged(shown: Boolean) {
        if (shown) {
            presenter.attach(screen)
            presenter.release()
        } else {
            presenter.start()
        }
    }
}
