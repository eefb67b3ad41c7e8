package com.ralvalor.android.sdk.dynamic_screen.view;

import filters.AndFilter;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import filter.Catalog;

import java.util.List;

/**
 * Filter registering ViewGroup that returns in its {@link #getFilter()} an {@link AndFilter} filter
 * built from its {@link SolleVikFilterView} children.
 * <p>
 * This ViewGroup itself is not drawn and does not lay out its children.
 */
public class SolleVikAndFilterView extends ViewGroup implements SolleVikFilterView {

    private AndFilter andFilter;

    public SolleVikAndFilterView(Context context) {
        super(context);
        initialize();
    }

    public SolleVikAndFilterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    public SolleVikAndFilterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public SolleVikAndFilterView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initialize();
    }

    private void initialize() {
        // Skips drawing, since the view only carries a filter.
        setWillNotDraw(true);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Children exist only once inflation finishes, so the filter is built here. Children added
        // later are not included. A view created in code without inflation never reaches this
        // point, so getFilter keeps throwing.
        List filters = Catalog.collectFilters(this);
        this.andFilter = new AndFilter(filters);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Nothing to layout as SolleVikAndFilterView is an invisible filter view.
        // See getFilter() for content extraction.
    }

    @NonNull
    @Override
    public AndFilter getFilter() {
        if (andFilter == null) {
            throw new IllegalStateException("Cannot provide filter until inflate is finished.");
        }
        return andFilter;
    }
}
