/*
 * Declares a login step in XML and builds a LoginAction from it. The constructors record three
 * view ids from styled attributes: the target, the email view and the password view.
 * onFinishInflate runs after the children are attached and passes those ids on, with the
 * next-action candidates and filter taken from the children. The ids are only references; nothing
 * here looks the views up. getAction throws until the action is built, and the setters matter only
 * before that.
 */
package com.ralvalor.android.sdk.dynamic_screen.view_action;

import actions.Action;
import actions.LoginAction;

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

public class SolleVikLoginActionView extends ViewGroup implements SolleVikActionView {

    //region XML attribute names (Take care to update attrs.xml in case of renaming)
    public static final String ds_loginActionTarget = "ds_target";
    public static final String ds_loginActionEmail = "ds_loginActionEmail";
    public static final String ds_loginActionPassword = "ds_loginActionPassword";
    //endregion

    @IdRes
    private int targetResId;
    /**
     * Email and password are kept as view ids, and each is 0 when its attribute is missing.
     */
    @IdRes
    private int emailResId;
    @IdRes
    private int passwordResId;
    /**
     * Null until onFinishInflate, which is what getAction checks.
     */
    private LoginAction action;

    public SolleVikLoginActionView(Context context) {
        super(context);
        extractAttrs(context, null, 0);
    }

    public SolleVikLoginActionView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        extractAttrs(context, attrs, 0);
    }

    public SolleVikLoginActionView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        extractAttrs(context, attrs, defStyleAttr);
    }

    /**
     * Shared by all constructors, so all three ids are read from one TypedArray built from the
     * SolleVikLoginActionView styleable.
     */
    private void extractAttrs(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SolleVikLoginActionView, defStyleAttr, 0);

        targetResId = a.getResourceId(R.styleable.SolleVikLoginActionView_ds_target, 0);
        emailResId = a.getResourceId(R.styleable.SolleVikLoginActionView_ds_loginActionEmail, 0);
        passwordResId = a.getResourceId(R.styleable.SolleVikLoginActionView_ds_loginActionPassword, 0);

        // The array is recycled only after all three ids have been read from it.
        a.recycle();
    }

    @Override
    public Action getAction() {
        // An early call gets this exception rather than a null.
        if (action == null) {
            throw new IllegalStateException("getAction should be called after inflate");
        }
        return action;
    }

    /**
     * Children are never laid out; they only feed the action.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        //nothing to do
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        List<View> children = SolleVikActionViewUtils.collectChildren(this);
        // The three ids go in target, email, password order. All are ints, so a swap compiles but
        // points the action at the wrong views.
        action = new LoginAction(
                targetResId, emailResId, passwordResId, SolleVikActionViewUtils.extractNextActionCandidates(children),
                SolleVikActionViewUtils.extractFilter(children)
        );
    }

    /**
     * setEmail and setPassword take view ids, not text, and they reach the action only before
     * onFinishInflate.
     */
    public void setEmail(@IdRes int emailResId) {
        this.emailResId = emailResId;
    }

    public void setPassword(@IdRes int passwordResId) {
        this.passwordResId = passwordResId;
    }

    public void setTargetResId(@IdRes int targetResId) {
        this.targetResId = targetResId;
    }
}
