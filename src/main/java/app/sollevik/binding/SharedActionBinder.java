/*
 * Binds the target attribute of a Google login action view. matches accepts only that view type,
 * apply casts to it, and applyAttribute resolves app:ds_target to a view id and hands it to
 * setTargetResId. A true result means it was applied. Every other name returns false, even
 * ds_target lacking the prefix.
 */
package app.sollevik.binding;

import android.content.Context;
import android.view.View;

import com.ralvalor.android.sdk.dynamic_screen.view_action.SolleVikLoginGoogleActionView;

import view.attr.AttrValueParser;
import viewbinding.AttributeBinder;

/**
 * Binder for Google login action views (page XML given as text).
 */
public final class SharedActionBinder implements AttributeBinder {
    @Override
    public boolean matches(View view) {
        return view instanceof SolleVikLoginGoogleActionView;
    }

    @Override
    public boolean apply(View view, String attributeName, String value) {
        return applyAttribute((SolleVikLoginGoogleActionView) view, attributeName, value);
    }

    public boolean applyAttribute(SolleVikLoginGoogleActionView view, String attributeName, String value) {
        Context context = view.getContext();
        switch (attributeName) {
            case "app:ds_target":
                view.setTargetResId(AttrValueParser.resolveViewId(context, value));
                return true;
            default:
                return false;
        }
    }
}
