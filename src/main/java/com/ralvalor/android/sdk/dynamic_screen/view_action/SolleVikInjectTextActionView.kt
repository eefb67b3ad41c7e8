package com.ralvalor.android.sdk.dynamic_screen.view_action

import actions.Action
import actions.InjectBillingTextAction
import actions.InjectTextAction
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import androidx.annotation.AttrRes
import androidx.annotation.IdRes
import com.ralvalor.android.sdk.dynamic_screen.R

/**
 * An InjectTextAction
 *
 * Can contain (up to one) [SolleVikInjectBillingTextActionView] which is used to inject
 * billing product fields.
 */
class SolleVikInjectTextActionView @JvmOverloads constructor(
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
     * Built in onFinishInflate; null until then, and getAction throws while it is.
     */
    private var injectTextAction: InjectTextAction? = null

    @IdRes
    private var targetResId: Int = 0

    private var disableHtmlParsing: Boolean = false

    private var textString: String? = null

    /**
     * Holds only the first SolleVikInjectBillingTextActionView child; any further ones are
     * ignored.
     */
    private var embeddedInjectBillingActions: InjectBillingTextAction? = null

    init {
        extractAttrs(context, attrs, defStyleAttr)
    }

    private fun extractAttrs(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int
    ) {
        // These attribute values are defaults for the fields; the setters below affect the action
        // only when called before onFinishInflate, because the action is built from the fields
        // there.
        context.obtainStyledAttributes(
            attrs,
            R.styleable.SolleVikInjectTextActionView,
            defStyleAttr, 0
        ).apply {
            targetResId = getResourceId(R.styleable.SolleVikInjectTextActionView_ds_target, 0)
            disableHtmlParsing = getBoolean(
                R.styleable.SolleVikInjectTextActionView_ds_injectTextDisableHtmlParsing,
                false
            )
            // Must end up non-null, from this attribute or setStringToInject, before inflation
            // finishes, since onFinishInflate requires it.
            textString = getString(R.styleable.SolleVikInjectTextActionView_ds_injectTextString)

            recycle()
        }
    }

    /**
     * Child views exist only after inflation, so the billing action, next action candidates and
     * filter are read here rather than in init.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()

        val children = SolleVikActionViewUtils.collectChildren(this)
        embeddedInjectBillingActions = extractFirstBillingAction(children)

        injectTextAction = InjectTextAction(
            targetResId,
            textString!!,
            disableHtmlParsing,
            embeddedInjectBillingActions,
            nextActionCandidates = SolleVikActionViewUtils.extractNextActionCandidates(children),
            filter = SolleVikActionViewUtils.extractFilter(children)
        )
    }

    private fun extractFirstBillingAction(children: List<View>): InjectBillingTextAction? {
        return children.filter {
            it is SolleVikInjectBillingTextActionView
        }.map {
            (it as SolleVikInjectBillingTextActionView).getAction() as InjectBillingTextAction
        }.firstOrNull()
    }

    /**
     * Whether to enable or to disable HTML text parsing.
     * @param disableHtmlParsing What to do with HTML text.
     */
    public fun enableHtmlParsing(disableHtmlParsing: Boolean) {
        // The value is stored as given: true means HTML parsing is disabled.
        this.disableHtmlParsing = disableHtmlParsing
    }

    /**
     * @param targetResId The text view identifier to use for text injection.
     */
    public fun setTargetResId(@IdRes targetResId: Int) {
        this.targetResId = targetResId
    }

    /**
     * String to inject into the target text view.
     * Cannot be null.
     *
     * @param stringToInject The string to set on the target text view.
     */
    public fun setStringToInject(stringToInject: String) {
        this.textString = stringToInject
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

    override fun getAction(): Action {
        return injectTextAction
            ?: error("getAction should be called after inflate")
    }

    /**
     * These hold the XML attribute names read in extractAttrs.
     */
    companion object {
        /**
         * The target resource ID tag.
         */
        const val ds_injectTextTarget = "ds_target"
        /**
         * The disabled HTML parsing boolean tag.
         */
        const val ds_injectTextDisableHtmlParsing = "ds_injectTextDisableHtmlParsing"
        /**
         * The text string tag.
         */
        const val ds_injectTextString = "ds_injectTextString"
    }
}
