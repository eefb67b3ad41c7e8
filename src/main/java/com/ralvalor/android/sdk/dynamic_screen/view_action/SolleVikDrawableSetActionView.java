package com.ralvalor.android.sdk.dynamic_screen.view_action;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Drawable-set action view: an image-set action whose images are given only as URLs per density
 * (the "ds_drawableSet*" attributes that DrawableSetActionBinder applies).
 */
public class SolleVikDrawableSetActionView extends SolleVikImageSetActionView {

    public SolleVikDrawableSetActionView(Context context) {
        super(context);
    }

    public SolleVikDrawableSetActionView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }
}
