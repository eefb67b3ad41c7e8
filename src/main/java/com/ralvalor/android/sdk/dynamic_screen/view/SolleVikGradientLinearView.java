/*
 * Paints a FrameLayout's background as a two-color linear gradient built from a start color, an
 * end color and an orientation. The values come from XML attributes in the two constructors that
 * receive an AttributeSet. Setters can change them later, and each setter builds and installs a
 * new GradientDrawable. Every constructor also enables clipping to the outline, so children are
 * clipped to the background's outline. Both the integer attribute and the string setter map 1 to 8
 * onto the eight GradientDrawable orientations, and any other value falls back to TOP_BOTTOM.
 */
package com.ralvalor.android.sdk.dynamic_screen.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.ColorInt;
import androidx.annotation.Keep;

import com.ralvalor.android.sdk.dynamic_screen.R;

@SuppressLint("AppCompatCustomView")
@Keep
public class SolleVikGradientLinearView extends FrameLayout
{
    /**
     * Attribute names as strings, matching the SolleVikGradientLinearView styleable entries.
     */
    public static final String ds_gradientLinearViewStartColor = "ds_gradientLinearViewStartColor";
    public static final String ds_gradientLinearViewEndColor = "ds_gradientLinearViewEndColor";
    public static final String ds_gradientLinearViewOrientation = "ds_gradientLinearViewOrientation";

    /**
     * Both colors default to 0, fully transparent, when the attribute is missing or the
     * one-argument constructor is used.
     */
    @ColorInt
    private int mStartColor = 0;
    private int mEndColor = 0;
    private GradientDrawable.Orientation mOrientation = GradientDrawable.Orientation.TOP_BOTTOM;

    private static Drawable createDrawable(@ColorInt int startColor, @ColorInt int endColor, GradientDrawable.Orientation orientation)
    {
        // The colors array runs from start to end along the orientation. A new drawable is created
        // on every call rather than changing the installed one.
        return new GradientDrawable(
                orientation,
                new int[]
                        {
                                startColor,
                                endColor
                        }
        );
    }

    private void extractAttribute(Context context, AttributeSet attrs)
    {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SolleVikGradientLinearView, 0, 0);

        try
        {
            mStartColor = typedArray.getColor(R.styleable.SolleVikGradientLinearView_ds_gradientLinearViewStartColor, 0);
            mEndColor = typedArray.getColor(R.styleable.SolleVikGradientLinearView_ds_gradientLinearViewEndColor, 0);
            // An absent attribute yields 0, which hits the default branch and gives TOP_BOTTOM,
            // the same as value 1. Value 3, for example, gives RIGHT_LEFT, which puts the start
            // color on the right.
            switch (typedArray.getInt(R.styleable.SolleVikGradientLinearView_ds_gradientLinearViewOrientation, 0))
            {
                case 1:
                    mOrientation = GradientDrawable.Orientation.TOP_BOTTOM;
                    break;
                case 2:
                    mOrientation = GradientDrawable.Orientation.TR_BL;
                    break;
                case 3:
                    mOrientation = GradientDrawable.Orientation.RIGHT_LEFT;
                    break;
                case 4:
                    mOrientation = GradientDrawable.Orientation.BR_TL;
                    break;
                case 5:
                    mOrientation = GradientDrawable.Orientation.BOTTOM_TOP;
                    break;
                case 6:
                    mOrientation = GradientDrawable.Orientation.BL_TR;
                    break;
                case 7:
                    mOrientation = GradientDrawable.Orientation.LEFT_RIGHT;
                    break;
                case 8:
                    mOrientation = GradientDrawable.Orientation.TL_BR;
                    break;
                default:
                    mOrientation = GradientDrawable.Orientation.TOP_BOTTOM;
                    break;
            }
        }
        finally
        {
            typedArray.recycle();
        }
    }

    @SuppressLint("ObsoleteSdkInt")
    private static void setRoundBackground(View view, Drawable shape)
    {
        view.setBackground(shape);
    }

    /**
     * Reads no attributes, so the background is a transparent-to-transparent top-to-bottom
     * gradient until the setters run.
     */
    public SolleVikGradientLinearView(Context context)
    {
        super(context);

        // Set on every constructor path. The outline is taken from whichever background is
        // installed, so later setter calls keep the clipping.
        setClipToOutline(true);
        setViewBackground();
    }

    public SolleVikGradientLinearView(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        extractAttribute(context, attrs);

        setClipToOutline(true);
        setViewBackground();
    }

    public SolleVikGradientLinearView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);

        extractAttribute(context, attrs);

        setClipToOutline(true);
        setViewBackground();
    }

    private void setViewBackground()
    {
        setRoundBackground(
            this,
            createDrawable(mStartColor, mEndColor, this.mOrientation)
        );
    }

    public void setEndColor(@ColorInt int endColor)
    {
        mEndColor = endColor;
        setViewBackground();
    }

    public void setOrientation(GradientDrawable.Orientation orientation)
    {
        mOrientation = orientation;
        setViewBackground();
    }

    public void setStartColor(@ColorInt int startColor)
    {
        mStartColor = startColor;
        setViewBackground();
    }

    /**
     * Accepts either the descriptive name or the digit string for each orientation; for example,
     * left_right or 7 gives LEFT_RIGHT. Unmatched text gives TOP_BOTTOM, and a null argument
     * throws NullPointerException in the switch.
     */
    @SuppressWarnings("unused")
    public void setOrientation(String oritentation)
    {
        switch (oritentation)
        {
            case "top_bottom":
            case "1":
                mOrientation = GradientDrawable.Orientation.TOP_BOTTOM;
                break;
            case "top_right_to_bottom_left":
            case "2":
                mOrientation = GradientDrawable.Orientation.TR_BL;
                break;
            case "right_left":
            case "3":
                mOrientation = GradientDrawable.Orientation.RIGHT_LEFT;
                break;
            case "bottom_right_to_top_left":
            case "4":
                mOrientation = GradientDrawable.Orientation.BR_TL;
                break;
            case "bottom_top":
            case "5":
                mOrientation = GradientDrawable.Orientation.BOTTOM_TOP;
                break;
            case "bottom_left_to_top_right":
            case "6":
                mOrientation = GradientDrawable.Orientation.BL_TR;
                break;
            case "left_right":
            case "7":
                mOrientation = GradientDrawable.Orientation.LEFT_RIGHT;
                break;
            case "top_left_to_bottom_right":
            case "8":
                mOrientation = GradientDrawable.Orientation.TL_BR;
                break;
            default:
                mOrientation = GradientDrawable.Orientation.TOP_BOTTOM;
                break;
        }

        setViewBackground();
    }
}
