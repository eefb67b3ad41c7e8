/*
 * Binds layout attributes onto SolleVikClickActionView: matches tests the view type, apply casts
 * and delegates to applyAttribute, and applyAttribute resolves either the target view id or the
 * event payload string through AttrValueParser.
 */
package app.sollevik.binding;

import android.content.Context;
import android.view.View;

import com.ralvalor.android.sdk.dynamic_screen.view_action.SolleVikClickActionView;

import view.attr.AttrValueParser;
import viewbinding.AttributeBinder;

public final class ClickActionBinder implements AttributeBinder {
    @Override
    public boolean matches(View view) {
        return view instanceof SolleVikClickActionView;
    }

    /**
     * The cast is unchecked, so call this only after matches has returned true.
     */
    @Override
    public boolean apply(View view, String attributeName, String value) {
        return applyAttribute((SolleVikClickActionView) view, attributeName, value);
    }

    /**
     * Name matching is exact and case-sensitive, prefix included, so ds_target without app: falls
     * to the default case and returns false.
     */
    public boolean applyAttribute(SolleVikClickActionView view, String attributeName, String value) {
        Context context = view.getContext();
        switch (attributeName) {
            case "app:ds_target":
                view.setTargetResId(AttrValueParser.resolveViewId(context, value));
                return true;
            case "app:ds_clickActionEventPayload":
                view.setEventPayload(AttrValueParser.resolveString(context, value));
                return true;
            default:
                return false;
        }
    }
}
