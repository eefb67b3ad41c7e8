/*
 * Binds app:ds_target onto SolleVikHidePasswordActionView and resolves it to a view id through
 * AttrValueParser; matches guards the cast that apply performs before calling applyAttribute.
 */
package app.sollevik.binding;

import android.content.Context;
import android.view.View;

import com.ralvalor.android.sdk.dynamic_screen.view_action.SolleVikHidePasswordActionView;

import view.attr.AttrValueParser;
import viewbinding.AttributeBinder;

public final class HidePasswordActionBinder implements AttributeBinder {
    @Override
    public boolean matches(View view) {
        return view instanceof SolleVikHidePasswordActionView;
    }

    /**
     * Passing a view that matches rejects throws ClassCastException.
     */
    @Override
    public boolean apply(View view, String attributeName, String value) {
        return applyAttribute((SolleVikHidePasswordActionView) view, attributeName, value);
    }

    /**
     * Only app:ds_target returns true; any other name returns false and leaves the view unchanged.
     */
    public boolean applyAttribute(SolleVikHidePasswordActionView view, String attributeName, String value) {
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
