/*
 * Binds attributes of an input text action view. matches accepts only that type, apply casts to
 * it, and applyAttribute maps each recognised name to one setter. The target resolves to a view
 * id, the field id and both error messages to strings, and the two length bounds to integers.
 * Names are compared whole, app: prefix included, and any other name returns false.
 */
package app.sollevik.binding;

import android.content.Context;
import android.view.View;

import com.ralvalor.android.sdk.dynamic_screen.view_action.SolleVikInputTextActionView;

import view.attr.AttrValueParser;
import viewbinding.AttributeBinder;

/**
 * Binder for input text action views (page XML given as text).
 */
public final class GeneralActionBinder implements AttributeBinder {
    @Override
    public boolean matches(View view) {
        return view instanceof SolleVikInputTextActionView;
    }

    @Override
    public boolean apply(View view, String attributeName, String value) {
        return applyAttribute((SolleVikInputTextActionView) view, attributeName, value);
    }

    public boolean applyAttribute(SolleVikInputTextActionView view, String attributeName, String value) {
        Context context = view.getContext();
        switch (attributeName) {
            case "app:ds_target":
                view.setTargetResId(AttrValueParser.resolveViewId(context, value));
                return true;
            case "app:ds_inputTextId":
                view.setInputTextId(AttrValueParser.resolveString(context, value));
                return true;
            // Length bounds resolve through resolveIntegerValue, so each becomes an int rather
            // than text.
            case "app:ds_inputTextMinLength":
                view.setInputTextMinLength(AttrValueParser.resolveIntegerValue(context, value));
                return true;
            case "app:ds_inputTextMaxLength":
                view.setInputTextMaxLength(AttrValueParser.resolveIntegerValue(context, value));
                return true;
            // Error messages are resolved as strings and pair with the min and max bounds above.
            case "app:ds_inputTextMinError":
                view.setInputTextMinError(AttrValueParser.resolveString(context, value));
                return true;
            case "app:ds_inputTextMaxError":
                view.setInputTextMaxError(AttrValueParser.resolveString(context, value));
                return true;
            default:
                return false;
        }
    }
}
