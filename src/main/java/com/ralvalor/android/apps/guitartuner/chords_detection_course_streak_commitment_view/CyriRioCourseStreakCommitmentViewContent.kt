/*
 * Shows four streak-goal options and a confirm button. Taps go to a presenter, and the presenter
 * decides what is displayed by calling back through a screen binding. The presenter and binding
 * are built lazily, on the first attach or the first tap. In the layout editor the presenter
 * ignores every call. The presenter is bound when the view attaches to a window and unbound on
 * detach, so it reaches the views only while attached. The day labels are set once at construction
 * and are never changed by selection.
 */
package com.ralvalor.android.apps.guitartuner.chords_detection_course_streak_commitment_view

import streakcommitment.ContentPresenter
import streakcommitment.ContentScreen
import streakcommitment.StreakGoal
import streakcommitment.DefaultContentPresenter

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import com.ralvalor.android.apps.guitartuner.R
import com.ralvalor.android.apps.guitartuner.app.AppContainer

class CyriRioCourseStreakCommitmentViewContent @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Inflated with this view as the parent, so the layout's views become children of this frame.
     * Every lookup below searches from here, so this property must be declared before them.
     */
    private val rootView: View = View.inflate(context, R.layout.V, this)

    /**
     * Each cast fails at construction if the view with that id in the inflated layout is not a
     * TextView.
     */
    private val titleView: TextView = findView(R.id.u2) as TextView
    private val confirmButton: View = findView(R.id.v2)
    private val option1Label: TextView = findView(R.id.w2) as TextView
    private val option1Background: View = findView(R.id.x2)
    private val option1Check: View = findView(R.id.y2)
    private val option1Days: TextView = findView(R.id.z2) as TextView
    private val option2Label: TextView = findView(R.id.A2) as TextView
    private val option2Background: View = findView(R.id.B2)
    private val option2Check: View = findView(R.id.C2)
    private val option2Days: TextView = findView(R.id.D2) as TextView
    private val option3Label: TextView = findView(R.id.E2) as TextView
    private val option3Background: View = findView(R.id.F2)
    private val option3Check: View = findView(R.id.G2)
    private val option3Days: TextView = findView(R.id.H2) as TextView
    private val option4Label: TextView = findView(R.id.I2) as TextView
    private val option4Background: View = findView(R.id.J2)
    private val option4Check: View = findView(R.id.K2)
    private val option4Days: TextView = findView(R.id.L2) as TextView

    /**
     * The lambdas in init only capture presenter, so neither object is created until a click or
     * onAttachedToWindow first reads it.
     */
    private val presenterLazy = lazy { createPresenter() }
    private val screenLazy = lazy { createScreen() }
    private val presenter by presenterLazy
    private val screen by screenLazy

    init {
        // A clickable root consumes touches, so they do not pass through to views behind this
        // content.
        rootView.isClickable = true
        rootView.isFocusable = false

        // Lets children, such as the check marks, draw outside this frame's bounds.
        clipChildren = false

        confirmButton.setOnClickListener {
            presenter.confirm()
        }
        // Each day label is formatted from its goal's day count through the same string resource.
        option1Days.text = context.getString(R.string.y0, StreakGoal.SEVEN_DAYS.days)
        option2Days.text = context.getString(R.string.y0, StreakGoal.FOURTEEN_DAYS.days)
        option3Days.text = context.getString(R.string.y0, StreakGoal.THIRTY_DAYS.days)
        option4Days.text = context.getString(R.string.y0, StreakGoal.FIFTY_DAYS.days)
        // A background tap only asks the presenter. The highlight changes only if the presenter
        // later calls setSelectedGoal.
        option1Background.setOnClickListener {
            presenter.selectGoal(StreakGoal.SEVEN_DAYS)
        }
        option2Background.setOnClickListener {
            presenter.selectGoal(StreakGoal.FOURTEEN_DAYS)
        }
        option3Background.setOnClickListener {
            presenter.selectGoal(StreakGoal.THIRTY_DAYS)
        }
        option4Background.setOnClickListener {
            presenter.selectGoal(StreakGoal.FIFTY_DAYS)
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Each attach rebinds the same presenter and binding instances, so a view that is detached
        // and reattached resumes with the same presenter.
        presenter.bind(screen)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        presenter.unbind()
    }

    private fun findView(id: Int): View {
        return rootView.findViewById(id)
    }

    /**
     * Applies one selection state to every part of an option. When the option is not selected, the
     * check mark is GONE and takes no layout space.
     */
    private fun setOption1Selected(selected: Boolean) {
        option1Label.setTextColor(getOptionTextColor(selected))
        option1Background.setBackgroundResource(getOptionBackground(selected))
        option1Check.visibility = getOptionVisibility(selected)
        option1Days.setTextColor(getOptionTextColor(selected))
    }

    private fun setOption2Selected(selected: Boolean) {
        option2Label.setTextColor(getOptionTextColor(selected))
        option2Background.setBackgroundResource(getOptionBackground(selected))
        option2Check.visibility = getOptionVisibility(selected)
        option2Days.setTextColor(getOptionTextColor(selected))
    }

    private fun setOption3Selected(selected: Boolean) {
        option3Label.setTextColor(getOptionTextColor(selected))
        option3Background.setBackgroundResource(getOptionBackground(selected))
        option3Check.visibility = getOptionVisibility(selected)
        option3Days.setTextColor(getOptionTextColor(selected))
    }

    private fun setOption4Selected(selected: Boolean) {
        option4Label.setTextColor(getOptionTextColor(selected))
        option4Background.setBackgroundResource(getOptionBackground(selected))
        option4Check.visibility = getOptionVisibility(selected)
        option4Days.setTextColor(getOptionTextColor(selected))
    }

    private fun getOptionBackground(selected: Boolean): Int {
        return if (selected) {
            R.drawable.g0
        } else {
            R.drawable.h0
        }
    }

    /**
     * The color string is parsed again on every call. The label and the day text always get the
     * same color.
     */
    private fun getOptionTextColor(selected: Boolean): Int {
        return if (selected) {
            Color.parseColor("#FCAB51")
        } else {
            Color.parseColor("#FFFFFF")
        }
    }

    private fun getOptionVisibility(selected: Boolean): Int {
        return if (selected) {
            View.VISIBLE
        } else {
            View.GONE
        }
    }

    private fun createPresenter(): ContentPresenter {
        // isInEditMode is true in the layout editor preview, so the preview never reads
        // AppContainer.
        return if (isInEditMode) {
            DisabledContentPresenter()
        } else {
            with(AppContainer) {
                DefaultContentPresenter(cyriRioCourseRepository, cyriRioCourseGoalsUiTextFormatter, analyticsLogger)
            }
        }
    }

    private fun createScreen(): ContentScreenBinding {
        return ContentScreenBinding()
    }

    /**
     * Accepts and ignores every call, so the click listeners and attach hooks in this view run
     * unchanged in the editor.
     */
    private class DisabledContentPresenter : ContentPresenter {

        override fun bind(screen: ContentScreen) {
            // Nothing to do here.
        }

        override fun unbind() {
            // Nothing to do here.
        }

        override fun selectGoal(goal: StreakGoal) {
            // Nothing to do here.
        }

        override fun confirm() {
            // Nothing to do here.
        }
    }

    /**
     * An inner class, so it can reach the outer view's fields and option setters.
     */
    private inner class ContentScreenBinding : ContentScreen {

        override fun setTitle(text: CharSequence) {
            titleView.text = text
        }

        /**
         * Each option is highlighted only if it equals the given goal, so at most one is
         * highlighted and null clears all four. For example, FOURTEEN_DAYS gives false, true,
         * false, false.
         */
        override fun setSelectedGoal(streakGoal: StreakGoal?) {
            setOption1Selected(streakGoal == StreakGoal.SEVEN_DAYS)
            setOption2Selected(streakGoal == StreakGoal.FOURTEEN_DAYS)
            setOption3Selected(streakGoal == StreakGoal.THIRTY_DAYS)
            setOption4Selected(streakGoal == StreakGoal.FIFTY_DAYS)
        }

        override fun setConfirmEnabled(isEnabled: Boolean) {
            // Only the enabled state changes and the click listener stays set. A disabled view
            // does not deliver clicks, so confirm is not called.
            confirmButton.isEnabled = isEnabled
        }
    }
}
