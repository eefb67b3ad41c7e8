/*
 * Builds the top bar of the learning screen: a row of combo segments, a progress label and a help
 * button. A presenter is attached when the view joins a window and detached when it leaves. While
 * attached, the presenter drives the TopBarScreen implementation, which rebuilds the combo row,
 * marks segments, updates the label and fades the bar in or out. In edit mode a presenter that
 * does nothing stands in.
 */
package com.ralvalor.android.apps.guitar_tuner.game_chords.internal.top_bar_view

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.IdRes
import app.ads.control.ServiceLocator
import topbar.TopBarPresenter
import topbar.TopBarPresenterImpl
import topbar.TopBarScreen
import com.ralvalor.android.apps.guitar_tuner.game_chords.R

internal class TopBarLearnView
@JvmOverloads
constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val rootView = inflate(context, R.layout.m, this)

    private val helpButton: ImageView = findView(R.id.b0)
    private val comboContainer: LinearLayout = findView(R.id.Z)
    private val progressText: TextView = findView(R.id.e0)

    // Both are lazy and are built on the first attach; the same presenter and screen are reused
    // across later detach and attach cycles.
    private val presenter: TopBarPresenter by lazy { buildPresenter() }
    private val screen by lazy { buildScreen() }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        presenter.attach(screen)
        helpButton.setOnClickListener { presenter.onHelpClicked() }
    }

    // The presenter is detached before super, while the view is still attached.
    override fun onDetachedFromWindow() {
        presenter.detach()
        super.onDetachedFromWindow()
    }

    private fun <T : View> findView(@IdRes id: Int): T = rootView.findViewById(id)

    private fun buildPresenter(): TopBarPresenter {
        return if (isInEditMode) NoOpTopBarPresenter() else TopBarPresenterImpl(
            ServiceLocator.progressControl,
            ServiceLocator.pageTracker,
            ServiceLocator.progressionManager,
            ServiceLocator.answerManager,
            ServiceLocator.eventDelegate
        )
    }

    private fun buildScreen() = object : TopBarScreen {
        override fun setComboCount(totalCount: Int) {
            // Old segments are removed first, so each call rebuilds the row. With width 0 and
            // weight 1, every segment gets an equal share: four segments take a quarter of the
            // width each. A count of 0 leaves the row empty.
            comboContainer.removeAllViews()

            // One set of layout params is shared by every combo view
            val layoutParams = LinearLayout.LayoutParams(0, MATCH_PARENT, 1f)
            for (i in 0 until totalCount) {
                val comboProgressView = TopBarComboProgressView(context)
                comboContainer.addView(comboProgressView, layoutParams)
            }
        }

        // The index must point at a segment made by the latest setComboCount; otherwise getChildAt
        // returns null and the !! throws.
        override fun setComboActive(index: Int) {
            (comboContainer.getChildAt(index)!! as? TopBarComboProgressView)?.useActiveBackground()
        }

        override fun setComboCompleted(index: Int) {
            (comboContainer.getChildAt(index)!! as? TopBarComboProgressView)?.useCompletedBackground()
        }

        override fun setProgress(currentCount: Int, totalCount: Int) {
            progressText.text = resources.getString(R.string.f, currentCount, totalCount)
        }

        override fun hide() {
            // Fades out over 100 ms and only then becomes INVISIBLE, which keeps the bar's space
            // in the layout.
            rootView.animate()
                    .alpha(0.0f)
                    .setDuration(100L)
                    .setListener(object : AnimatorListenerAdapter() {

                        override fun onAnimationEnd(animation: Animator) {
                            super.onAnimationEnd(animation)
                            rootView.visibility = View.INVISIBLE
                        }
                    })
        }

        override fun show() {
            // The bar is made VISIBLE before fading in, so the 100 ms fade to full alpha can be
            // seen.
            rootView.visibility = View.VISIBLE
            rootView.animate()
                    .alpha(1.0f)
                    .setDuration(100L)
                    .setListener(object : AnimatorListenerAdapter() {

                        override fun onAnimationEnd(animation: Animator) {
                            super.onAnimationEnd(animation)
                            rootView.visibility = View.VISIBLE
                        }
                    })
        }
    }

    private class NoOpTopBarPresenter : TopBarPresenter {

        override fun attach(screen: TopBarScreen) {
        }

        override fun detach() {
        }

        override fun onHelpClicked() {
        }
    }

    companion object
}
