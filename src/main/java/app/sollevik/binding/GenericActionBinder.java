/*
 * Binds attributes of an email login action view. matches accepts only that type, apply casts to
 * it, and applyAttribute sets the target, email and password. Names are compared whole, app:
 * prefix included. Any other name returns false and leaves the view unchanged.
 */
package app.sollevik.binding;

import android.content.Context;
import android.view.View;

import com.ralvalor.android.sdk.dynamic_screen.view_action.SolleVikLoginActionView;

import view.attr.AttrValueParser;
import viewbinding.AttributeBinder;

/**
 * Binder for email login action views (page XML given as text).
 */
public final class GenericActionBinder implements AttributeBinder {
    @Override
    public boolean matches(View view) {
        return view instanceof SolleVikLoginActionView;
    }

    @Override
    public boolean apply(View view, String attributeName, String value) {
        // Throws ClassCastException for a view that matches rejected.
        return applyAttribute((SolleVikLoginActionView) view, attributeName, value);
    }

    public boolean applyAttribute(SolleVikLoginActionView view, String attributeName, String value) {
        Context context = view.getContext();
        switch (attributeName) {
            case "app:ds_target":
                view.setTargetResId(AttrValueParser.resolveViewId(context, value));
                return true;
            // Email and password go through resolveViewId, the same resolver as the target, rather
            // than resolveString.
            case "app:ds_loginActionEmail":
                view.setEmail(AttrValueParser.resolveViewId(context, value));
                return true;
            case "app:ds_loginActionPassword":
                view.setPassword(AttrValueParser.resolveViewId(context, value));
                return true;
            default:
                return false;
        }
    }
}
