/*
 * Sets two layout attributes on an embedded UI host view. matches selects the views this binder
 * serves, apply casts the view and passes it to applyTypedAttribute, and that method resolves the
 * raw value through AttrValueParser before setting the class path or the id.
 */
package app.sollevik.attributes;

import android.view.View;

import androidx.annotation.NonNull;

import com.ralvalor.android.sdk.dynamic_screen.view.SolleVikEmbeddedUiHostView;

import viewbinding.AttributeBinder;
import view.attr.AttrValueParser;

/**
 * Applies the class path and id of the custom view that an embedded UI host shows.
 */
public final class CustomViewAttributeHandler implements AttributeBinder {
    @Override
    public boolean matches(@NonNull View view) {
        return view instanceof SolleVikEmbeddedUiHostView;
    }

    @Override
    public boolean apply(@NonNull View view, @NonNull String attr, @NonNull String raw) {
        // The cast holds only for views that matches accepted, so callers must check matches
        // first; any other view throws ClassCastException here.
        return applyTypedAttribute((SolleVikEmbeddedUiHostView) view, attr, raw);
    }

    public boolean applyTypedAttribute(@NonNull SolleVikEmbeddedUiHostView v, @NonNull String attr, @NonNull String raw) {
        switch (attr) {
            case "app:ds_embeddedUiHostViewClassPath":
                v.setEmbeddedUiHostClassPath(AttrValueParser.resolveString(v.getContext(), raw));
                return true;
            case "app:ds_embeddedUiHostViewId":
                v.setEmbeddedUiId(AttrValueParser.resolveString(v.getContext(), raw));
                return true;
            // Any other attribute name is left unset and reported as false.
            default:
                return false;
        }
    }
}
