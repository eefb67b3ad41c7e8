package com.ralvalor.android.sdk.dynamic_screen.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

/**
 * Invisible ViewGroup (id ds_metadata_id) that every page holds: its direct children are the
 * page's action views, read by ActionCollector once the page is inflated.
 */
public class SolleVikMetadataView extends ViewGroup {

    private boolean highlightViews;

    public SolleVikMetadataView(Context context) {
        this(context, null);
    }

    public SolleVikMetadataView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Skips drawing, since the view only carries the action views.
        setWillNotDraw(true);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Nothing to layout: the action views are never shown.
    }

    /**
     * Set by the page's ds_metadataHighlightViews attribute: a debug request to outline the
     * page's views.
     */
    public void setHighlightViews(boolean highlightViews) {
        this.highlightViews = highlightViews;
    }

    public boolean isHighlightViews() {
        return highlightViews;
    }
}
