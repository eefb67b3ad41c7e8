/*
 * A view group that displays nothing and serves only to turn an inflated XML block into a
 * NoPayloadAction. The target id is read from the XML attribute at construction or set through
 * setTargetResId. When inflation finishes, the children are passed to SolleVikActionViewUtils to
 * get next-action candidates and a filter, and the action is built from these. getAction throws
 * until that has happened.
 */
package com.ralvalor.android.sdk.dynamic_screen.view_action

import actions.Action
import actions.NoPayloadAction
import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import androidx.annotation.IdRes
import com.ralvalor.android.sdk.dynamic_screen.R

class SolleVikTemplateRuleTextActionView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ViewGroup(context, attrs, defStyleAttr), SolleVikActionView {

    override fun getAction(): Action =
        actionOrNull ?: throw IllegalStateException("getAction should be called after inflate")

    @IdRes
    private var targetResId: Int = 0
    private var actionOrNull: NoPayloadAction? = null

    init {
        extractAttrs(context, attrs)
    }

    /**
     * The value is read only in onFinishInflate, so a call made after inflation does not change
     * the action that was already built.
     */
    fun setTargetResId(@IdRes targetResId: Int) {
        this.targetResId = targetResId
    }

    private fun extractAttrs(context: Context, attrs: AttributeSet?) {
        if (attrs == null) {
            // Without attributes, targetResId stays 0 unless setTargetResId is called.
            return
        }

        val ta = context.obtainStyledAttributes(attrs, R.styleable.SolleVikTemplateRuleTextActionView, 0, 0)
        try {
            targetResId = ta.getResourceId(
                R.styleable.SolleVikTemplateRuleTextActionView_ds_templateRuleTextActionTarget,
                0
            )
        } finally {
            // The TypedArray is recycled even when reading fails.
            ta.recycle()
        }
    }

    /**
     * Children are never positioned, so the nested action views stay invisible.
     */
    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        // DO NOT DO ANYTHING HERE: CONTENT SHALL NOT BE DISPLAYED
    }

    override fun onFinishInflate() {
        super.onFinishInflate()

        val children = SolleVikActionViewUtils.collectChildren(this)
        val target = targetResId
        val nextActionCandidates = SolleVikActionViewUtils.extractNextActionCandidates(children)
        val filter = SolleVikActionViewUtils.extractFilter(children)

        // The action is built once, from the children present at the end of inflation.
        actionOrNull = NoPayloadAction(target, nextActionCandidates, filter)
    }

    @Suppress("UNUSED")
    companion object {
        const val ds_templateRuleTextActionTarget: String = "ds_target"
    }
}
