/*
 * Builds a LoginAppleAction from a ViewGroup declared in XML, whose only attribute of its own is
 * the target view id. The constructors read that id from styled attributes. Once the children are
 * attached, onFinishInflate adds the next-action candidates and filter taken from them. getAction
 * throws until then, and setTargetResId matters only if it is called before onFinishInflate.
 */
package com.ralvalor.android.sdk.dynamic_screen.view_action;

import actions.Action;
import actions.LoginAppleAction;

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

public class SolleVikLoginAppleActionView extends ViewGroup implements SolleVikActionView {

    //region XML attribute names (Take care to update attrs.xml in case of renaming)
    public static final String ds_loginActionTarget = "ds_target";
    //endregion

    @IdRes
    private int targetResId;
    /**
     * Null until onFinishInflate, and getAction relies on that null.
     */
    private LoginAppleAction action;

    public SolleVikLoginAppleActionView(Context context) {
        super(context);
        extractAttrs(context, null, 0);
    }

    public SolleVikLoginAppleActionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        extractAttrs(context, attrs, 0);
    }

    public SolleVikLoginAppleActionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        extractAttrs(context, attrs, defStyleAttr);
    }

    /**
     * Called from each constructor. A missing ds_target gives 0, which marks the target as unset.
     */
    private void extractAttrs(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SolleVikLoginAppleActionView, defStyleAttr, 0);

        targetResId = a.getResourceId(R.styleable.SolleVikLoginAppleActionView_ds_target, 0);

        // Recycled once its single value has been read.
        a.recycle();
    }

    @Override
    public Action getAction() {
        // Rejects calls made before inflation has built the action.
        if (action == null) {
            throw new IllegalStateException("getAction should be called after inflate");
        }
        return action;
    }

    /**
     * Left empty, so no child is laid out. The children are read only as configuration.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        //nothing to do
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The same list supplies both the candidates and the filter.
        List<View> children = SolleVikActionViewUtils.collectChildren(this);
        action = new LoginAppleAction(
                targetResId, SolleVikActionViewUtils.extractNextActionCandidates(children),
                SolleVikActionViewUtils.extractFilter(children)
        );
    }

    /**
     * Reaches the action only when called before onFinishInflate.
     */
    public void setTargetResId(@IdRes int targetResId) {
        this.targetResId = targetResId;
    }
}
