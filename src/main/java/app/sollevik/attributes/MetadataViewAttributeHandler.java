/*
 * Resolves a single boolean attribute on a SolleVikMetadataView and passes it to
 * setHighlightViews. matches checks the type and apply casts the view and delegates. Any other
 * name returns false.
 */
package app.sollevik.attributes;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.ralvalor.android.sdk.dynamic_screen.view.SolleVikMetadataView;

import viewbinding.AttributeBinder;
import view.attr.AttrValueParser;

/**
 * Applies the highlight-views flag to a SolleVikMetadataView.
 */
public final class MetadataViewAttributeHandler implements AttributeBinder {


    @Override
    public boolean matches(@NonNull View view) {
        return view instanceof SolleVikMetadataView;
    }

    @Override
    public boolean apply(@NonNull View view, @NonNull String attr, @NonNull String raw) {
        // The cast is unchecked, so callers must get true from matches before apply, or it throws
        // ClassCastException.
        return applyTypedAttribute((SolleVikMetadataView) view, attr, raw);
    }

    public boolean applyTypedAttribute(@NonNull SolleVikMetadataView v, @NonNull String attr, @NonNull String raw) {
        Context ctx = v.getContext();
        switch (attr) {
            case "app:ds_metadataHighlightViews": {
                boolean value = AttrValueParser.resolveBoolean(ctx, raw);
                v.setHighlightViews(value);
                return true;
            }
            default:
                return false;
        }
    }
}
