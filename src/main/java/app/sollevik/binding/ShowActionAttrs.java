/*
 * Configures a show action view with its fade-in duration and its target id from layout
 * attributes, once matches has accepted the view.
 */
package app.sollevik.binding;

import android.content.Context;
import android.view.View;

import com.ralvalor.android.sdk.dynamic_screen.view_action.SolleVikShowActionView;

import view.attr.AttrValueParser;
import viewbinding.AttributeBinder;

public final class ShowActionAttrs implements AttributeBinder {

    @Override
    public boolean matches(View view) {
        return view instanceof SolleVikShowActionView;
    }

    @Override
    public boolean apply(View view, String property, String value) {
        return applyAttribute((SolleVikShowActionView) view, property, value);
    }

    public boolean applyAttribute(SolleVikShowActionView view, String name, String value) {
        Context context = view.getContext();
        switch (name) {
            // The duration is resolved as an integer through resolveIntegerValue, and the target
            // uses resolveViewId. Any other name returns false.
            case "app:ds_fadeInDurationInMilli":
                view.setFadeInDurationInMilli(AttrValueParser.resolveIntegerValue(context, value));
                return true;
            case "app:ds_target":
                view.setTargetResId(AttrValueParser.resolveViewId(context, value));
                return true;
            default:
                return false;
        }
    }
}
