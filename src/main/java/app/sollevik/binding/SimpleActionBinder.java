/*
 * Binds attributes of a navigate action view. matches accepts only that type, apply casts to it,
 * and applyAttribute sets either the target view id or the navigation target. Names are compared
 * whole, app: prefix included, and any other name returns false.
 */
package app.sollevik.binding;

import android.content.Context;
import android.view.View;

import com.ralvalor.android.sdk.dynamic_screen.view_action.SolleVikNavigateActionView;

import view.attr.AttrValueParser;
import viewbinding.AttributeBinder;

/**
 * Binder for navigate action views (page XML given as text).
 */
public final class SimpleActionBinder implements AttributeBinder {
    @Override
    public boolean matches(View view) {
        return view instanceof SolleVikNavigateActionView;
    }

    @Override
    public boolean apply(View view, String attributeName, String value) {
        return applyAttribute((SolleVikNavigateActionView) view, attributeName, value);
    }

    public boolean applyAttribute(SolleVikNavigateActionView view, String attributeName, String value) {
        Context context = view.getContext();
        switch (attributeName) {
            case "app:ds_target":
                view.setTargetResId(AttrValueParser.resolveViewId(context, value));
                return true;
            case "app:ds_navigateActionNavigationTarget":
                // The navigation target is resolved as a string, while ds_target above resolves to
                // a view id. The two are separate settings.
                view.setNavigationTarget(AttrValueParser.resolveString(context, value));
                return true;
            default:
                return false;
        }
    }
}
