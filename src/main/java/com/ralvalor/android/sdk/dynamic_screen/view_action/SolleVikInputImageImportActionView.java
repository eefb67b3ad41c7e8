/*
 * Builds an InputImageImportAction from a ViewGroup declared in XML. Each constructor reads the
 * target view id, the image id and a maximum width and height from styled attributes into fields.
 * Once inflation has attached the children, onFinishInflate combines those fields with the
 * next-action candidates and filter taken from the children. getAction returns that action and
 * throws until it exists. The setters change only the fields, so they must run before
 * onFinishInflate to reach the action.
 */
package com.ralvalor.android.sdk.dynamic_screen.view_action;

import actions.Action;
import actions.InputImageImportAction;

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

public class SolleVikInputImageImportActionView extends ViewGroup implements SolleVikActionView {

    //region XML attribute names (Take care to update attrs.xml in case of renaming)
    public static final String ds_inputImageImportActionTarget = "ds_target";
    /**
     * These strings hold the same attribute names as the styleable entries read in
     * extractAttributes, and the generated indices are named after the attributes, so a rename has
     * to change both.
     */
    public static final String ds_inputImageImportId = "ds_inputImageImportId";
    public static final String ds_inputImageImportMaxWidthPixel = "ds_inputImageImportMaxWidthPixel";
    public static final String ds_inputImageImportMaxHeightPixel = "ds_inputImageImportMaxHeightPixel";
    //endregion

    @IdRes
    private int targetResId;
    private String inputImageId;
    /**
     * -1 is also the fallback getInt uses in extractAttributes, so a missing attribute and an
     * untouched field give the same value.
     */
    private int inputImageImportMaxWidth = -1;
    private int inputImageImportMaxHeight = -1;
    /**
     * Stays null until onFinishInflate builds it, and getAction relies on that null to reject
     * calls made too early.
     */
    private InputImageImportAction action;

    public SolleVikInputImageImportActionView(Context context) {
        super(context);
        extractAttributes(context, null, 0);
    }

    public SolleVikInputImageImportActionView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        extractAttributes(context, attrs, 0);
    }

    public SolleVikInputImageImportActionView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        extractAttributes(context, attrs, defStyleAttr);
    }

    /**
     * All three constructors share this method, so every way of creating the view fills the fields
     * the same way. The one-argument constructor passes null attrs and 0, so only theme values or
     * the fallbacks can apply.
     */
    private void extractAttributes(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SolleVikInputImageImportActionView, defStyleAttr, 0);

        // Returns 0 when ds_target is absent; 0 is never a valid resource id, so it marks the
        // target as unset.
        targetResId = a.getResourceId(R.styleable.SolleVikInputImageImportActionView_ds_target, 0);
        inputImageId = a.getString(R.styleable.SolleVikInputImageImportActionView_ds_inputImageImportId);
        // A width of 800 declared in XML arrives as 800, and an absent one arrives as -1.
        inputImageImportMaxWidth = a.getInt(R.styleable.SolleVikInputImageImportActionView_ds_inputImageImportMaxWidthPixel, -1);
        inputImageImportMaxHeight = a.getInt(R.styleable.SolleVikInputImageImportActionView_ds_inputImageImportMaxHeightPixel, -1);

        // The TypedArray goes back to its pool here and must not be read afterwards, which is why
        // every read happens above this call.
        a.recycle();
    }

    @Override
    public Action getAction() {
        // Before inflation finishes the action does not exist, so callers get an exception instead
        // of a null.
        if (action == null) {
            throw new IllegalStateException("getAction should be called after inflate");
        }
        return action;
    }

    /**
     * Leaving this empty means no child is ever laid out. The children are only read in
     * onFinishInflate to build the action.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        //nothing to do
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The child list is collected once and passed to both helpers, so the candidates and the
        // filter come from the same snapshot.
        List<View> children = SolleVikActionViewUtils.collectChildren(this);
        // The field values are passed in at this point, so a setter called later leaves the built
        // action unchanged. The argument order must match the InputImageImportAction constructor:
        // target, image id, max width, max height, candidates, filter.
        action = new InputImageImportAction(
                targetResId, inputImageId, inputImageImportMaxWidth, inputImageImportMaxHeight, SolleVikActionViewUtils.extractNextActionCandidates(children),
                SolleVikActionViewUtils.extractFilter(children)
        );
    }

    /**
     * Like the other setters, this affects the action only when called before onFinishInflate.
     */
    public void setInputImageId(String inputImageId) {
        this.inputImageId = inputImageId;
    }

    public void setInputImageImportMaxHeight(int inputImageImportMaxHeight) {
        this.inputImageImportMaxHeight = inputImageImportMaxHeight;
    }

    public void setInputImageImportMaxWidth(int inputImageImportMaxWidth) {
        this.inputImageImportMaxWidth = inputImageImportMaxWidth;
    }

    public void setTargetResId(@IdRes int targetResId) {
        this.targetResId = targetResId;
    }
}
