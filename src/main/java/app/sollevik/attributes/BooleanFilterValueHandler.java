/*
 * Puts two string attributes onto a SolleVikBooleanFilterValueView. matches checks the view type,
 * apply casts the view and passes it to applyTypedAttribute, and that method resolves the raw text
 * through AttrValueParser before calling the matching setter. It returns true when it handled the
 * attribute and false for any other name.
 */
package app.sollevik.attributes;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.ralvalor.android.sdk.dynamic_screen.view.SolleVikBooleanFilterValueView;

import viewbinding.AttributeBinder;
import view.attr.AttrValueParser;
import filters.FilterValueFactory;

/**
 * Applies the filter value and key attributes to a SolleVikBooleanFilterValueView.
 */
public final class BooleanFilterValueHandler implements AttributeBinder {
    @Override
    public boolean matches(@NonNull View view) {
        return view instanceof SolleVikBooleanFilterValueView;
    }

    @Override
    public boolean apply(@NonNull View view, @NonNull String attr, @NonNull String raw) {
        // The cast is unchecked, so any other view type throws ClassCastException here. Callers
        // must get true from matches for this view before they call apply.
        return applyTypedAttribute((SolleVikBooleanFilterValueView) view, attr, raw);
    }

    public boolean applyTypedAttribute(@NonNull SolleVikBooleanFilterValueView v, @NonNull String attr, @NonNull String raw) {
        Context ctx = v.getContext();
        switch (attr) {
            case "app:ds_value": {
                String rawValue = AttrValueParser.resolveString(ctx, raw);
                try {
                    // Text that parses as a decimal int, such as "42", goes to
                    // FilterValueFactory.fromInt. Anything else, such as "yes" or "4.5", throws
                    // here and the same resolved text falls through to fromString.
                    int intValue = Integer.parseInt(rawValue);
                    v.setValue(FilterValueFactory.fromInt(intValue));
                } catch (NumberFormatException e) {
                    v.setValue(FilterValueFactory.fromString(rawValue));
                }
                return true;
            }
            case "app:ds_key": {
                // The key is passed on as a plain string, with no attempt to read it as a number.
                String rawValue = AttrValueParser.resolveString(ctx, raw);
                v.setKey(rawValue);
                return true;
            }
            default:
                return false;
        }
    }
}
