/*
 * Applies layout attributes to an on-boarding-complete action view. matches picks out that view
 * type, apply casts to it, and applyAttribute handles only app:ds_target, resolving its value to a
 * view id through AttrValueParser.
 */
package app.sollevik.binding;

import android.content.Context;
import android.view.View;

import com.ralvalor.android.sdk.dynamic_screen.view_action.SolleVikOnBoardingCompleteActionView;

import view.attr.AttrValueParser;
import viewbinding.AttributeBinder;

public final class OnBoardingCompleteActionAttrs implements AttributeBinder {

    @Override
    public boolean matches(View view) {
        return view instanceof SolleVikOnBoardingCompleteActionView;
    }

    @Override
    public boolean apply(View view, String property, String value) {
        // The cast is unchecked, so apply must follow a true matches result or it throws
        // ClassCastException.
        return applyAttribute((SolleVikOnBoardingCompleteActionView) view, property, value);
    }

    public boolean applyAttribute(SolleVikOnBoardingCompleteActionView view, String name, String value) {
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
