/*
 * Builds a PermissionAction from a target id, a list of permission names and an
 * ExecuteNextActionsCondition value. The constructors split ds_permissionNames on the pipe
 * character and map the integer ds_permissionExecuteNextActionsCondition to an enum constant. The
 * setters take the same data as strings, and two overloads of createExecuteNextActionsCondition
 * handle the text and integer forms. onFinishInflate builds the action once from whatever the
 * fields then hold. getAction throws until that has happened.
 */
package com.ralvalor.android.sdk.dynamic_screen.view_action;

import actions.Action;
import actions.PermissionAction;

import app.di.ArgumentChecks;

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

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class SolleVikPermissionActionView extends ViewGroup implements SolleVikActionView {
    public static final String ds_permissionActionTarget = "ds_target";

    public static final String ds_permissionNames = "ds_permissionNames";
    public static final String ds_permissionExecuteNextActionsCondition =
            "ds_permissionExecuteNextActionsCondition";

    @IdRes
    private int targetResId;

    /**
     * This is an empty list when the attribute is absent. Otherwise it is the fixed-size list from
     * Arrays.asList, so adding or removing entries throws UnsupportedOperationException.
     */
    private List<String> permissionNames;

    private PermissionAction.ExecuteNextActionsCondition executeNextActionsCondition;

    private PermissionAction action;

    public SolleVikPermissionActionView(Context context) {
        super(context);
        init(context, null, 0);
    }

    public SolleVikPermissionActionView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public SolleVikPermissionActionView(@NonNull Context context, @Nullable AttributeSet attrs,
                                           @AttrRes int defStyleAttrs) {
        super(context, attrs, defStyleAttrs);
        init(context, attrs, defStyleAttrs);
    }

    private void init(@NonNull Context context, @Nullable AttributeSet attrs,
                      @AttrRes int defStyleAttrs) {
        final TypedArray typedArray =
                context.obtainStyledAttributes(attrs, R.styleable.SolleVikPermissionActionView, defStyleAttrs, 0);
        targetResId = typedArray.getResourceId(R.styleable.SolleVikPermissionActionView_ds_target, 0);
        this.permissionNames = splitPermissionNames(
                typedArray.getString(R.styleable.SolleVikPermissionActionView_ds_permissionNames));
        // When the attribute is absent, the default 1 maps to PERMISSION_GRANTED. Any integer
        // other than 1, 2 or 3 throws IllegalStateException while the view is being constructed.
        this.executeNextActionsCondition =
                createExecuteNextActionsCondition(
                        typedArray.getInt(R.styleable.SolleVikPermissionActionView_ds_permissionExecuteNextActionsCondition, /*defaultValue*/ 1));
        typedArray.recycle();
    }

    public void setTargetResId(@IdRes int targetResId) {
        this.targetResId = targetResId;
    }

    public void setPermissionNames(String permissionNames) {
        // init maps an absent attribute to an empty list, but this setter runs the null check
        // before splitting.
        ArgumentChecks.checkNotNull(permissionNames);
        this.permissionNames = splitPermissionNames(permissionNames);
    }

    /**
     * Accepts either the digit or the val_ word. For example, "2" and "val_permission_denied" both
     * give PERMISSION_DENIED.
     */
    public void setPermissionExecuteNextActionsConditionString(String permissionExecuteNextActionsConditionString) {
        executeNextActionsCondition =
                createExecuteNextActionsCondition(permissionExecuteNextActionsConditionString);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // NOOP
    }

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
        final List<View> actionViews = SolleVikActionViewUtils.collectChildren(this);
        action = new PermissionAction(
                targetResId,
                permissionNames,
                executeNextActionsCondition,
                SolleVikActionViewUtils.extractNextActionCandidates(actionViews),
                SolleVikActionViewUtils.extractFilter(actionViews));
    }

    private List<String> splitPermissionNames(String permissionNames) {
        if (permissionNames == null) {
            return Collections.emptyList();
        }
        // split takes a regular expression, so the pipe must be escaped. An unescaped | would
        // match the empty string, and "ab".split("|") would give [a, b].
        final String permissionSeparator = "\\|";
        // For example, "CAMERA|RECORD_AUDIO" gives [CAMERA, RECORD_AUDIO]. Trailing empty parts
        // are dropped, so "CAMERA|" gives [CAMERA], while an empty string gives a one-element list
        // holding "".
        return Arrays.asList(permissionNames.split(permissionSeparator));
    }

    private PermissionAction.ExecuteNextActionsCondition createExecuteNextActionsCondition(String permissionExecuteNextActionsConditionString) {
        // Matching is exact and case-sensitive. A null argument makes the string switch throw
        // NullPointerException, and any other unlisted text throws IllegalStateException that
        // names the value.
        switch (permissionExecuteNextActionsConditionString) {
            case "1":
            case "val_permission_granted":
                return PermissionAction.ExecuteNextActionsCondition.PERMISSION_GRANTED;
            case "2":
            case "val_permission_denied":
                return PermissionAction.ExecuteNextActionsCondition.PERMISSION_DENIED;
            case "3":
            case "val_always":
                return PermissionAction.ExecuteNextActionsCondition.ALWAYS;
            default:
                throw new IllegalStateException("Unknown value " +
                        permissionExecuteNextActionsConditionString);
        }
    }

    private PermissionAction.ExecuteNextActionsCondition createExecuteNextActionsCondition(int permissionExecuteNextActionsConditionInt) {
        // Uses the same mapping as the string overload's digit cases, but an unknown integer
        // throws IllegalStateException with no message.
        switch (permissionExecuteNextActionsConditionInt) {
            case 1:
                return PermissionAction.ExecuteNextActionsCondition.PERMISSION_GRANTED;
            case 2:
                return PermissionAction.ExecuteNextActionsCondition.PERMISSION_DENIED;
            case 3:
                return PermissionAction.ExecuteNextActionsCondition.ALWAYS;
            default:
                throw new IllegalStateException();
        }
    }
}
