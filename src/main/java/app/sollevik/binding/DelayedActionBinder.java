/*
 * Binds attributes onto SolleVikDelayedActionView: matches checks the type, apply casts and
 * delegates, and applyAttribute resolves the target view id or the delay value through
 * AttrValueParser before calling the setter.
 */
package app.sollevik.binding;

import android.content.Context;
import android.view.View;

import com.ralvalor.android.sdk.dynamic_screen.view_action.SolleVikDelayedActionView;

import view.attr.AttrValueParser;
import viewbinding.AttributeBinder;

public final class DelayedActionBinder implements AttributeBinder {
    @Override
    public boolean matches(View view) {
        return view instanceof SolleVikDelayedActionView;
    }

    @Override
    public boolean apply(View view, String attributeName, String value) {
        return applyAttribute((SolleVikDelayedActionView) view, attributeName, value);
    }

    public boolean applyAttribute(SolleVikDelayedActionView view, String attributeName, String value) {
        Context context = view.getContext();
        switch (attributeName) {
            case "app:ds_target":
                view.setTargetResId(AttrValueParser.resolveViewId(context, value));
                return true;
            // The delay is parsed with resolveIntegerValue, so the setter receives a number, not
            // the raw string; unknown names fall to the default case and return false.
            case "app:ds_delayMs":
                view.setDelayMs(AttrValueParser.resolveIntegerValue(context, value));
                return true;
            default:
                return false;
        }
    }
}
