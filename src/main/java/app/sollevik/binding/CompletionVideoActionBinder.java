/*
 * Binds app:ds_target onto SolleVikCompletionVideoActionView: apply casts the view after matches
 * has accepted it, and applyAttribute resolves the value into a view id with the view's Context.
 */
package app.sollevik.binding;

import android.content.Context;
import android.view.View;

import com.ralvalor.android.sdk.dynamic_screen.view_action.SolleVikCompletionVideoActionView;

import view.attr.AttrValueParser;
import viewbinding.AttributeBinder;

public final class CompletionVideoActionBinder implements AttributeBinder {
    @Override
    public boolean matches(View view) {
        return view instanceof SolleVikCompletionVideoActionView;
    }

    /**
     * Passing a view that matches rejects throws ClassCastException here.
     */
    @Override
    public boolean apply(View view, String attributeName, String value) {
        return applyAttribute((SolleVikCompletionVideoActionView) view, attributeName, value);
    }

    /**
     * Returns true only for app:ds_target; every other name returns false.
     */
    public boolean applyAttribute(SolleVikCompletionVideoActionView view, String attributeName, String value) {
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
