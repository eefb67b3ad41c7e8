/*
 * Builds an InputImageAction from a ViewGroup declared in XML. The constructors read a target view
 * id and an image id from styled attributes. Once the children have been added, onFinishInflate
 * combines those values with the next-action candidates and filter drawn from the children.
 * getAction returns the result and throws while it is not yet built. The two setters affect the
 * action only when called before inflation finishes.
 */
package com.ralvalor.android.sdk.dynamic_screen.view_action;

import actions.Action;
import actions.InputImageAction;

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

public class SolleVikInputImagePreviewActionView extends ViewGroup implements SolleVikActionView {

    //region XML attribute names (Take care to update attrs.xml in case of renaming)
    public static final String ds_inputImageImportActionTarget = "ds_target";
    /**
     * This attribute name is the same string the import action view uses, so both views read the
     * image id under the same key.
     */
    public static final String ds_inputImageImportId = "ds_inputImageImportId";
    //endregion

    @IdRes
    private int targetResId;
    private String inputImageId;
    /**
     * Null until onFinishInflate, and getAction uses that null to reject calls made too early.
     */
    private InputImageAction action;

    public SolleVikInputImagePreviewActionView(Context context) {
        super(context);
        extractAttributes(context, null, 0);
    }

    public SolleVikInputImagePreviewActionView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        extractAttributes(context, attrs, 0);
    }

    public SolleVikInputImagePreviewActionView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        extractAttributes(context, attrs, defStyleAttr);
    }

    /**
     * Called from each constructor. An absent target gives 0 and an absent image id gives null.
     */
    private void extractAttributes(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SolleVikInputImagePreviewActionView, defStyleAttr, 0);

        targetResId = a.getResourceId(R.styleable.SolleVikInputImagePreviewActionView_ds_target, 0);
        inputImageId = a.getString(R.styleable.SolleVikInputImagePreviewActionView_ds_inputImageImportId);

        // Recycling returns the array to its pool, so every read must come before this call.
        a.recycle();
    }

    @Override
    public Action getAction() {
        if (action == null) {
            throw new IllegalStateException("getAction should be called after inflate");
        }
        return action;
    }

    /**
     * No child is ever laid out; the children only feed the action built in onFinishInflate.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        //nothing to do
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // One snapshot of the children supplies both the candidates and the filter.
        List<View> children = SolleVikActionViewUtils.collectChildren(this);
        action = new InputImageAction(
                targetResId, inputImageId, SolleVikActionViewUtils.extractNextActionCandidates(children),
                SolleVikActionViewUtils.extractFilter(children)
        );
    }

    /**
     * Takes effect on the action only if called before onFinishInflate.
     */
    public void setInputImageId(String inputImageId) {
        this.inputImageId = inputImageId;
    }

    public void setTargetResId(@IdRes int targetResId) {
        this.targetResId = targetResId;
    }
}
