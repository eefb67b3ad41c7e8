/*
 * Binds attributes of an input image import action view. matches accepts only that type, apply
 * casts to it, and applyAttribute maps each recognised name to one setter. The target resolves to
 * a view id, the image id to a string and the two size limits to integers. Unrecognised or
 * unprefixed names return false.
 */
package app.sollevik.binding;

import android.content.Context;
import android.view.View;

import com.ralvalor.android.sdk.dynamic_screen.view_action.SolleVikInputImageImportActionView;

import view.attr.AttrValueParser;
import viewbinding.AttributeBinder;

/**
 * Binder for input image import action views (page XML given as text).
 */
public final class ExtraActionBinder implements AttributeBinder {
    @Override
    public boolean matches(View view) {
        return view instanceof SolleVikInputImageImportActionView;
    }

    @Override
    public boolean apply(View view, String attributeName, String value) {
        // Throws ClassCastException when called on a view that matches rejected.
        return applyAttribute((SolleVikInputImageImportActionView) view, attributeName, value);
    }

    public boolean applyAttribute(SolleVikInputImageImportActionView view, String attributeName, String value) {
        Context context = view.getContext();
        switch (attributeName) {
            case "app:ds_target":
                view.setTargetResId(AttrValueParser.resolveViewId(context, value));
                return true;
            // This is the same attribute name that the image preview binder uses for its image id.
            case "app:ds_inputImageImportId":
                view.setInputImageId(AttrValueParser.resolveString(context, value));
                return true;
            case "app:ds_inputImageImportMaxHeightPixel":
                view.setInputImageImportMaxHeight(AttrValueParser.resolveIntegerValue(context, value));
                return true;
            case "app:ds_inputImageImportMaxWidthPixel":
                view.setInputImageImportMaxWidth(AttrValueParser.resolveIntegerValue(context, value));
                return true;
            default:
                return false;
        }
    }
}
