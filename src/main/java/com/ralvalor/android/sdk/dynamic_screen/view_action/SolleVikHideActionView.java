/*
 * Declares a ViewGroup that describes a hide action: it reads a target id and a visibility mode,
 * maps the mode to View.GONE or View.INVISIBLE, and at the end of inflation creates a ResIdAction
 * carrying the target, values derived from its children, and that visibility. The XML attribute is
 * an integer, while setHideVisibility accepts text, and both default to INVISIBLE for anything not
 * recognised as gone. getAction throws until onFinishInflate has built the action, and the setters
 * change only the fields, not an action already built.
 */
package com.ralvalor.android.sdk.dynamic_screen.view_action;

import actions.Action;
import actions.ResIdAction;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.AttrRes;
import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StyleRes;

import com.ralvalor.android.sdk.dynamic_screen.R;

import java.util.List;

/**
 * SolleVikActionView extension class for the hide
 * action.
 */
public class SolleVikHideActionView extends ViewGroup implements SolleVikActionView {

    // attribute names
    public static final String ds_hideActionTarget = "ds_target";
    /**
     * Names the XML attribute whose integer value selects GONE (2) or INVISIBLE (anything else).
     */
    public static final String ds_hideVisibility = "ds_hideVisibility";

    // members
    @IdRes
    private int targetResId;
    /**
     * The INVISIBLE initializer is always overwritten by extractAttributes during construction.
     */
    private int hideVisibility = View.INVISIBLE;
    private ResIdAction action;

    // region Constructors

    public SolleVikHideActionView(Context context) {
        super(context);
        extractAttributes(context, null, 0, 0);
    }

    public SolleVikHideActionView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        extractAttributes(context, attrs, 0, 0);
    }

    public SolleVikHideActionView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        extractAttributes(context, attrs, defStyleAttr, 0);
    }

    /**
     * defStyleRes goes only to attribute resolution; the superclass receives the three-argument
     * call.
     */
    public SolleVikHideActionView(@NonNull Context context,
                                       @Nullable AttributeSet attrs,
                                       @AttrRes int defStyleAttr,
                                       @StyleRes int defStyleRes) {
        super(context, attrs, defStyleAttr);
        extractAttributes(context, attrs, defStyleAttr, defStyleRes);
    }

    // endregion

    // region attribute loading

    private void extractAttributes(@NonNull Context context,
                                   @Nullable AttributeSet attrs,
                                   @AttrRes int defStyleAttr,
                                   @StyleRes int defStyleRes) {

        // defStyleRes lets a style resource supply ds_target or ds_hideVisibility when neither the
        // layout nor defStyleAttr does.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.SolleVikHideActionView, defStyleAttr, defStyleRes);
        targetResId = array.getResourceId(R.styleable.SolleVikHideActionView_ds_target, 0);
        // The local variable shadows the field; the default 0 means an absent attribute ends up as
        // INVISIBLE.
        int hideVisibility = array.getInt(R.styleable.SolleVikHideActionView_ds_hideVisibility, 0);
        // Only 2 maps to GONE; for example 0, 1 or 5 all yield INVISIBLE.
        if (hideVisibility == 2) {
            // View.GONE
            this.hideVisibility = View.GONE;
        } else {
            // View.INVISIBLE
            this.hideVisibility = View.INVISIBLE;
        }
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
        // hideVisibility is copied as an int, so later setHideVisibility calls do not alter this
        // action.
        action = new ResIdAction(targetResId,
                SolleVikActionViewUtils.extractNextActionCandidates(children),
                SolleVikActionViewUtils.extractFilter(children),
                hideVisibility);
    }

    // endregion

    // region Getters and setters

    public void setHideVisibility(String hideVisibility) {
        // A null string resets to the INVISIBLE default rather than keeping the current value.
        if (hideVisibility == null) {
            this.hideVisibility = View.INVISIBLE;
        } else {
            // Matching is exact and case-sensitive: "gone" or "2" give GONE, while "GONE", "1" or
            // "invisible" all end in INVISIBLE.
            switch (hideVisibility) {
                case "gone":
                case "2":
                    this.hideVisibility = View.GONE;
                    break;
                case "invisible":
                case "1":
                default:
                    this.hideVisibility = View.INVISIBLE;
            }
        }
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
