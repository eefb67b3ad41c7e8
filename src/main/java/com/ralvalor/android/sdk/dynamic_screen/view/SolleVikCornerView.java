/*
 * Draws a view's background as a GradientDrawable with per-corner radii, a fill color and a
 * stroke. The values come from XML attributes at construction, and every public setter changes
 * them and rebuilds the drawable. extractAttribute fills the fields. setViewBackground then passes
 * either the shared radius or the four individual radii to getCornerDrawable and installs the
 * result with setBackground. Because all state lives in the fields, a change only shows once that
 * rebuild runs.
 */
package com.ralvalor.android.sdk.dynamic_screen.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.Keep;
import androidx.annotation.Nullable;

import com.ralvalor.android.sdk.dynamic_screen.R;

@Keep
public class SolleVikCornerView extends View
{
    /**
     * Attribute names as strings, each matching an entry of the SolleVikCornerView styleable.
     */
    public static final String ds_cornerViewAll = "ds_cornerViewAll";
    public static final String ds_cornerViewBottomLeft = "ds_cornerViewBottomLeft";
    public static final String ds_cornerViewBottomRight = "ds_cornerViewBottomRight";
    public static final String ds_cornerViewStrokeColor = "ds_cornerViewStrokeColor";
    public static final String ds_cornerViewStrokeWidth = "ds_cornerViewStrokeWidth";
    public static final String ds_cornerViewTopLeft = "ds_cornerViewTopLeft";
    public static final String ds_cornerViewTopRight = "ds_cornerViewTopRight";
    public static final String ds_cornerViewBackgroundColor = "ds_cornerViewBackgroundColor";

    private static final int DEFAULT_CORNER = 0;
    private static final int DEFAULT_STROKE_SIZE = 0;

    private int mBackgroundColor = 0;

    /**
     * Shared radius for all four corners. While it differs from Float.MIN_VALUE it takes
     * precedence, and the four per-corner fields below are ignored when the drawable is built.
     */
    private float mAllCorner;
    private float mTopLeftCorner = DEFAULT_CORNER;
    private float mTopRightCorner = DEFAULT_CORNER;
    private float mBottomRightCorner = DEFAULT_CORNER;
    private float mBottomLeftCorner = DEFAULT_CORNER;

    @ColorInt
    private int mStrokeColor = 0;
    private float mStrokeWidth = DEFAULT_STROKE_SIZE;

    public SolleVikCornerView(Context context)
    {
        this(context, null);
    }

    public SolleVikCornerView(Context context, @Nullable AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public SolleVikCornerView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);

