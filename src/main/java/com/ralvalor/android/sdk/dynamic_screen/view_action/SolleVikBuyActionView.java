/*
 * Container view that builds a PurchaseAction when inflated from XML. The action combines a target
 * id, a sku, a consume-directly flag and a cancel navigation target. It also takes the actions of
 * nested action views and an optional nested filter view. Attributes are read in the constructors
 * and may be overridden by the setters. Everything is frozen into the action in onFinishInflate,
 * after which the setters no longer change it. getAction throws until that has happened.
 */
package com.ralvalor.android.sdk.dynamic_screen.view_action;

import actions.Action;
import actions.PurchaseAction;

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

public class SolleVikBuyActionView extends ViewGroup implements SolleVikActionView {

    public static final String ds_buyActionTarget = SolleVikActionViewUtils.ds_target;
    public static final String ds_buyActionConsumeDirectly = "ds_buyActionConsumeDirectly";
    public static final String ds_buyActionSku = "ds_buyActionSku";
    public static final String ds_buyActionUserCancelBuyNavigationTarget = "ds_buyActionUserCancelBuyNavigationTarget";

    public SolleVikBuyActionView(@NonNull Context context) {
        super(context);
        extractAttrs(context, null, 0);
    }

    public SolleVikBuyActionView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        extractAttrs(context, attrs, 0);
    }

    public SolleVikBuyActionView(
            @NonNull Context context,
            @Nullable AttributeSet attrs,
            @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        extractAttrs(context, attrs, defStyleAttr);
    }

    private void extractAttrs(
            @NonNull Context context,
            @Nullable AttributeSet attrs,
            @AttrRes int defStyleAttr) {

        // With a null attribute set, as from the one-argument constructor, only the default style
        // can supply values.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SolleVikBuyActionView, defStyleAttr, 0);

        // A missing ds_target yields 0.
        targetResId = typedArray.getResourceId(R.styleable.SolleVikBuyActionView_ds_target, 0);
        // Null when ds_buyActionSku is absent; the null goes into the action as is.
        sku = typedArray.getString(R.styleable.SolleVikBuyActionView_ds_buyActionSku);
        // Defaults to false when ds_buyActionConsumeDirectly is not set.
        consumeDirectly = typedArray.getBoolean(R.styleable.SolleVikBuyActionView_ds_buyActionConsumeDirectly, false);
        // Read as a plain string, not a resource id, and null when absent.
        userCancelBuyNavigationTarget = typedArray.getString(R.styleable.SolleVikBuyActionView_ds_buyActionUserCancelBuyNavigationTarget);

        // The TypedArray is recycled at once, and no field keeps it.
        typedArray.recycle();
    }

    /**
     * Children get no positions; they are only read as action and filter definitions.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
    }

    /**
     * Stays null until onFinishInflate, which runs only when the view is inflated from XML.
     */
    private PurchaseAction action;
    @IdRes
    private int targetResId;
    private String sku;
    /**
     * This initializer runs before the constructor body, so the value read in extractAttrs
     * replaces it.
     */
    private boolean consumeDirectly = false;
    private String userCancelBuyNavigationTarget;

    @Override
    public Action getAction() {
        if (action == null) {
            // Thrown when the view was built in code, or is asked before inflation finished.
            throw new IllegalStateException("getAction should be called after inflate");
        }
        return action;
    }

    /**
     * This and the following setters take effect only before onFinishInflate, because the action
     * copies the values then.
     */
    @SuppressWarnings("unused")
    public void setTargetResId(@IdRes int targetResId) {
        this.targetResId = targetResId;
    }

    @SuppressWarnings("unused")
    public void setSku(String sku) {
        this.sku = sku;
    }

    @SuppressWarnings("unused")
    public void setConsumeDirectly(boolean consumeDirectly) {
        this.consumeDirectly = consumeDirectly;
    }

    @SuppressWarnings({"unused", "WeakerAccess"})
    public void setUserCancelBuyNavigationTarget(String userCancelBuyNavigationTarget) {
        this.userCancelBuyNavigationTarget = userCancelBuyNavigationTarget;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        final List<View> children = SolleVikActionViewUtils.collectChildren(this);
        // Passes the fields as they stand at inflation, a literal null in fifth position, then the
        // child actions and filter.
        action = new PurchaseAction(
                targetResId,
                sku,
                consumeDirectly,
                userCancelBuyNavigationTarget,
                null,
                SolleVikActionViewUtils.extractNextActionCandidates(children),
                SolleVikActionViewUtils.extractFilter(children)
        );
    }

}
