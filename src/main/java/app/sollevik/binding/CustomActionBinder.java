/*
 * Binds attributes of an inject text action view. matches accepts only that type, apply casts to
 * it, and applyAttribute sets either the target view id or the string to inject. Names are
 * compared whole with the app: prefix, and anything else returns false.
 */
package app.sollevik.binding;

import android.content.Context;
import android.view.View;

import com.ralvalor.android.sdk.dynamic_screen.view_action.SolleVikInjectTextActionView;

import view.attr.AttrValueParser;
import viewbinding.AttributeBinder;

/**
 * Binder for inject text action views (page XML given as text).
 */
public final class CustomActionBinder implements AttributeBinder {
    @Override
    public boolean matches(View view) {
        return view instanceof SolleVikInjectTextActionView;
    }

    @Override
    public boolean apply(View view, String attributeName, String value) {
        return applyAttribute((SolleVikInjectTextActionView) view, attributeName, value);
    }

    public boolean applyAttribute(SolleVikInjectTextActionView view, String attributeName, String value) {
        Context context = view.getContext();
        switch (attributeName) {
            case "app:ds_target":
                view.setTargetResId(AttrValueParser.resolveViewId(context, value));
                return true;
            case "app:ds_injectTextString":
                // The injected text is resolved as a string, whereas the target above is resolved
                // as a view id.
                view.setStringToInject(AttrValueParser.resolveString(context, value));
                return true;
            default:
                return false;
        }
    }
}