        // Attributes must be read before the background is built, or the drawable would use the
        // zero defaults. When an attribute is absent, each getter falls back to the default passed
        // to it.
        extractAttribute(context, attrs);
        setViewBackground();
    }

    private void extractAttribute(Context context, AttributeSet attrs)
    {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SolleVikCornerView, 0, 0);

        try
        {
            mBackgroundColor = typedArray.getColor(R.styleable.SolleVikCornerView_ds_cornerViewBackgroundColor, 0);
            // Float.MIN_VALUE marks that no common corner radius was set
            mAllCorner = typedArray.getDimension(R.styleable.SolleVikCornerView_ds_cornerViewAll, Float.MIN_VALUE);
            mTopLeftCorner = typedArray.getDimension(R.styleable.SolleVikCornerView_ds_cornerViewTopLeft, DEFAULT_CORNER);
            mTopRightCorner = typedArray.getDimension(R.styleable.SolleVikCornerView_ds_cornerViewTopRight, DEFAULT_CORNER);
            mBottomRightCorner = typedArray.getDimension(R.styleable.SolleVikCornerView_ds_cornerViewBottomRight, DEFAULT_CORNER);
            mBottomLeftCorner = typedArray.getDimension(R.styleable.SolleVikCornerView_ds_cornerViewBottomLeft, DEFAULT_CORNER);
            mStrokeColor = typedArray.getColor(R.styleable.SolleVikCornerView_ds_cornerViewStrokeColor, 0);
            mStrokeWidth = typedArray.getDimension(R.styleable.SolleVikCornerView_ds_cornerViewStrokeWidth, DEFAULT_STROKE_SIZE);
        }
        finally
        {
            // Recycled in finally so the TypedArray is released even when a getter throws.
            typedArray.recycle();
        }
    }

    /**
     * Creates a new drawable on each call. The parameters run top-left, top-right, bottom-left,
     * bottom-right, which is not the order the radii array needs, so the array below reorders
     * them.
     */
    private static Drawable getCornerDrawable(float topLeftCorner,
                                              float topRightCorner,
                                              float bottomLeftCorner,
                                              float bottomRightCorner,
                                              @ColorInt int backgroundColor,
                                              @ColorInt int strokeColor,
                                              float strokeWidth)
    {
        // GradientDrawable takes eight values, an x and a y radius per corner, in the order
        // top-left, top-right, bottom-right, bottom-left. Each radius is repeated to give circular
        // corners, so setCorner(8) fills all eight entries with 8.
        float[] corners =
                {
                        topLeftCorner, topLeftCorner,
                        topRightCorner, topRightCorner,
                        bottomRightCorner, bottomRightCorner,
                        bottomLeftCorner, bottomLeftCorner
                };

        GradientDrawable shape = new GradientDrawable();
        shape.setCornerRadii(corners);
        // The width is truncated to whole pixels, so a 2.7px attribute value draws a 2px stroke.
        shape.setStroke((int) strokeWidth, strokeColor);
        shape.setColor(backgroundColor);

        return shape;
    }

    @SuppressLint("ObsoleteSdkInt")
    private static void setRoundBackground(View view, Drawable shape)
    {
        view.setBackground(shape);
    }

    private void setViewBackground()
    {
        Drawable shape;
        // Exact comparison against the sentinel. Any value read from XML or given to
        // setCorner(int), including 0, selects the shared-radius branch.
        if (mAllCorner != Float.MIN_VALUE)
        {
            shape = getCornerDrawable(
                    mAllCorner,
                    mAllCorner,
                    mAllCorner,
                    mAllCorner,
                    mBackgroundColor,
                    mStrokeColor,
                    mStrokeWidth
            );
        }
        else
        {
            // Arguments follow getCornerDrawable's parameter order, with bottom-left before
            // bottom-right, not the field declaration order.
            shape = getCornerDrawable(
                    mTopLeftCorner,
                    mTopRightCorner,
                    mBottomLeftCorner,
                    mBottomRightCorner,
                    mBackgroundColor,
                    mStrokeColor,
                    mStrokeWidth
            );
        }
        setRoundBackground(this, shape);
    }

    /**
     * Does not call super. The color becomes the fill of the rounded drawable instead of replacing
     * the background, so corners and stroke are kept.
     */
    @Override
    public void setBackgroundColor(int color)
    {
        mBackgroundColor = color;
        setViewBackground();
    }

    /**
     * Sets the shared radius in pixels. From then on the per-corner setters still store their
     * values, but they no longer change the drawn corners, because setViewBackground checks
     * mAllCorner first.
     */
    public void setCorner(int corners)
    {
        mAllCorner = corners;
        setViewBackground();
    }

    @SuppressWarnings("unused")
    public void setCorner(int topLeftCorner, int topRightCorner, int bottomRightCorner, int bottomLeftCorner)
    {
        mTopLeftCorner = topLeftCorner;
        mTopRightCorner = topRightCorner;
        mBottomRightCorner = bottomRightCorner;
        mBottomLeftCorner = bottomLeftCorner;

        setViewBackground();
    }

    public void setCornerBottomLeft(int corner)
    {
        mBottomLeftCorner = corner;
        setViewBackground();
    }

    public void setCornerBottomRight(int corner)
    {
        mBottomRightCorner = corner;
        setViewBackground();
    }

    public void setCornerTopLeft(int corner)
    {
        mTopLeftCorner = corner;
        setViewBackground();
    }

    public void setCornerTopRight(int corner)
    {
        mTopRightCorner = corner;
        setViewBackground();
    }

    public void setStrokeColor(@ColorInt int color)
    {
        mStrokeColor = color;
        setViewBackground();
    }

    /**
     * Width in pixels. It is stored as a float but truncated to an int again when the stroke is
     * built.
     */
    public void setStrokeWidth(int width)
    {
        mStrokeWidth = width;
        setViewBackground();
    }
}
