/*
 * Turns corner, stroke and background attribute names into setter calls on a
 * SolleVikCornerTextView. matches checks the view type, and apply casts the view and forwards it
 * to applyTypedAttribute. Corner sizes and stroke width are resolved as layout dimensions. Colors
 * are parsed as hex when they start with '#', and otherwise resolved to a ColorStateList whose
 * default color is used. Unknown attribute names return false and leave the view as it was.
 */
package app.sollevik.attributes;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.View;

import androidx.annotation.NonNull;

import com.ralvalor.android.sdk.dynamic_screen.view.SolleVikCornerTextView;

import viewbinding.AttributeBinder;
import view.attr.AttrValueParser;

/**
 * Applies corner radius, stroke and background attributes to a SolleVikCornerTextView.
 */
public final class CornerTextViewAttributeHandler implements AttributeBinder {


    @Override
    public boolean matches(@NonNull View view) {
        return view instanceof SolleVikCornerTextView;
    }

    @Override
    public boolean apply(@NonNull View view, @NonNull String attr, @NonNull String raw) {
        // The cast is unchecked, so it throws ClassCastException unless matches returned true for
        // this view first.
        return applyTypedAttribute((SolleVikCornerTextView) view, attr, raw);
    }

    public boolean applyTypedAttribute(@NonNull SolleVikCornerTextView v, @NonNull String attr, @NonNull String raw) {
        Context ctx = v.getContext();
        switch (attr) {
            case "app:ds_cornerTextViewBottomLeft":
                // valuedp is declared here but is in scope across the whole switch, so the later
                // cases reuse it. Because a jump to a later label skips this assignment, each of
                // those cases must assign it before use.
                int valuedp = AttrValueParser.resolveLayoutDimension(ctx, raw);
                v.setCornerBottomLeft(valuedp);
                return true;
            case "app:ds_cornerTextViewAll":
                valuedp = AttrValueParser.resolveLayoutDimension(ctx, raw);
                v.setCorner(valuedp);
                return true;
            case "app:ds_cornerTextViewStrokeColor":
                // Text starting with '#' is parsed as a literal hex color. Anything else is
                // resolved to a ColorStateList, and only its default color reaches the view.
                if (raw.startsWith("#")) {
                    int valueColor = AttrValueParser.parseHexColor(raw);
                    v.setStrokeColor(valueColor);
                } else {
                    ColorStateList color  = AttrValueParser.resolveColorStateList(v.getContext(), raw);
                    v.setStrokeColor(
                            color.getDefaultColor()
                    );
                }
                return true;
            case "app:ds_cornerTextViewStrokeWidth":
                valuedp = AttrValueParser.resolveLayoutDimension(ctx, raw);
                v.setStrokeWidth(valuedp);
                return true;
            case "app:ds_cornerTextViewTopRight":
                valuedp = AttrValueParser.resolveLayoutDimension(ctx, raw);
                v.setCornerTopRight(valuedp);
                return true;

            case "app:ds_cornerTextViewTopLeft":
                valuedp = AttrValueParser.resolveLayoutDimension(ctx, raw);
                v.setCornerTopLeft(valuedp);
                return true;

            case "app:ds_cornerTextViewBottomRight":
                valuedp = AttrValueParser.resolveLayoutDimension(ctx, raw);
                v.setCornerBottomRight(valuedp);
                return true;
            case "app:ds_cornerTextViewBackgroundColor":
                // Uses the same color resolution as the stroke case, but passes the result to
                // setBgColor.
                if (raw.startsWith("#")) {
                    int valueColor = AttrValueParser.parseHexColor(raw);
                    v.setBgColor(valueColor);
                } else {
                    ColorStateList color  = AttrValueParser.resolveColorStateList(v.getContext(), raw);
                    v.setBgColor(
                            color.getDefaultColor()
                    );
                }
                return true;
            default:
                return false;
        }
    }
}
