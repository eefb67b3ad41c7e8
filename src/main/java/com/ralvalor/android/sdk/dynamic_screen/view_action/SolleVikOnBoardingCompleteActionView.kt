/*
 * An invisible ViewGroup that turns its XML attributes and child views into an
 * OnBoardingCompleteAction. The constructor reads ds_target, onFinishInflate builds the action
 * from that id and from the next-action candidates and filter found among the children, and
 * getAction returns the result. getAction therefore works only after inflation has finished.
 */
package com.ralvalor.android.sdk.dynamic_screen.view_action

import actions.Action
import actions.OnBoardingCompleteAction
import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import androidx.annotation.AttrRes
import androidx.annotation.IdRes
import com.ralvalor.android.sdk.dynamic_screen.R

/**
 * An OnBoardingCompleteAction
 *
 * Used to mark the onboarding as completed.
 */
class SolleVikOnBoardingCompleteActionView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    @AttrRes defStyleAttr: Int = 0
) : ViewGroup(
            context,
            attrs,
            defStyleAttr
        ),
    SolleVikActionView {

    /**
     * Null until onFinishInflate runs; getAction uses the null to detect a call made too early.
     */
    private var onBoardingCompleteAction: OnBoardingCompleteAction? = null
    @IdRes
    private var targetResId: Int = 0

    init {
        extractAttrs(context, attrs)
    }

    private fun extractAttrs(context: Context, attrs: AttributeSet?) {
        // With no attribute set, targetResId stays 0.
        if (attrs == null) return

        context.obtainStyledAttributes(
            attrs,
            R.styleable.SolleVikOnBoardingCompleteActionView,
            0,
            0
        ).apply {
            // recycle sits in finally so the TypedArray is released even if the read throws.
            try {
                targetResId = getResourceId(
                    R.styleable.SolleVikOnBoardingCompleteActionView_ds_target,
                    0
                )
            } finally {
                recycle()
            }
        }
    }

    override fun onFinishInflate() {
        super.onFinishInflate()

        // Runs after super.onFinishInflate, so every inflated child is already attached.
        val children = SolleVikActionViewUtils.collectChildren(this)
        val onBoardingCompleteAction = OnBoardingCompleteAction(
            targetResId,
            SolleVikActionViewUtils.extractNextActionCandidates(children),
            SolleVikActionViewUtils.extractFilter(children)
        )
        this.onBoardingCompleteAction = onBoardingCompleteAction
    }

    /**
     * @param targetResId The target view identifier.
     */
    public fun setTargetResId(@IdRes targetResId: Int) {
        // The action captures the id in onFinishInflate, so a call made afterwards does not change
        // the action.
        this.targetResId = targetResId
    }

    /**
     * Override the onLayout method as we do not expect this view to expect any layout/draw
     * operations
     */
    override fun onLayout(
        changed: Boolean,
        l: Int,
        t: Int,
        r: Int,
        b: Int
    ) {
        // Do nothing
    }

    /**
     * Throws IllegalStateException through error() if inflation has not completed.
     */
    override fun getAction(): Action {
        return onBoardingCompleteAction
            ?: error("getAction should be called after inflate.")
    }

    companion object {
        /**
         * The target resource ID tag.
         */
        const val ds_onBoardingCompleteActionTarget = "ds_target"
    }
}
