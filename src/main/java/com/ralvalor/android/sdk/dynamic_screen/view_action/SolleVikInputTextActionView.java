/*
 * Turns a text-input rule, declared as a ViewGroup in XML, into an InputTextAction. Each
 * constructor loads the target id, the text id, a minimum and maximum length and two error
 * messages from styled attributes. After inflation adds the children, onFinishInflate passes those
 * six values on, together with the next-action candidates and filter extracted from the children.
 * getAction throws until that has happened. The setters change only the fields, so they count only
 * before onFinishInflate.
 */
package com.ralvalor.android.sdk.dynamic_screen.view_action;

import actions.Action;
import actions.InputTextAction;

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

public class SolleVikInputTextActionView extends ViewGroup implements SolleVikActionView {

    //region XML attribute names (Take care to update attrs.xml in case of renaming)
    public static final String ds_inputTextActionTarget = "ds_target";
    public static final String ds_inputTextId = "ds_inputTextId";
    public static final String ds_inputTextMinLength = "ds_inputTextMinLength";
    public static final String ds_inputTextMaxLength = "ds_inputTextMaxLength";
    public static final String ds_inputTextMinError = "ds_inputTextMinError";
    /**
     * Each constant repeats an attribute name read through the generated styleable indices in
     * extractAttributes, so a rename must keep both in step.
     */
    public static final String ds_inputTextMaxError = "ds_inputTextMaxError";
    //endregion

    @IdRes
    private int targetResId;
    private String inputTextId;
    /**
     * Each message stays null when its attribute is absent. Nothing in this class ties a message
     * to its length value.
     */
    private String inputTextMinError;
    private String inputTextMaxError;
    /**
     * Both lengths start at 0, the same fallback extractAttributes uses, so a missing attribute
     * and a length never set are both 0.
     */
    private int inputTextMinLength = 0;
    private int inputTextMaxLength = 0;
    /**
     * Null until onFinishInflate builds it, and getAction checks for that null.
     */
    private InputTextAction action;

    public SolleVikInputTextActionView(Context context) {
        super(context);
        extractAttributes(context, null, 0);
    }

    public SolleVikInputTextActionView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        extractAttributes(context, attrs, 0);
    }

    public SolleVikInputTextActionView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        extractAttributes(context, attrs, defStyleAttr);
    }

    /**
     * All constructors share this method. The one-argument constructor passes null attrs and 0, so
     * only theme values or the fallbacks apply.
     */
    private void extractAttributes(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SolleVikInputTextActionView, defStyleAttr, 0);

        targetResId = a.getResourceId(R.styleable.SolleVikInputTextActionView_ds_target, 0);
        inputTextId = a.getString(R.styleable.SolleVikInputTextActionView_ds_inputTextId);
        // For a layout with ds_inputTextMinLength="3" and no max attribute, the fields become 3
        // and 0.
        inputTextMinLength = a.getInteger(R.styleable.SolleVikInputTextActionView_ds_inputTextMinLength, 0);
        inputTextMaxLength = a.getInteger(R.styleable.SolleVikInputTextActionView_ds_inputTextMaxLength, 0);
        // getString returns null for a missing attribute, so each error text is null unless it is
        // declared.
        inputTextMinError = a.getString(R.styleable.SolleVikInputTextActionView_ds_inputTextMinError);
        inputTextMaxError = a.getString(R.styleable.SolleVikInputTextActionView_ds_inputTextMaxError);

        // The array is recycled only after all six values have been copied out of it.
        a.recycle();
    }

    @Override
    public Action getAction() {
        // Calls made before inflation finishes get this exception instead of a null action.
        if (action == null) {
            throw new IllegalStateException("getAction should be called after inflate");
        }
        return action;
    }

    /**
     * No child is positioned; the children serve only as input to onFinishInflate.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        //nothing to do
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The list is collected once, so the candidates and the filter see the same children.
        List<View> children = SolleVikActionViewUtils.collectChildren(this);
        // The order must match the InputTextAction constructor: target, id, min length, max
        // length, min error, max error, candidates, filter. Two ints and two strings sit side by
        // side, so a swap would still compile.
        action = new InputTextAction(
                targetResId, inputTextId, inputTextMinLength, inputTextMaxLength, inputTextMinError, inputTextMaxError,
                SolleVikActionViewUtils.extractNextActionCandidates(children),
                SolleVikActionViewUtils.extractFilter(children)
        );
    }

    public void setInputTextId(String inputTextId) {
        this.inputTextId = inputTextId;
    }

    public void setInputTextMaxError(String inputTextMaxError) {
        this.inputTextMaxError = inputTextMaxError;
    }

    public void setInputTextMaxLength(int inputTextMaxLength) {
        this.inputTextMaxLength = inputTextMaxLength;
    }

    public void setInputTextMinError(String inputTextMinError) {
        this.inputTextMinError = inputTextMinError;
    }

    /**
     * Like each setter here, this reaches the action only when called before onFinishInflate.
     */
    public void setInputTextMinLength(int inputTextMinLength) {
        this.inputTextMinLength = inputTextMinLength;
    }

    public void setTargetResId(@IdRes int targetResId) {
        this.targetResId = targetResId;
    }
}
