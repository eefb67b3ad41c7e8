/*
 * Builds a NavigateAction from a ViewGroup declared in XML. The constructors read a target view id
 * and a navigation target from styled attributes, and the navigation target may come from either
 * of two attributes. After inflation attaches the children, onFinishInflate combines both values
 * with the next-action candidates and filter extracted from the children. getAction throws until
 * that has happened, and the setters affect the action only before it.
 */
package com.ralvalor.android.sdk.dynamic_screen.view_action;

import actions.Action;
import actions.NavigateAction;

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

public class SolleVikNavigateActionView extends ViewGroup implements SolleVikActionView {

    //region XML attribute names (Take care to update attrs.xml in case of renaming)
    public static final String ds_navigateActionTarget = "ds_target";
    /**
     * @deprecated Use {@link #ds_navigateActionNavigationTarget}
     */
    @Deprecated
    public static final String ds_navigateActionScreenName = "ds_navigateActionScreenName";
    /**
     * When both this attribute and the deprecated screen-name attribute are present, this one
     * wins.
     */
    public static final String ds_navigateActionNavigationTarget = "ds_navigateActionNavigationTarget";
    //endregion

    @IdRes
    private int targetResId;
    /**
     * Stays null when neither attribute is given and no setter has run.
     */
    private String navigationTarget;
    private NavigateAction action;

    public SolleVikNavigateActionView(Context context) {
        super(context);
        extractAttrs(context, null, 0);
    }

    public SolleVikNavigateActionView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        extractAttrs(context, attrs, 0);
    }

    public SolleVikNavigateActionView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        extractAttrs(context, attrs, defStyleAttr);
    }

    /**
     * All constructors share this method. The one-argument constructor passes null attrs, so only
     * theme values can fill the fields.
     */
    private void extractAttrs(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SolleVikNavigateActionView, defStyleAttr, 0);

        // The fallback is the field itself, still 0 at this point, so a missing ds_target gives 0.
        targetResId = a.getResourceId(R.styleable.SolleVikNavigateActionView_ds_target, targetResId);
        // Both names are read so that layouts using the older attribute still produce a navigation
        // target. With only ds_navigateActionScreenName="home" the result is "home"; adding
        // ds_navigateActionNavigationTarget="profile" makes it "profile".
        String navigationTargetValue = a.getString(R.styleable.SolleVikNavigateActionView_ds_navigateActionNavigationTarget);
        String screenNameValue = a.getString(R.styleable.SolleVikNavigateActionView_ds_navigateActionScreenName);
        // The else-if lets the newer attribute always take precedence; the older one is used only
        // when the newer one is absent.
        if(navigationTargetValue != null) {
            navigationTarget = navigationTargetValue;
        } else if (screenNameValue != null) {
            navigationTarget = screenNameValue;
        }

        // Recycled only after both strings have been read.
        a.recycle();
    }

    @Override
    public Action getAction() {
        // Calls made before inflation has built the action throw here.
        if (action == null) {
            throw new IllegalStateException("getAction should be called after inflate");
        }
        return action;
    }

    /**
     * No child is laid out; the children are read only in onFinishInflate.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        //nothing to do
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        List<View> children = SolleVikActionViewUtils.collectChildren(this);
        // navigationTarget may still be null here, and it is passed on unchanged.
        action = new NavigateAction(
                targetResId, navigationTarget, SolleVikActionViewUtils.extractNextActionCandidates(children),
                SolleVikActionViewUtils.extractFilter(children)
        );
    }

    /**
     * Replaces whatever the attributes chose, but only if it is called before onFinishInflate.
     */
    public void setNavigationTarget(String navigationTarget) {this.navigationTarget = navigationTarget;}

    public void setTargetResId(@IdRes int targetResId) {
        this.targetResId = targetResId;
    }
}
