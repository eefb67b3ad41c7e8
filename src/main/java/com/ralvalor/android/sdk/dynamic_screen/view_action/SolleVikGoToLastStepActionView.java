/*
 * Declares a ViewGroup that reads a target id and an optional event payload string from XML, then
 * at the end of inflation packs them, with values derived from its children, into an
 * EventPayloadAction. Attributes are read in every constructor, the action is created once in
 * onFinishInflate, and getAction refuses to answer before that. Setter changes made after
 * inflation leave the built action unchanged, because it already holds the old id and string
 * reference.
 */
package com.ralvalor.android.sdk.dynamic_screen.view_action;

import actions.Action;
import actions.EventPayloadAction;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.AttrRes;
import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ralvalor.android.sdk.dynamic_screen.R;

import java.util.List;

/**
 * SolleVikActionView extension class for the go to last step
 * action.
 */
public class SolleVikGoToLastStepActionView extends ViewGroup implements SolleVikActionView {

    // attribute names
    public static final String ds_goToLastStepActionTarget = "ds_target";
    /**
     * Names the XML attribute holding the payload text.
     */
    public static final String ds_goToLastStepEventPayload = "ds_goToLastStepEventPayload";

    // members
    @IdRes
    private int targetResId;
    /**
     * Kept non-null by replacing a missing attribute with an empty string.
     */
    @NonNull
    private String eventPayload;
    private EventPayloadAction action;

    // region Constructors

    public SolleVikGoToLastStepActionView(Context context) {
        super(context);
        extractAttributes(context, null, 0);
    }

    public SolleVikGoToLastStepActionView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        extractAttributes(context, attrs, 0);
    }

    public SolleVikGoToLastStepActionView(@NonNull Context context,
                                               @Nullable AttributeSet attrs,
                                               @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        extractAttributes(context, attrs, defStyleAttr);
    }

    // endregion

    // region attribute loading

    private void extractAttributes(@NonNull Context context,
                                   @Nullable AttributeSet attrs,
                                   @AttrRes int defStyleAttr) {

        // defStyleRes is fixed at 0, so only the layout, defStyleAttr and the theme can supply
        // values.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.SolleVikGoToLastStepActionView, defStyleAttr, 0);
        targetResId = array.getResourceId(R.styleable.SolleVikGoToLastStepActionView_ds_target, 0);
        String payload = array.getString(R.styleable.SolleVikGoToLastStepActionView_ds_goToLastStepEventPayload);
        // getString returns null when the attribute is absent; for example, a layout with no
        // ds_goToLastStepEventPayload gives an empty payload, which keeps the @NonNull contract on
        // eventPayload.
        eventPayload = payload == null ? "" : payload;
        // Recycled only after both values are read, since a recycled TypedArray must not be used
        // again.
        array.recycle();
    }

    // endregion

    // region SolleVikActionView

    @Override
    public Action getAction() {
        if (action == null) {
            throw new IllegalStateException("getAction should be called after inflate");
        }
        return action;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        List<View> children = SolleVikActionViewUtils.collectChildren(this);
        // Built after super.onFinishInflate so the children are attached; eventPayload is passed
        // as it stands at this moment.
        action = new EventPayloadAction(targetResId, eventPayload, SolleVikActionViewUtils.extractNextActionCandidates(children),
                SolleVikActionViewUtils.extractFilter(children));
    }

    // endregion

    // region Getters and setters

    public void setEventPayload(@NonNull String eventPayload) {
        // Only affects the action if called before inflation finishes.
        this.eventPayload = eventPayload;
    }

    public void setTargetResId(@IdRes int targetResId) {
        this.targetResId = targetResId;
    }

    // endregion

    // region Layout

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Children are never laid out
    }

    // endregion


}
