/*
 * Gives a LinearLayout a rounded rectangular shape: background, stroke and children are all drawn
 * inside rounded corners. Construction reads the corner, color and stroke attributes and sets a
 * GradientDrawable background. When the size becomes known, onSizeChanged builds a full-size clip
 * path for draw and a path inset by the stroke width for dispatchDraw, keeping children off the
 * border. Each setter stores its value and then rebuilds the drawable and both paths before
 * invalidating. createRadii chooses between the shared radius and the per-corner radii for both
 * the drawable and the paths.
 */
package com.ralvalor.android.sdk.dynamic_screen.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.ColorInt;
import androidx.annotation.Keep;
import androidx.annotation.Nullable;

import com.ralvalor.android.sdk.dynamic_screen.R;

@SuppressLint("AppCompatCustomView")
@Keep
public class SolleVikCornerLinearLayout extends LinearLayout {

  /**
   * Same text as the styleable attribute names read in extractAttribute; the class never reads
   * these constants itself.
   */
  public static final String ds_cornerLinearLayoutAll = "ds_cornerLinearLayoutAll";
  public static final String ds_cornerLinearLayoutBackgroundColor =
      "ds_cornerLinearLayoutBackgroundColor";
  public static final String ds_cornerLinearLayoutTopLeft = "ds_cornerLinearLayoutTopLeft";
  public static final String ds_cornerLinearLayoutTopRight = "ds_cornerLinearLayoutTopRight";
  public static final String ds_cornerLinearLayoutBottomRight = "ds_cornerLinearLayoutBottomRight";
  public static final String ds_cornerLinearLayoutBottomLeft = "ds_cornerLinearLayoutBottomLeft";
  public static final String ds_cornerLinearLayoutStrokeColor = "ds_cornerLinearLayoutStrokeColor";
  public static final String ds_cornerLinearLayoutStrokeWidth = "ds_cornerLinearLayoutStrokeWidth";

  private static final int DEFAULT_CORNER = 0;
  private static final int DEFAULT_STROKE_SIZE = 0;

  @ColorInt
  private int backgroundColor = Color.TRANSPARENT;
  /**
   * Shared radius for all corners; the Float.MIN_VALUE sentinel means unset, so createRadii then
   * uses each per-corner field.
   */
  private float allCorner;
  private float topLeftCorner = DEFAULT_CORNER;
  private float topRightCorner = DEFAULT_CORNER;
  private float bottomRightCorner = DEFAULT_CORNER;
  private float bottomLeftCorner = DEFAULT_CORNER;
  @ColorInt
  private int strokeColor = Color.TRANSPARENT;
  private float strokeWidth = DEFAULT_STROKE_SIZE;

  /**
   * Local bounds set in onSizeChanged; empty before the first layout, so any path built earlier by
   * a setter is empty as well.
   */
  private final RectF sizeRectF = new RectF();
  /**
   * pathDraw bounds the whole view's drawing; pathDrawDispatch is that shape shrunk by strokeWidth
   * per side and bounds only the children.
   */
  private final Path pathDraw = new Path();
  private final Path pathDrawDispatch = new Path();

  public SolleVikCornerLinearLayout(Context context) {
    this(context, null);
  }

