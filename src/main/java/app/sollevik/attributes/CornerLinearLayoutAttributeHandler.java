/*
 * Turns corner, stroke and background attribute names into setter calls on a
 * SolleVikCornerLinearLayout. matches checks the view type, and apply casts the view and hands it
 * to applyTypedAttribute. Dimension values go through AttrValueParser.resolveLayoutDimension.
 * Color values are either parsed as hex when they start with '#', or resolved to a ColorStateList
 * whose default color is used. Any attribute name not listed returns false.
 */
package app.sollevik.attributes;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.View;

import androidx.annotation.NonNull;

import com.ralvalor.android.sdk.dynamic_screen.view.SolleVikCornerLinearLayout;

import viewbinding.AttributeBinder;
import view.attr.AttrValueParser;

/**
 * Applies corner radius, stroke and background attributes to a SolleVikCornerLinearLayout.
 */
public final class CornerLinearLayoutAttributeHandler implements AttributeBinder {


    @Override
    public boolean matches(@NonNull View view) {
        return view instanceof SolleVikCornerLinearLayout;
    }

    @Override
    public boolean apply(@NonNull View view, @NonNull String attr, @NonNull String raw) {
        // The cast is unchecked, so matches must have returned true for this view first. Otherwise
        // this throws ClassCastException.
        return applyTypedAttribute((SolleVikCornerLinearLayout) view, attr, raw);
    }

    public boolean applyTypedAttribute(@NonNull SolleVikCornerLinearLayout v, @NonNull String attr, @NonNull String raw) {
        Context ctx = v.getContext();
        switch (attr) {
            case "app:ds_cornerLinearLayoutBottomLeft":
                // valuedp is declared in this case but belongs to the scope of the whole switch
                // block, so later cases assign it without declaring it again. It is not definitely
                // assigned when control jumps to a later label, so every case must write it before
                // reading it.
                int valuedp = AttrValueParser.resolveLayoutDimension(ctx, raw);
                v.setCornerBottomLeft(valuedp);
                return true;
            case "app:ds_cornerLinearLayoutAll":
                // Sets all corners with one call. It runs on its own, separate from the
                // single-corner cases.
                valuedp = AttrValueParser.resolveLayoutDimension(ctx, raw);
                v.setCorner(valuedp);
                return true;
            case "app:ds_cornerLinearLayoutStrokeColor":
                // A leading '#', as in "#80000000", is parsed as a literal color. Other text is
                // resolved to a ColorStateList and reduced to its default color, so any
                // state-specific colors are lost.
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
            case "app:ds_cornerLinearLayoutStrokeWidth":
                valuedp = AttrValueParser.resolveLayoutDimension(ctx, raw);
                v.setStrokeWidth(valuedp);
                return true;
            case "app:ds_cornerLinearLayoutTopRight":
                valuedp = AttrValueParser.resolveLayoutDimension(ctx, raw);
                v.setCornerTopRight(valuedp);
                return true;
            case "app:ds_cornerLinearLayoutTopLeft":
                valuedp = AttrValueParser.resolveLayoutDimension(ctx, raw);
                v.setCornerTopLeft(valuedp);
                return true;
            case "app:ds_cornerLinearLayoutBottomRight":
                valuedp = AttrValueParser.resolveLayoutDimension(ctx, raw);
                v.setCornerBottomRight(valuedp);
                return true;
            case "app:ds_cornerLinearLayoutBackgroundColor":
                // Uses the same '#'-or-resolve choice as the stroke color, and passes the result
                // to setBgColor.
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
