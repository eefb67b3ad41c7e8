/*
 * Applies gradient orientation and start and end colors to a SolleVikGradientLinearView. matches
 * checks the type, apply casts and delegates, and applyTypedAttribute returns false for names it
 * does not handle.
 */
package app.sollevik.attributes;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.ralvalor.android.sdk.dynamic_screen.view.SolleVikGradientLinearView;

import viewbinding.AttributeBinder;
import view.attr.AttrValueParser;

/**
 * Applies gradient orientation and start and end colors to a SolleVikGradientLinearView.
 */
public final class GradientLinearViewAttributeHandler implements AttributeBinder {


    @Override
    public boolean matches(@NonNull View view) {
        return view instanceof SolleVikGradientLinearView;
    }

    @Override
    public boolean apply(@NonNull View view, @NonNull String attr, @NonNull String raw) {
        // The cast is unchecked, so matches must return true for this view first.
        return applyTypedAttribute((SolleVikGradientLinearView) view, attr, raw);
    }

    public boolean applyTypedAttribute(@NonNull SolleVikGradientLinearView v, @NonNull String attr, @NonNull String raw) {
        Context ctx = v.getContext();
        switch (attr) {
            case "app:ds_gradientLinearViewOrientation":
                // Orientation is the only value that skips AttrValueParser. The raw text reaches
                // setOrientation exactly as written.
                String value = raw;
                v.setOrientation(value);
                return true;
            case "app:ds_gradientLinearViewStartColor":
                // Here a single resolveColor call handles the color, with no '#' branch.
                // valueColor is declared here and reassigned by the end-color case, which shares
                // the scope of the switch.
                int valueColor = AttrValueParser.resolveColor(ctx, raw);
                v.setStartColor(valueColor);
                return true;
            case "app:ds_gradientLinearViewEndColor":
                valueColor = AttrValueParser.resolveColor(ctx, raw);
                v.setEndColor(valueColor);
                return true;
            default:
                return false;
        }
    }
}
