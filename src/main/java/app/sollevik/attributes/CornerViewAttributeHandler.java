/*
 * Turns corner, stroke and background attribute names into setter calls on a SolleVikCornerView.
 * matches checks the view type, and apply casts the view and forwards it to applyTypedAttribute.
 * Dimensions are resolved as layout dimensions. Colors are parsed as hex when they start with '#',
 * and otherwise resolved to a ColorStateList whose default color is used. Unknown names return
 * false.
 */
package app.sollevik.attributes;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.View;

import androidx.annotation.NonNull;

import com.ralvalor.android.sdk.dynamic_screen.view.SolleVikCornerView;

import viewbinding.AttributeBinder;
import view.attr.AttrValueParser;

/**
 * Applies corner radius, stroke and background attributes to a SolleVikCornerView.
 */
public final class CornerViewAttributeHandler implements AttributeBinder {


    @Override
    public boolean matches(@NonNull View view) {
        return view instanceof SolleVikCornerView;
    }

    @Override
    public boolean apply(@NonNull View view, @NonNull String attr, @NonNull String raw) {
        // The cast is unchecked. Callers must first have matches return true, or a
        // ClassCastException follows.
        return applyTypedAttribute((SolleVikCornerView) view, attr, raw);
    }

    public boolean applyTypedAttribute(@NonNull SolleVikCornerView v, @NonNull String attr, @NonNull String raw) {
        Context ctx = v.getContext();
        switch (attr) {
            case "app:ds_cornerViewTopLeft":
                // valuedp is declared in this first case and shares the scope of the switch block,
                // so later cases reuse it and must assign it before reading it.
                int valuedp = AttrValueParser.resolveLayoutDimension(ctx, raw);
                v.setCornerTopLeft(valuedp);
                return true;
            case "app:ds_cornerViewBottomLeft":
                valuedp = AttrValueParser.resolveLayoutDimension(ctx, raw);
                v.setCornerBottomLeft(valuedp);
                return true;
            case "app:ds_cornerViewBackgroundColor":
                // This background case calls setBackgroundColor, not setBgColor as the other
                // corner handlers do. Text starting with '#' is parsed as hex, and any other text
                // is reduced to the default color of its ColorStateList.
                if (raw.startsWith("#")) {
                    int valueColor = AttrValueParser.parseHexColor(raw);
                    v.setBackgroundColor(valueColor);
                } else {
                    ColorStateList color  = AttrValueParser.resolveColorStateList(v.getContext(), raw);
                    v.setBackgroundColor(
                            color.getDefaultColor()
                    );
                }
                return true;
            case "app:ds_cornerViewStrokeWidth":
                valuedp = AttrValueParser.resolveLayoutDimension(ctx, raw);
                v.setStrokeWidth(valuedp);
                return true;
            case "app:ds_cornerViewStrokeColor":
                // Text starting with '#' is a literal color. Anything else is resolved, and only
                // its default color is kept.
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
            // The braces here open a new block, but valuedp is still the variable declared in the
            // first case, so no new local is introduced.
            case "app:ds_cornerViewBottomRight": {
                valuedp = AttrValueParser.resolveLayoutDimension(ctx, raw);
                v.setCornerBottomRight(valuedp);
                return true;
            }
            case "app:ds_cornerViewAll":
                valuedp = AttrValueParser.resolveLayoutDimension(ctx, raw);
                v.setCorner(valuedp);
                return true;
            case "app:ds_cornerViewTopRight":
                valuedp = AttrValueParser.resolveLayoutDimension(ctx, raw);
                v.setCornerTopRight(valuedp);
                return true;
            default:
                return false;
        }
    }
}
