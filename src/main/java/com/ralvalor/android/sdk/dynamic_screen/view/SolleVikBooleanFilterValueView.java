/*
 * Invisible view that turns its XML attributes into a single boolean filter entry: a key plus
 * TRUE, FALSE or ANY. The constructors read the attributes once, the setters may overwrite them
 * later, and getFilter builds a new FilterValueFactory from the current pair on each call.
 */
package com.ralvalor.android.sdk.dynamic_screen.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.ralvalor.android.sdk.dynamic_screen.R;

import filters.FilterValueFactory;

/**
 * Filter view that can have following attr:
 * <br><b>ds_key</b>: reference name for the filter.</br>
 * <br><b>ds_value</b>: boolean filter value, mapped to true, false or any.</br>
 */
public class SolleVikBooleanFilterValueView
        extends View
        implements SolleVikFilterView {

    /**
     * Attribute names as strings; the values themselves are read through the generated styleable
     * indexes, not through these constants.
     */
    public static final String ds_key = "ds_key";
    public static final String ds_value = "ds_value";

    private static final String TAG = "DSBooleanFilterView";

    /**
     * Defaults used when the view is built without attributes, as when it is created from code.
     */
    private String key = "invalid_key";
    private FilterValueFactory.BooleanValue value = FilterValueFactory.BooleanValue.ANY;

    public SolleVikBooleanFilterValueView(Context context) {
        super(context);
        initialize(context, null);
    }

    public SolleVikBooleanFilterValueView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context, attrs);
    }

    public SolleVikBooleanFilterValueView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize(context, attrs);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public SolleVikBooleanFilterValueView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initialize(context, attrs);
    }

    private void initialize(@NonNull Context context, @Nullable AttributeSet attrs) {
        // Nothing is drawn; the view only carries filter data.
        setWillNotDraw(true);

        if (attrs != null) {
            extractFilterFromAttributeSet(context, attrs);
        } else {
            Log.e(TAG, "No attrs, creating filter with invalid key");
            key = "invalid_key";
            value = FilterValueFactory.BooleanValue.ANY;
        }
    }

    private void extractFilterFromAttributeSet(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SolleVikBooleanFilterValueView, 0, 0);
        try {
            String key = a.getString(R.styleable.SolleVikBooleanFilterValueView_ds_key);
            // The default of 0 has no case in convertValue, so a missing ds_value attribute makes
            // inflation throw.
            int intValue = a.getInt(R.styleable.SolleVikBooleanFilterValueView_ds_value, 0);
            FilterValueFactory.BooleanValue value = convertValue(intValue);

            // Assigned only after conversion succeeds, so a bad value leaves the defaults in
            // place; key is null when ds_key is absent.
            this.key = key;
            this.value = value;
        } finally {
            // Recycled in finally so the TypedArray is returned even when convertValue throws.
            a.recycle();
        }
    }

    /**
     * Maps the attribute integers 1, 2 and 3 to TRUE, FALSE and ANY; any other number throws
     * UnsupportedOperationException.
     */
    private static FilterValueFactory.BooleanValue convertValue(int intValue) {
        FilterValueFactory.BooleanValue value;
        switch (intValue) {
            case 1: value = FilterValueFactory.BooleanValue.TRUE;  break;
            case 2: value = FilterValueFactory.BooleanValue.FALSE; break;
            case 3: value = FilterValueFactory.BooleanValue.ANY; break;
            default: throw new UnsupportedOperationException("Value not supported. Found: " + intValue);
        }
        return value;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setValue(FilterValueFactory.BooleanValue value) {
        this.value = value;
    }

    @NonNull
    @Override
    public FilterValueFactory getFilter() {
        // A fresh object is built on each call, so later setKey or setValue calls do not alter
        // filters handed out earlier.
        return new FilterValueFactory(key, value);
    }
}
