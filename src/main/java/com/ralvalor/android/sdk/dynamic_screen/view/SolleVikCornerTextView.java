/*
 * Gives a TextView a rounded rectangular background with an optional stroke, set from XML
 * attributes or setters. Constructors read the attributes and then install a GradientDrawable;
 * each setter changes one field and rebuilds the whole background from all fields.
 * setViewBackground picks the shared radius or the four per-corner radii before the drawable is
 * built. Unlike the layouts, the class does no canvas clipping, so the text itself is not confined
 * to the rounded shape.
 */
package com.ralvalor.android.sdk.dynamic_screen.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.Keep;
import androidx.annotation.Nullable;

import com.ralvalor.android.sdk.dynamic_screen.R;

@SuppressLint("AppCompatCustomView")
@Keep
public class SolleVikCornerTextView extends TextView {

  /**
   * These match the styleable attribute names read in extractAttribute; this class does not read
   * the constants.
   */
  public static final String ds_cornerTextViewAll = "ds_cornerTextViewAll";
  public static final String ds_cornerTextViewBackgroundColor = "ds_cornerTextViewBackgroundColor";
  public static final String ds_cornerTextViewTopLeft = "ds_cornerTextViewTopLeft";
  public static final String ds_cornerTextViewTopRight = "ds_cornerTextViewTopRight";
  public static final String ds_cornerTextViewBottomRight = "ds_cornerTextViewBottomRight";
  public static final String ds_cornerTextViewBottomLeft = "ds_cornerTextViewBottomLeft";
  public static final String ds_cornerTextViewStrokeColor = "ds_cornerTextViewStrokeColor";
  public static final String ds_cornerTextViewStrokeWidth = "ds_cornerTextViewStrokeWidth";

  private static final int DEFAULT_CORNER = 0;
  private static final int DEFAULT_STROKE_SIZE = 0;

  @ColorInt
  private int backgroundColor = Color.TRANSPARENT;
  /**
   * Radius for all four corners; Float.MIN_VALUE means unset and makes setViewBackground use the
   * per-corner fields.
   */
  private float allCorner;
  private float topLeftCorner = DEFAULT_CORNER;
  private float topRightCorner = DEFAULT_CORNER;
  private float bottomRightCorner = DEFAULT_CORNER;
  private float bottomLeftCorner = DEFAULT_CORNER;
  @ColorInt
  private int strokeColor = Color.TRANSPARENT;
  private float strokeWidth = DEFAULT_STROKE_SIZE;

  public SolleVikCornerTextView(Context context) {
    this(context, null);
  }

  public SolleVikCornerTextView(Context context, @Nullable AttributeSet attrs) {
    // Calls the two-argument TextView constructor directly so the platform's default text view
    // style still applies, which passing a style of 0 would skip.
    super(context, attrs);
    extractAttribute(context, attrs);
    setViewBackground();
  }

  public SolleVikCornerTextView(Context context, AttributeSet attrs,
      int defStyle) {
    super(context, attrs, defStyle);
    extractAttribute(context, attrs);

    setViewBackground();
  }

  private void extractAttribute(Context context, AttributeSet attrs) {
    // Dimensions are returned in pixels; each attribute that is absent takes the default given.
    final TypedArray a =
        context.obtainStyledAttributes(attrs, R.styleable.SolleVikCornerTextView, 0, 0);

    try {
      backgroundColor = a.getColor(
          R.styleable.SolleVikCornerTextView_ds_cornerTextViewBackgroundColor,
          Color.TRANSPARENT);
      allCorner = a.getDimension(R.styleable.SolleVikCornerTextView_ds_cornerTextViewAll,
          Float.MIN_VALUE);
      topLeftCorner = a.getDimension(
          R.styleable.SolleVikCornerTextView_ds_cornerTextViewTopLeft, DEFAULT_CORNER);
      topRightCorner = a.getDimension(
          R.styleable.SolleVikCornerTextView_ds_cornerTextViewTopRight, DEFAULT_CORNER);
      bottomRightCorner = a.getDimension(
          R.styleable.SolleVikCornerTextView_ds_cornerTextViewBottomRight, DEFAULT_CORNER);
      bottomLeftCorner = a.getDimension(
          R.styleable.SolleVikCornerTextView_ds_cornerTextViewBottomLeft, DEFAULT_CORNER);
      strokeColor = a.getColor(
          R.styleable.SolleVikCornerTextView_ds_cornerTextViewStrokeColor,
          Color.TRANSPARENT);
      strokeWidth = a.getDimension(
          R.styleable.SolleVikCornerTextView_ds_cornerTextViewStrokeWidth,
          DEFAULT_STROKE_SIZE);
    } finally {
      // The finally block recycles the TypedArray even when a read throws.
      a.recycle();
    }
  }

