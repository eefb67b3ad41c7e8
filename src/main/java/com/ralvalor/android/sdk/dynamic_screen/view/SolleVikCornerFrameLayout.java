/*
 * Wraps a FrameLayout so that its background, stroke and children are drawn inside a rounded
 * rectangle. The constructor reads the corner, color and stroke attributes and installs a
 * GradientDrawable built from them. onSizeChanged then builds two clip paths: a full-size one used
 * by draw and one inset by the stroke width used by dispatchDraw, so children stay inside the
 * border. Every setter updates its field and then rebuilds the drawable and both paths before
 * invalidating. createRadii is the one place that decides whether the common radius or the four
 * per-corner radii apply.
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
import android.widget.FrameLayout;

import androidx.annotation.ColorInt;
import androidx.annotation.Keep;

import com.ralvalor.android.sdk.dynamic_screen.R;

@SuppressLint("AppCompatCustomView")
@Keep
public class SolleVikCornerFrameLayout extends FrameLayout {

  /**
   * These strings equal the styleable attribute names read in extractAttribute; nothing in this
   * class reads the constants itself.
   */
  public static final String ds_cornerFrameLayoutAll = "ds_cornerFrameLayoutAll";
  public static final String ds_cornerFrameLayoutBackgroundColor =
      "ds_cornerFrameLayoutBackgroundColor";
  public static final String ds_cornerFrameLayoutTopLeft = "ds_cornerFrameLayoutTopLeft";
  public static final String ds_cornerFrameLayoutTopRight = "ds_cornerFrameLayoutTopRight";
  public static final String ds_cornerFrameLayoutBottomRight = "ds_cornerFrameLayoutBottomRight";
  public static final String ds_cornerFrameLayoutBottomLeft = "ds_cornerFrameLayoutBottomLeft";
  public static final String ds_cornerFrameLayoutStrokeColor = "ds_cornerFrameLayoutStrokeColor";
  public static final String ds_cornerFrameLayoutStrokeWidth = "ds_cornerFrameLayoutStrokeWidth";

  private static final int DEFAULT_CORNER = 0;
  private static final int DEFAULT_STROKE_SIZE = 0;

  @ColorInt
  private int backgroundColor = Color.TRANSPARENT;
  /**
   * Common radius for every corner; Float.MIN_VALUE marks it as unset, which makes createRadii
   * fall back to the four per-corner fields.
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
   * View bounds in local coordinates, refreshed by onSizeChanged; until the first size arrives it
   * is empty, so paths built by an earlier setter call are empty too.
   */
  private final RectF sizeRectF = new RectF();
  /**
   * pathDraw clips everything the view draws, while pathDrawDispatch is the same rounded rectangle
   * inset by strokeWidth on every side and clips only the children.
   */
  private final Path pathDraw = new Path();
  private final Path pathDrawDispatch = new Path();

  public SolleVikCornerFrameLayout(Context context) {
    this(context, null);
  }

  public SolleVikCornerFrameLayout(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public SolleVikCornerFrameLayout(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    // Attributes must be read before setViewBackground below, because the drawable is built
    // entirely from the fields this call fills.
    extractAttribute(context, attrs);

    // Also clips to the outline the view reports, which by default comes from the rounded
    // background drawable.
    setClipToOutline(true);
    setViewBackground();
  }

  /**
   * Returns eight values, an x and a y radius per corner in the order top-left, top-right,
   * bottom-right, bottom-left, which is the layout both GradientDrawable.setCornerRadii and
   * Path.addRoundRect expect. Example: allCorner 12 gives twelve in all eight slots; with
   * allCorner unset and only topLeftCorner 8, the result is [8, 8, 0, 0, 0, 0, 0, 0].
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
    // getDimension returns pixels already scaled from the XML unit; each attribute that is absent
    // keeps the supplied default.
    final TypedArray a =
        context.obtainStyledAttributes(attrs, R.styleable.SolleVikCornerFrameLayout, 0, 0);

    try {
      backgroundColor =
          a.getColor(R.styleable.SolleVikCornerFrameLayout_ds_cornerFrameLayoutBackgroundColor,
              Color.TRANSPARENT);
      allCorner = a.getDimension(R.styleable.SolleVikCornerFrameLayout_ds_cornerFrameLayoutAll,
          Float.MIN_VALUE);
      topLeftCorner = a.getDimension(
          R.styleable.SolleVikCornerFrameLayout_ds_cornerFrameLayoutTopLeft, DEFAULT_CORNER);
      topRightCorner = a.getDimension(
          R.styleable.SolleVikCornerFrameLayout_ds_cornerFrameLayoutTopRight, DEFAULT_CORNER);
      bottomRightCorner = a.getDimension(
          R.styleable.SolleVikCornerFrameLayout_ds_cornerFrameLayoutBottomRight,
          DEFAULT_CORNER);
      bottomLeftCorner = a.getDimension(
          R.styleable.SolleVikCornerFrameLayout_ds_cornerFrameLayoutBottomLeft,
          DEFAULT_CORNER);
      strokeColor = a.getColor(
          R.styleable.SolleVikCornerFrameLayout_ds_cornerFrameLayoutStrokeColor,
          Color.TRANSPARENT);
      strokeWidth = a.getDimension(
          R.styleable.SolleVikCornerFrameLayout_ds_cornerFrameLayoutStrokeWidth,
          DEFAULT_STROKE_SIZE);
    } finally {
      // Recycled in finally so the TypedArray is returned even when a read throws.
      a.recycle();
    }
  }

  /**
   * Builds a fresh drawable on each call. The stroke width is cut to an int, so 2.7 px gives a 2
   * px stroke while the child clip in resetPaths is still inset by 2.7 px.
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
   * Both paths share the same radii; the inner one only moves each edge in by strokeWidth.
   * Example: a 100 x 50 view with stroke 2 gives an outer rect 0,0,100,50 and an inner rect
   * 2,2,98,48.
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
    // Replaces any existing background, including one set through android:background in XML.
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
    // Saving and restoring to this count keeps the clip from leaking into whatever the parent
    // draws afterwards.
    int checkpoint = canvas.save();
    canvas.clipPath(pathDrawDispatch);
    super.dispatchDraw(canvas);
    canvas.restoreToCount(checkpoint);
  }

  @Override
  public void draw(Canvas canvas) {
    int checkpoint = canvas.save();
    // This clip covers background, stroke and children alike; super.draw calls dispatchDraw, which
    // narrows it further for the children.
    canvas.clipPath(pathDraw);
    super.draw(canvas);
    canvas.restoreToCount(checkpoint);
  }

  @Override
  protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
    super.onSizeChanged(width, height, oldWidth, oldHeight);
    // The paths depend on the size, so they are rebuilt here; the background drawable follows the
    // view bounds by itself.
    sizeRectF.set(new RectF(0, 0, width, height));
    resetPaths();
  }

  // ----------------------------------
  // Set Around corner
  // ----------------------------------

  public void setCorner(int dp) {
    // Stored as given and used as pixels, with no density conversion. After this call allCorner is
    // no longer Float.MIN_VALUE, so later per-corner setters change their fields but createRadii
    // ignores them; setCorner(0) squares every corner.
    this.allCorner = dp;
    setViewBackground();
    resetPaths();
    invalidate();
  }

  public void setCornerTopLeft(int dp) {
    // Visible only while allCorner is still unset, since createRadii otherwise uses the common
    // radius.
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
    // Arguments run clockwise from top-left, the same order createRadii emits.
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

  public void setBgColor(@ColorInt int color) {
    this.backgroundColor = color;
    setViewBackground();
    resetPaths();
    invalidate();
  }

  // ----------------------------------
  // Set stroke
  // ----------------------------------

  public void setStrokeColor(@ColorInt int colorId) {
    // Rebuilds the background with the new stroke color; the inset used for children still follows
    // strokeWidth.
    this.strokeColor = colorId;
    resetPaths();
    setViewBackground();
    resetPaths();
    invalidate();
  }

  public void setStrokeWidth(int dp) {
    // Changes both the drawn stroke width (truncated to int) and the inset of the child clip path.
    this.strokeWidth = dp;
    setViewBackground();
    resetPaths();
    invalidate();
  }
}