  public SolleVikCornerLinearLayout(Context context, @Nullable AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public SolleVikCornerLinearLayout(Context context, @Nullable AttributeSet attrs,
      int defStyle) {
    super(context, attrs, defStyle);
    // Must precede setViewBackground, which builds the drawable solely from the fields filled
    // here.
    extractAttribute(context, attrs);

    // Clips additionally to the view's outline, which by default is taken from the rounded
    // background.
    setClipToOutline(true);
    setViewBackground();
  }

  /**
   * Produces eight radii, x then y for each corner from top-left clockwise, the layout that
   * GradientDrawable.setCornerRadii and Path.addRoundRect both take. Example: with allCorner unset
   * and bottomLeftCorner 6, the result is [0, 0, 0, 0, 0, 0, 6, 6]; setting allCorner 10 instead
   * gives ten everywhere.
   */
  private float[] createRadii() {
    final float topLeft;
    final float topRight;
    final float bottomRight;
    final float bottomLeft;
    // Float.MIN_VALUE means no common radius was set, so each corner uses its own value
    if (allCorner != Float.MIN_VALUE) {
      topLeft = allCorner;
      topRight = allCorner;
      bottomRight = allCorner;
      bottomLeft = allCorner;
    } else {
      topLeft = topLeftCorner;
      topRight = topRightCorner;
      bottomRight = bottomRightCorner;
      bottomLeft = bottomLeftCorner;
    }
    return new float[] {
        topLeft, topLeft, topRight, topRight, bottomRight, bottomRight, bottomLeft, bottomLeft
    };
  }

  private void extractAttribute(Context context, AttributeSet attrs) {
    // Dimensions come back in pixels, already scaled from the XML unit; an attribute that is
    // missing takes the default passed in.
    final TypedArray a =
        context.obtainStyledAttributes(attrs, R.styleable.SolleVikCornerLinearLayout, 0, 0);

    try {
      backgroundColor = a.getColor(
          R.styleable.SolleVikCornerLinearLayout_ds_cornerLinearLayoutBackgroundColor,
          Color.TRANSPARENT);
      allCorner = a.getDimension(
          R.styleable.SolleVikCornerLinearLayout_ds_cornerLinearLayoutAll, Float.MIN_VALUE);
      topLeftCorner = a.getDimension(
          R.styleable.SolleVikCornerLinearLayout_ds_cornerLinearLayoutTopLeft,
          DEFAULT_CORNER);
      topRightCorner = a.getDimension(
          R.styleable.SolleVikCornerLinearLayout_ds_cornerLinearLayoutTopRight,
          DEFAULT_CORNER);
      bottomRightCorner = a.getDimension(
          R.styleable.SolleVikCornerLinearLayout_ds_cornerLinearLayoutBottomRight,
          DEFAULT_CORNER);
      bottomLeftCorner = a.getDimension(
          R.styleable.SolleVikCornerLinearLayout_ds_cornerLinearLayoutBottomLeft,
          DEFAULT_CORNER);
      strokeColor = a.getColor(
          R.styleable.SolleVikCornerLinearLayout_ds_cornerLinearLayoutStrokeColor,
          Color.TRANSPARENT);
      strokeWidth = a.getDimension(
          R.styleable.SolleVikCornerLinearLayout_ds_cornerLinearLayoutStrokeWidth,
          DEFAULT_STROKE_SIZE);
    } finally {
      // The finally block returns the TypedArray even when one of the reads throws.
      a.recycle();
    }
  }

  /**
   * A new drawable is built on every call. The int cast truncates the stroke, so a width of 1.5 px
   * is drawn as 1 px, while resetPaths insets the child clip by the full 1.5 px.
   */
  private Drawable getCornerDrawable(@ColorInt int backgroundColor, @ColorInt int strokeColor,
      float strokeWidth) {
    final float[] radii = createRadii();
    GradientDrawable drawable = new GradientDrawable();
    drawable.setCornerRadii(radii);
    drawable.setStroke((int) strokeWidth, strokeColor);
    drawable.setColor(backgroundColor);
    return drawable;
  }

  /**
   * The inner path keeps the outer radii and only shifts each edge in by strokeWidth. Example: 200
   * x 80 with stroke 3 gives outer 0,0,200,80 and inner 3,3,197,77.
   */
  private void resetPaths() {
    final float[] radii = createRadii();
    pathDraw.reset();
    pathDraw.addRoundRect(sizeRectF, radii, Path.Direction.CW);
    pathDraw.close();
    pathDrawDispatch.reset();
    pathDrawDispatch.addRoundRect(
        sizeRectF.left + strokeWidth, sizeRectF.top + strokeWidth,
        sizeRectF.right - strokeWidth, sizeRectF.bottom - strokeWidth,
        radii, Path.Direction.CW);
    pathDrawDispatch.close();
  }

  @SuppressLint("ObsoleteSdkInt")
  private static void setRoundBackground(final View view, final Drawable drawable) {
    // Overwrites any background set earlier, including one from android:background in XML.
    view.setBackground(drawable);
  }

  private void setViewBackground() {
    setRoundBackground(this, getCornerDrawable(backgroundColor, strokeColor, strokeWidth));
  }

  // ----------------------------------
  // Canvas operations
  // ----------------------------------

  @Override
  protected void dispatchDraw(Canvas canvas) {
    // Restoring to this saved count stops the clip from affecting later drawing by the parent.
    int checkpoint = canvas.save();
    canvas.clipPath(pathDrawDispatch);
    super.dispatchDraw(canvas);
    canvas.restoreToCount(checkpoint);
  }

  @Override
  public void draw(Canvas canvas) {
    int checkpoint = canvas.save();
    // Clips background, stroke and children together; the dispatchDraw clip applies on top of this
    // one for the children.
    canvas.clipPath(pathDraw);
    super.draw(canvas);
    canvas.restoreToCount(checkpoint);
  }

  @Override
  protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
    super.onSizeChanged(width, height, oldWidth, oldHeight);
    // Both paths are sized from these bounds and must be rebuilt here; the background drawable
    // resizes with the view bounds on its own.
    sizeRectF.set(new RectF(0, 0, width, height));
    resetPaths();
  }

