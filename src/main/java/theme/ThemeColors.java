package theme;

import N2.b_2;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;

import androidx.annotation.AttrRes;
import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;

public abstract class ThemeColors {

  /**
   * Returns {@code color} with its alpha multiplied by {@code alpha} (0–255 range).
   *
   * @param color        The source colour.
   * @param alpha        The alpha factor to apply (0 = fully transparent, 255 = unchanged).
   * @return             The resulting colour with the updated alpha component.
   */
  @ColorInt
  public static int scaleAlpha(@ColorInt int color, int alpha) {
    // Integer division truncates: alpha 200 scaled by 128 gives 200*128/255 = 100. An alpha
    // outside 0–255 can produce a value that setAlphaComponent rejects.
    int scaled = Color.alpha(color) * alpha / 255;
    return ColorUtils.setAlphaComponent(color, scaled);
  }

  /**
   * Resolves {@code attr} to a concrete colour, returning {@code fallback} when
   * the attribute is not defined in the current theme.
   */
  @ColorInt
  public static int resolveColor(Context context, @AttrRes int attr, @ColorInt int fallback) {
    Integer color = resolveAttrColor(context, attr);
    return color != null ? color : fallback;
  }

  /**
   * Resolves the theme attribute {@code value} to a colour; {@code name} is passed on
   * to the attribute lookup.
   */
  @ColorInt
  public static int resolveNamedColor(Context context, int value, String name) {
    // The resolved value must be non-null, because resolveTypedValueColor reads its fields
    // directly.
    return resolveTypedValueColor(context, b_2.e(context, value, name));
  }

  @ColorInt
  public static int resolveViewColor(View view, @AttrRes int attr) {
    return resolveTypedValueColor(view.getContext(), b_2.f(view, attr));
  }

  /**
   * This goes through resolveAttrColor, so an undefined attribute yields fallback.
   */
  public static int resolveViewColorOr(View view, @AttrRes int attr, @ColorInt int fallback) {
    return resolveColor(view.getContext(), attr, fallback);
  }


  @Nullable
  public static Integer resolveAttrColor(Context context, @AttrRes int attr) {
    // Null means the attribute is absent. This is the only colour resolver here that returns null
    // instead of a colour.
    TypedValue typedValue = b_2.a(context, attr);
    if (typedValue != null) {
      return resolveTypedValueColor(context, typedValue);
    }
    return null;
  }

  /**
   * Resolves {@code attr} to a {@link ColorStateList}, or {@code null} when it is undefined
   * or has neither a resource id nor a colour value.
   */
  @Nullable
  public static ColorStateList resolveColorStateList(Context context, @AttrRes int attr) {
    TypedValue typedValue = b_2.a(context, attr);
    if (typedValue == null) {
      return null;
    }
    // A resource id wins, so selector resources keep their per-state colours. Inline data alone
    // gives a single-colour list.
    if (typedValue.resourceId != 0) {
      return ContextCompat.getColorStateList(context, typedValue.resourceId);
    }
    // Data 0 counts as undefined, so an inline fully transparent black (0x00000000) yields null.
    if (typedValue.data != 0) {
      return ColorStateList.valueOf(typedValue.data);
    }
    return null;
  }

  /** Returns {@code true} when {@code color} is non-zero and has a relative luminance above 0.5. */
  public static boolean isLightColor(@ColorInt int color) {
    // calculateLuminance ignores alpha, so a nearly transparent white still counts as light.
    return color != 0 && ColorUtils.calculateLuminance(color) > 0.5;
  }

  /**
   * Alpha-composites {@code foreground} over {@code background}.
   *
   * <p>Delegates to {@link ColorUtils#compositeColors(int, int)}.
   */
  public static int compositeOver(@ColorInt int background, @ColorInt int foreground) {
    // The argument order is swapped: ColorUtils takes the foreground first, and this method takes
    // the background first.
    return ColorUtils.compositeColors(foreground, background);
  }

  /**
   * Multiplies the alpha of {@code opaque} by {@code alpha} and composites the result over
   * {@code transparentBase}.
   */
  public static int blendColors(
          @ColorInt int transparentBase, @ColorInt int opaque, float alpha) {
    // Here alpha is a 0–1 fraction, unlike the 0–255 factor in scaleAlpha. Alpha 255 at 0.4 gives
    // round(102.0) = 102. A factor above 1 can exceed 255, which setAlphaComponent rejects.
    int alphaScale = Math.round(Color.alpha(opaque) * alpha);
    int scaledOpaque = ColorUtils.setAlphaComponent(opaque, alphaScale);
    return compositeOver(transparentBase, scaledOpaque);
  }

  /** Convenience overload that resolves two theme attributes then delegates to {@link #blendColors}. */
  public static int blendViewColors(
          View view, @AttrRes int transparentAttr, @AttrRes int opaqueAttr, float alpha) {
    return blendColors(resolveViewColor(view, transparentAttr), resolveViewColor(view, opaqueAttr), alpha);
  }

  @ColorInt
  private static int resolveTypedValueColor(Context context, TypedValue typedValue) {
    // A non-zero resourceId is looked up through resources. Otherwise data is taken as the packed
    // ARGB colour.
    if (typedValue.resourceId != 0) {
      return ContextCompat.getColor(context, typedValue.resourceId);
    } else {
      return typedValue.data;
    }
  }


}
