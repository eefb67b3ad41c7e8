/*
 * Binds attributes onto SolleVikHideActionView: matches checks the type, apply casts and
 * delegates, and applyAttribute resolves the target view id or the hide-visibility value through
 * AttrValueParser.
 */
package app.sollevik.binding;

import android.content.Context;
import android.view.View;

import com.ralvalor.android.sdk.dynamic_screen.view_action.SolleVikHideActionView;

import view.attr.AttrValueParser;
import viewbinding.AttributeBinder;

public final class HideActionBinder implements AttributeBinder {
    @Override
    public boolean matches(View view) {
        return view instanceof SolleVikHideActionView;
    }

    /**
     * The cast is unchecked, so call matches first.
     */
    @Override
    public boolean apply(View view, String attributeName, String value) {
        return applyAttribute((SolleVikHideActionView) view, attributeName, value);
    }

    public boolean applyAttribute(SolleVikHideActionView view, String attributeName, String value) {
        Context context = view.getContext();
        switch (attributeName) {
            case "app:ds_target":
                view.setTargetResId(AttrValueParser.resolveViewId(context, value));
                return true;
            // Visibility is handed over as a resolved string and is not converted to a View
            // visibility constant here.
            case "app:ds_hideVisibility":
                view.setHideVisibility(AttrValueParser.resolveString(context, value));
                return true;
            // Unknown names return false.
            default:
                return false;
        }
    }
}