  // ----------------------------------
  // Set Around corner
  // ----------------------------------

  public void setCorner(int dp) {
    // Stored unchanged and treated as pixels, without density scaling. Once set, allCorner stops
    // matching Float.MIN_VALUE and overrides the per-corner fields in createRadii; setCorner(0)
    // squares all corners.
    this.allCorner = dp;
    setViewBackground();
    resetPaths();
    invalidate();
  }

  public void setCornerTopLeft(int dp) {
    // Has a visible effect only while allCorner is unset; otherwise the shared radius wins in
    // createRadii.
    this.topLeftCorner = dp;
    setViewBackground();
    resetPaths();
    invalidate();
  }

  public void setCornerTopRight(int dp) {
    this.topRightCorner = dp;
    setViewBackground();
    resetPaths();
    invalidate();
  }

  public void setCornerBottomLeft(int dp) {
    this.bottomLeftCorner = dp;
    setViewBackground();
    resetPaths();
    invalidate();
  }

  public void setCornerBottomRight(int dp) {
    this.bottomRightCorner = dp;
    setViewBackground();
    resetPaths();
    invalidate();
  }

  public void setCorner(int topLeftDp, int topRightDp, int bottomRightDp, int bottomLeftDp) {
    // Clockwise from top-left, matching the order createRadii builds.
    this.topLeftCorner = topLeftDp;
    this.topRightCorner = topRightDp;
    this.bottomRightCorner = bottomRightDp;
    this.bottomLeftCorner = bottomLeftDp;
    setViewBackground();
    resetPaths();
    invalidate();
  }

  // ----------------------------------
  // Set background color
  // ----------------------------------

  public void setBgColor(@ColorInt int colorId) {
    // The whole drawable is rebuilt because GradientDrawable takes color, radii and stroke
    // together.
    this.backgroundColor = colorId;
    setViewBackground();
    resetPaths();
    invalidate();
  }

  // ----------------------------------
  // Set stroke
  // ----------------------------------

  public void setStrokeColor(@ColorInt int colorId) {
    // Applies the new stroke color to a rebuilt background; the child inset still follows
    // strokeWidth.
    this.strokeColor = colorId;
    resetPaths();
    setViewBackground();
    resetPaths();
    invalidate();
  }

  public void setStrokeWidth(int dp) {
    // Affects both the drawn border (as an int) and how far the child clip is inset.
    this.strokeWidth = dp;
    setViewBackground();
    resetPaths();
    invalidate();
  }
}
