/*
 * Binds app:ds_target onto SolleVikFadeOnScrollActionView: matches checks the type, apply casts
 * the view, and applyAttribute resolves the value to a view id through AttrValueParser.
 */
package app.sollevik.binding;

import android.content.Context;
import android.view.View;

import com.ralvalor.android.sdk.dynamic_screen.view_action.SolleVikFadeOnScrollActionView;

import view.attr.AttrValueParser;
import viewbinding.AttributeBinder;

public final class FadeOnScrollActionBinder implements AttributeBinder {
    @Override
    public boolean matches(View view) {
        return view instanceof SolleVikFadeOnScrollActionView;
    }

    /**
     * The cast is unchecked, so a non-matching view throws ClassCastException.
     */
    @Override
    public boolean apply(View view, String attributeName, String value) {
        return applyAttribute((SolleVikFadeOnScrollActionView) view, attributeName, value);
    }

    public boolean applyAttribute(SolleVikFadeOnScrollActionView view, String attributeName, String value) {
        Context context = view.getContext();
        switch (attributeName) {
            case "app:ds_target":
                view.setTargetResId(AttrValueParser.resolveViewId(context, value));
                return true;
            // Other names return false, and the Context fetched above then goes unused.
            default:
                return false;
        }
    }
}
