/*
 * Declares a ViewGroup that holds a RequestMagicLinkAction configured from XML attributes and
 * child views. Constructors read a target id, an email view id and a destination URL string into
 * fields, and setters can override them. onFinishInflate packs those fields and the helper-derived
 * next-action candidates and filter into the action. getAction then returns it and throws if
 * called earlier.
 */
package com.ralvalor.android.sdk.dynamic_screen.view_action;

import actions.Action;
import actions.RequestMagicLinkAction;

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

public class SolleVikRequestMagicLinkActionView extends ViewGroup implements SolleVikActionView {

    /**
     * Only the target key reuses the shared "ds_target" value; the email and URL keys embed this
     * action's name.
     */
    public static final String ds_requestMagicLinkActionTarget = "ds_target";
    public static final String ds_requestMagicLinkActionEmail = "ds_requestMagicLinkActionEmail";
    public static final String ds_requestMagicLinkActionDestinationUrl = "ds_requestMagicLinkActionDestinationUrl";

    @IdRes
    private int targetResId;
    /**
     * Stays null when the attribute is absent and no setter supplied a value.
     */
    private String destinationUrl;

    @IdRes
    private int emailResId;

    private RequestMagicLinkAction action;

    /**
     * With a null AttributeSet both ids become 0 and the URL null.
     */
    public SolleVikRequestMagicLinkActionView(Context context) {
        super(context);
        extractAttrs(context, null, 0);
    }

    public SolleVikRequestMagicLinkActionView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        extractAttrs(context, attrs, 0);
    }

    public SolleVikRequestMagicLinkActionView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        extractAttrs(context, attrs, defStyleAttr);
    }

    private void extractAttrs(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.requestMagicLinkAction, defStyleAttr, 0);
        targetResId = typedArray.getResourceId(R.styleable.requestMagicLinkActionTarget, 0);
        emailResId = typedArray.getResourceId(R.styleable.requestMagicLinkActionEmail, 0);
        // TypedArray.getString returns null for a missing attribute, so no default string is
        // substituted.
        destinationUrl = typedArray.getString(R.styleable.requestMagicLinkActionDestinationUrl);
        // All three values are copied out before recycling.
        typedArray.recycle();
    }

    /**
     * Children are never positioned by this group.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Nothing to do
    }

    @Override
    public Action getAction() {
        // Throws IllegalStateException until onFinishInflate runs.
        if (action == null) {
            throw new IllegalStateException("getAction should be called after inflate");
        }
        return action;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        List<View> children = SolleVikActionViewUtils.collectChildren(this);

        // The URL is passed unchanged and may be null.
        action = new RequestMagicLinkAction(
                targetResId,
                emailResId,
                destinationUrl,
                SolleVikActionViewUtils.extractNextActionCandidates(children),
                SolleVikActionViewUtils.extractFilter(children));
    }

    /**
     * Reassigning the field after onFinishInflate leaves the action's reference unchanged, so
     * setters must run first.
     */
    public void setDestinationUrl(String destinationUrl) {
        this.destinationUrl = destinationUrl;
    }

    public void setEmailResId(@IdRes int emailResId) {
        this.emailResId = emailResId;
    }

    public void setTargetResId(@IdRes int targetResId) {
        this.targetResId = targetResId;
    }
}
