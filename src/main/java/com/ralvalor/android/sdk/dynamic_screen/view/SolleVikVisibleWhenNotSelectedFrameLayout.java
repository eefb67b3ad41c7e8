/*
 * Frame layout whose visibility follows its selected state. Every constructor and every
 * setSelected call go through updateVisibility, so the visibility is recomputed after construction
 * and on each selection change.
 */
package com.ralvalor.android.sdk.dynamic_screen.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Simple Layout that is visible only while it is not selected, and invisible while it is selected.
 */
public class SolleVikVisibleWhenNotSelectedFrameLayout extends FrameLayout {

    public SolleVikVisibleWhenNotSelectedFrameLayout(@NonNull Context context) {
        super(context);
        updateVisibility();
    }

    public SolleVikVisibleWhenNotSelectedFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        updateVisibility();
    }

    public SolleVikVisibleWhenNotSelectedFrameLayout(
            @NonNull Context context,
            @Nullable AttributeSet attrs,
            int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        updateVisibility();
    }

    /**
     * Uses INVISIBLE rather than GONE, so the hidden layout still takes up its space and siblings
     * do not shift.
     */
    private void updateVisibility() {
        // In the layout editor preview the visibility is left as inflated, so the content stays
        // visible for design.
        if (isInEditMode()) return;

        if (isSelected()) {
            setVisibility(INVISIBLE);
        } else {
            setVisibility(VISIBLE);
        }
    }

    @Override
    public void setSelected(boolean selected) {
        // Super runs first so that isSelected already returns the new value when visibility is
        // recomputed.
        super.setSelected(selected);
        updateVisibility();
    }

}
