/*
 * Animates a badge over a lesson intro and shows two text lines plus a toggled view for an
 * IntroContentPresenterImpl built from AppServiceLocator and AppManagers services. The presenter
 * receives the TextSink on attach and drives it. reset pops the badge in and then calls hide;
 * setDelay shrinks the badge, fades the whole overlay and then calls release. A started flag pairs
 * them, so each entry is followed by at most one exit, and dismiss clears the flag and cancels
 * both animations.
 */
package com.ralvalor.android.apps.guitartuner.chords_detection_course_lesson_intro_view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.OvershootInterpolator
import android.widget.FrameLayout
import android.widget.TextView
import app.view.IntroContentPresenterImpl
import app.view.TextSink
import app.view.ViewController
import com.ralvalor.android.apps.guitartuner.R
import com.ralvalor.android.apps.guitartuner.app.AppManagers
import com.ralvalor.android.apps.guitartuner.app.AppServiceLocator

internal class CyriRioCourseLessonIntroViewContent @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * With a non-null root, inflate returns that root, so rootView is this layout and its alpha
     * fades the whole overlay.
     */
    private val rootView = inflate(
        context,
        R.layout.q,
        this
    )

    private val badgeView = findRequiredView(R.id.X)
    private val primaryText = findRequiredView(R.id.U) as TextView
    private val secondaryText = findRequiredView(R.id.V) as TextView
    private val contentView = findRequiredView(R.id.W)

    private val screen by lazy {
        createScreen()
    }

    private val presenter: ViewController by lazy {
        createPresenter()
    }

    init {
        // Being clickable, the overlay consumes touches so they do not reach views beneath it.
        setClickable(true)
        setFocusable(false)
        setBackgroundResource(R.drawable.e)
    }

    private fun findRequiredView(id: Int): View {
        return rootView.findViewById<View>(id)
    }

    private fun createPresenter(): ViewController {
        return if (isInEditMode) {
            NoOpContentPresenter()
        } else {
            val instance = AppManagers
            IntroContentPresenterImpl(
                metronome = AppServiceLocator.metronome,
                levelMeter = AppServiceLocator.levelMeter,
                tunerView = AppServiceLocator.tunerView,
                tuningMode = AppServiceLocator.tuningMode,
                tuningSession = AppServiceLocator.tuningSession,
                chordKeyProvider = instance.getChordKeyProvider(),
                chordPlayerManager = instance.getChordPlayerManager(),
                adCatalog = AppServiceLocator.adCatalog,
                abTestHelper = AppServiceLocator.abTestHelper,
                upgradeHandler = AppServiceLocator.upgradeHandler
            )
        }
    }

    private fun createScreen(): TextSink {
        return object : TextSink {
            /**
             * True from reset until setDelay or dismiss. Repeated reset calls do nothing while it
             * is true, and setDelay does nothing while it is false.
             */
            private var started = false

            override fun reset() {
                if (started) {
                    return
                }
                started = true
                rootView.alpha = 1f

                badgeView.scaleX = 0.3f
                badgeView.scaleY = 0.3f
                badgeView.alpha = 0f
                // The badge starts at 0.3 scale with no alpha, waits 250 ms, then overshoots to
                // full size over 500 ms, so hide runs about 750 ms after reset.
                badgeView.animate()
                    .setStartDelay(250L)
                    .setDuration(500L)
                    .setInterpolator(OvershootInterpolator())
                    .scaleX(1f)
                    .scaleY(1f)
                    .alpha(1f)
                    .withEndAction {
                        presenter.hide()
                    }
                    .start()
            }

            override fun dismiss() {
                started = false
                // End actions do not run on cancel, so a dismissed sequence never reaches hide or
                // release.
                badgeView.animate().cancel()
                rootView.animate().cancel()
            }

            override fun setDelay(delay: Long) {
                if (!started) return
                started = false

                // With delay 1000, the badge is gone at 1400 ms and the overlay fully faded at
                // 1700 ms, when release runs.
                badgeView.animate()
                    .setStartDelay(delay)
                    .setDuration(400L)
                    .setInterpolator(AccelerateDecelerateInterpolator())
                    .scaleX(0.3f)
                    .scaleY(0.3f)
                    .alpha(0f)
                    .withEndAction {
                        rootView.animate()
                            .alpha(0f)
                            .setDuration(300L)
                            .withEndAction {
                                presenter.release()
                                rootView.alpha = 1f
                            }
                            .start()
                    }
                    .start()
            }

            override fun setText(text: CharSequence) {
                primaryText.text = text
            }

            override fun setTag(text: String) {
                secondaryText.text = text
            }

            override fun setChecked(visible: Boolean) {
                contentView.visibility = if (visible) VISIBLE else GONE
            }
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // The lazy screen is built on first attach, and later attaches reuse it together with its
        // started flag.
        presenter.setOutput(screen)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        presenter.show()
    }
}
