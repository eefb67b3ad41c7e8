/*
 * Binds attributes onto SolleVikGoToLastStepActionView: matches checks the type, apply casts and
 * delegates, and applyAttribute resolves either the target view id or the event payload string
 * through AttrValueParser.
 */
package app.sollevik.binding;

import android.content.Context;
import android.view.View;

import com.ralvalor.android.sdk.dynamic_screen.view_action.SolleVikGoToLastStepActionView;

import view.attr.AttrValueParser;
import viewbinding.AttributeBinder;

public final class GoToLastStepActionBinder implements AttributeBinder {
    @Override
    public boolean matches(View view) {
        return view instanceof SolleVikGoToLastStepActionView;
    }

    /**
     * The cast is unchecked, so a view that matches rejects throws ClassCastException.
     */
    @Override
    public boolean apply(View view, String attributeName, String value) {
        return applyAttribute((SolleVikGoToLastStepActionView) view, attributeName, value);
    }

    public boolean applyAttribute(SolleVikGoToLastStepActionView view, String attributeName, String value) {
        Context context = view.getContext();
        switch (attributeName) {
            case "app:ds_target":
                view.setTargetResId(AttrValueParser.resolveViewId(context, value));
                return true;
            // The payload is passed on as the resolved string, and its format is not checked here.
            case "app:ds_goToLastStepEventPayload":
                view.setEventPayload(AttrValueParser.resolveString(context, value));
                return true;
            default:
                return false;
        }
    }
}
