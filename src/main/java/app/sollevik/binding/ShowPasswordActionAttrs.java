/*
 * Connects a show-password action view to its target from layout attributes. Only app:ds_target is
 * recognised, and it is resolved to a view id.
 */
package app.sollevik.binding;

import android.content.Context;
import android.view.View;

import com.ralvalor.android.sdk.dynamic_screen.view_action.SolleVikShowPasswordActionView;

import view.attr.AttrValueParser;
import viewbinding.AttributeBinder;

public final class ShowPasswordActionAttrs implements AttributeBinder {

    @Override
    public boolean matches(View view) {
        return view instanceof SolleVikShowPasswordActionView;
    }

    @Override
    public boolean apply(View view, String property, String value) {
        // apply casts without checking, so call it only for views accepted by matches; any other
        // view throws ClassCastException.
        return applyAttribute((SolleVikShowPasswordActionView) view, property, value);
    }

    public boolean applyAttribute(SolleVikShowPasswordActionView view, String name, String value) {
        Context context = view.getContext();
        switch (name) {
            case "app:ds_target":
                view.setTargetResId(AttrValueParser.resolveViewId(context, value));
                return true;
            default:
                return false;
        }
    }
}