  /**
   * Parameters list bottom-left before bottom-right, but the array below puts bottom-right first,
   * in the clockwise x/y pair layout GradientDrawable expects. The int cast truncates the stroke,
   * so 2.5 px draws as 2 px.
   */
  private static Drawable getCornerDrawable(float topLeft, float topRight, float bottomLeft,
      float bottomRight, @ColorInt int backgroundColor, @ColorInt int strokeColor,
      float strokeWidth) {
    final float[] radii = {
        topLeft, topLeft, topRight, topRight, bottomRight, bottomRight, bottomLeft, bottomLeft
    };
    GradientDrawable drawable = new GradientDrawable();
    drawable.setCornerRadii(radii);
    drawable.setStroke((int) strokeWidth, strokeColor);
    drawable.setColor(backgroundColor);
    return drawable;
  }

  @SuppressLint("ObsoleteSdkInt")
  private static void setRoundBackground(final View view, final Drawable drawable) {
    // Replaces any background already on the view, including one from android:background.
    view.setBackground(drawable);
  }

  private void setViewBackground() {
    Drawable drawable;
    // Float.MIN_VALUE means no common radius was set, so each corner uses its own value
    if (allCorner != Float.MIN_VALUE) {
      drawable = getCornerDrawable(allCorner, allCorner, allCorner, allCorner, backgroundColor, strokeColor, strokeWidth);
    } else {
      drawable = getCornerDrawable(topLeftCorner, topRightCorner, bottomLeftCorner, bottomRightCorner, backgroundColor, strokeColor, strokeWidth);
    }
    setRoundBackground(this, drawable);
  }

  // ----------------------------------
  // Set Around corner
  // ----------------------------------

  public void setCorner(int dp) {
    // Used as pixels without scaling. After this call the shared radius is set, so later
    // per-corner setters no longer show; setCorner(0) gives square corners.
    this.allCorner = dp;
    setViewBackground();
  }

  public void setCornerTopLeft(int dp) {
    // Shows only while allCorner is still unset.
    this.topLeftCorner = dp;
    setViewBackground();
  }

  public void setCornerTopRight(int dp) {
    this.topRightCorner = dp;
    setViewBackground();
  }

  public void setCornerBottomLeft(int dp) {
    this.bottomLeftCorner = dp;
    setViewBackground();
  }

  public void setCornerBottomRight(int dp) {
    this.bottomRightCorner = dp;
    setViewBackground();
  }

  public void setCorner(int topLeftDp, int topRightDp, int bottomRightDp, int bottomLeftDp) {
    // Arguments run clockwise from top-left; setViewBackground reorders them for
    // getCornerDrawable.
    this.topLeftCorner = topLeftDp;
    this.topRightCorner = topRightDp;
    this.bottomRightCorner = bottomRightDp;
    this.bottomLeftCorner = bottomLeftDp;
    setViewBackground();
  }

  // ----------------------------------
  // Set background color
  // ----------------------------------

  public void setBgColor(@ColorInt int colorId) {
    // A new drawable is built rather than recoloring the current one, so radii and stroke are
    // reapplied too.
    this.backgroundColor = colorId;
    setViewBackground();
  }

  // ----------------------------------
  // Set stroke
  // ----------------------------------

  public void setStrokeColor(@ColorInt int colorId) {
    this.strokeColor = colorId;
    setViewBackground();
  }

  public void setStrokeWidth(int dp) {
    // The width is truncated to an int when the drawable is built.
    this.strokeWidth = dp;
    setViewBackground();
  }
}
