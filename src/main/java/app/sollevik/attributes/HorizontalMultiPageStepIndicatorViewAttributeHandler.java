/*
 * Turns colors, flags and dimensions from attribute names into setter calls on a
 * SolleVikHorizontalMultiPageContainerStepIndicatorView. matches checks the view type, and apply
 * casts the view and forwards it to applyTypedAttribute. The three color attributes are parsed as
 * hex when they start with '#', and otherwise resolved to a ColorStateList whose default color is
 * used. Snap and centered are resolved as booleans. Stroke width and radius are resolved as layout
 * dimensions and passed on as floats. Unknown names return false.
 */
package app.sollevik.attributes;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.View;

import androidx.annotation.NonNull;

import com.ralvalor.android.sdk.dynamic_screen.view.SolleVikHorizontalMultiPageContainerStepIndicatorView;

import viewbinding.AttributeBinder;
import view.attr.AttrValueParser;

public final class HorizontalMultiPageStepIndicatorViewAttributeHandler implements AttributeBinder {


    @Override
    public boolean matches(@NonNull View view) {
        return view instanceof SolleVikHorizontalMultiPageContainerStepIndicatorView;
    }

    @Override
    public boolean apply(@NonNull View view, @NonNull String attr, @NonNull String raw) {
        // The cast is unchecked. If matches has not returned true for this view, this throws
        // ClassCastException.
        return applyTypedAttribute((SolleVikHorizontalMultiPageContainerStepIndicatorView) view, attr, raw);
    }

    public boolean applyTypedAttribute(@NonNull SolleVikHorizontalMultiPageContainerStepIndicatorView v, @NonNull String attr, @NonNull String raw) {
        Context ctx = v.getContext();
        switch (attr) {
            case "app:ds_horizontalMultiPageContainerStepIndicatorViewPageColor":
                // A leading '#' means a literal color such as "#FF00FF00". Any other text is
                // resolved to a ColorStateList, and only its default color is kept.
                if (raw.startsWith("#")) {
                    int intColor = AttrValueParser.parseHexColor(raw);
                    v.setPageColor(intColor);
                } else {
                    ColorStateList stateList = AttrValueParser.resolveColorStateList(v.getContext(), raw);
                    v.setPageColor(stateList.getDefaultColor());
                }
                return true;
            case "app:ds_horizontalMultiPageContainerStepIndicatorViewSnap": {
                // The resolved boolean goes straight to setSnap. The braces keep this local named
                // value apart from the ones in the other cases.
                boolean value = AttrValueParser.resolveBoolean(ctx, raw);
                v.setSnap(value);
                return true;
            }
            case "app:ds_horizontalMultiPageContainerStepIndicatorViewCentered": {
                boolean value = AttrValueParser.resolveBoolean(ctx, raw);
                v.setCentered(value);
                return true;
            }
            case "app:ds_horizontalMultiPageContainerStepIndicatorViewStrokeWidth": {
                // resolveLayoutDimension returns a whole number, which is widened to float here.
                // For example, 3 becomes 3.0f, so the width never has a fractional part.
                float value = AttrValueParser.resolveLayoutDimension(ctx, raw);
                v.setStrokeWidth(value);
                return true;
            }
            case "app:ds_horizontalMultiPageContainerStepIndicatorViewStrokeColor":
                // Uses the same '#'-or-resolve color choice as the page color, and feeds
                // setStrokeColor.
                if (raw.startsWith("#")) {
                    int intColor = AttrValueParser.parseHexColor(raw);
                    v.setStrokeColor(intColor);
                } else {
                    ColorStateList stateList = AttrValueParser.resolveColorStateList(v.getContext(), raw);
                    v.setStrokeColor(stateList.getDefaultColor());
                }
                return true;
            case "app:ds_horizontalMultiPageContainerStepIndicatorViewFillColor":
                // Uses the same color resolution again, and feeds setFillColor.
                if (raw.startsWith("#")) {
                    int intColor = AttrValueParser.parseHexColor(raw);
                    v.setFillColor(intColor);
                } else {
                    ColorStateList stateList = AttrValueParser.resolveColorStateList(v.getContext(), raw);
                    v.setFillColor(stateList.getDefaultColor());
                }
                return true;
            case "app:ds_horizontalMultiPageContainerStepIndicatorViewRadius": {
                // Like the stroke width, the radius is an int dimension widened to float.
                float value = AttrValueParser.resolveLayoutDimension(ctx, raw);
                v.setRadius(value);
                return true;
            }
            default:
                return false;
        }
    }
}
