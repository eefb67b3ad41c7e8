/*
 * Frame layout that is hidden unless selected. Each constructor and every setSelected call go
 * through updateVisibility, so the visibility is recomputed after construction and again on each
 * selection change.
 */
package com.ralvalor.android.sdk.dynamic_screen.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Simple Layout that is visible only while it is selected, and invisible otherwise.
 */
public class SolleVikVisibleWhenSelectedFrameLayout extends FrameLayout {

    public SolleVikVisibleWhenSelectedFrameLayout(@NonNull Context context) {
        super(context);
        updateVisibility();
    }

    public SolleVikVisibleWhenSelectedFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        updateVisibility();
    }

    public SolleVikVisibleWhenSelectedFrameLayout(
            @NonNull Context context,
            @Nullable AttributeSet attrs,
            int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        updateVisibility();
    }

    /**
     * Uses INVISIBLE rather than GONE, so the layout reserves its space even while hidden.
     */
    private void updateVisibility() {
        // Skipped in the layout editor preview so the content can still be seen while designing.
        if (isInEditMode()) return;

        if (isSelected()) {
            setVisibility(VISIBLE);
        } else {
            setVisibility(INVISIBLE);
        }
    }

    @Override
    public void setSelected(boolean selected) {
        // Super runs first so that isSelected already returns the new value before visibility is
        // recomputed.
        super.setSelected(selected);
        updateVisibility();
    }

}
