/*
 * Turns corner, stroke and background attribute names into setter calls on a
 * SolleVikCornerFrameLayout. matches checks the view type, and apply casts the view and forwards
 * it to applyTypedAttribute. Corner sizes and the stroke width are resolved as layout dimensions.
 * Colors are either literal hex strings or references that are resolved to a ColorStateList, and
 * only its default color is used. Each attribute is applied by its own setter call, so when "All"
 * and a single corner are both given, the outcome depends on the call order and on the view's
 * setters. Unknown names return false.
 */
package app.sollevik.attributes;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.View;

import androidx.annotation.NonNull;

import com.ralvalor.android.sdk.dynamic_screen.view.SolleVikCornerFrameLayout;

import viewbinding.AttributeBinder;
import view.attr.AttrValueParser;

/**
 * Applies corner radius, stroke and background attributes to a SolleVikCornerFrameLayout.
 */
public final class CornerFrameLayoutAttributeHandler implements AttributeBinder {


    @Override
    public boolean matches(@NonNull View view) {
        return view instanceof SolleVikCornerFrameLayout;
    }

    @Override
    public boolean apply(@NonNull View view, @NonNull String attr, @NonNull String raw) {
        // The cast is unchecked. Callers must first get true from matches, or this throws
        // ClassCastException.
        return applyTypedAttribute((SolleVikCornerFrameLayout) view, attr, raw);
    }

    public boolean applyTypedAttribute(@NonNull SolleVikCornerFrameLayout v, @NonNull String attr, @NonNull String raw) {
        Context ctx = v.getContext();
        switch (attr) {
            case "app:ds_cornerFrameLayoutTopLeft": {
                // resolveLayoutDimension returns a whole number, and it goes straight to the
                // corner setter.
                int value = AttrValueParser.resolveLayoutDimension(ctx, raw);
                v.setCornerTopLeft(value);
                return true;
            }
            case "app:ds_cornerFrameLayoutStrokeColor": {
                // A leading '#' marks a literal color such as "#FF0000", which is parsed directly.
                // Any other text is resolved as a ColorStateList and only its default color is
                // kept, so colors for other states are dropped.
                if (raw.startsWith("#")) {
                    int intColor = AttrValueParser.parseHexColor(raw);
                    v.setStrokeColor(intColor);
                } else {
                    ColorStateList stateList = AttrValueParser.resolveColorStateList(v.getContext(), raw);
                    v.setStrokeColor(stateList.getDefaultColor());
                }
                return true;
            }
            case "app:ds_cornerFrameLayoutStrokeWidth": {
                int value = AttrValueParser.resolveLayoutDimension(ctx, raw);
                v.setStrokeWidth(value);
                return true;
            }
            case "app:ds_cornerFrameLayoutBackgroundColor": {
                // Uses the same two-way color resolution as the stroke color, but feeds
                // setBgColor.
                if (raw.startsWith("#")) {
                    int intColor = AttrValueParser.parseHexColor(raw);
                    v.setBgColor(intColor);
                } else {
                    ColorStateList stateList = AttrValueParser.resolveColorStateList(v.getContext(), raw);
                    v.setBgColor(stateList.getDefaultColor());
                }
                return true;
            }
            case "app:ds_cornerFrameLayoutBottomLeft": {
                int value = AttrValueParser.resolveLayoutDimension(ctx, raw);
                v.setCornerBottomLeft(value);
                return true;
            }
            case "app:ds_cornerFrameLayoutAll": {
                int value = AttrValueParser.resolveLayoutDimension(ctx, raw);
                // This sets every corner in one call, separately from the four single-corner
                // cases.
                v.setCorner(value);
                return true;
            }
            case "app:ds_cornerFrameLayoutTopRight": {
                int value = AttrValueParser.resolveLayoutDimension(ctx, raw);
                v.setCornerTopRight(value);
                return true;
            }
            case "app:ds_cornerFrameLayoutBottomRight": {
                int value = AttrValueParser.resolveLayoutDimension(ctx, raw);
                v.setCornerBottomRight(value);
                return true;
            }
            default:
                return false;
        }
    }
}
