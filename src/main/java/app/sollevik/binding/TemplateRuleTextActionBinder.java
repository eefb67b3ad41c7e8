/*
 * Binds app:ds_target onto SolleVikTemplateRuleTextActionView by resolving it to a view id with
 * the view's Context; matches guards the cast that apply performs before it delegates to
 * applyAttribute.
 */
package app.sollevik.binding;

import android.content.Context;
import android.view.View;

import com.ralvalor.android.sdk.dynamic_screen.view_action.SolleVikTemplateRuleTextActionView;

import view.attr.AttrValueParser;
import viewbinding.AttributeBinder;

public final class TemplateRuleTextActionBinder implements AttributeBinder {
    @Override
    public boolean matches(View view) {
        return view instanceof SolleVikTemplateRuleTextActionView;
    }

    /**
     * Call this only after matches has returned true.
     */
    @Override
    public boolean apply(View view, String attributeName, String value) {
        return applyAttribute((SolleVikTemplateRuleTextActionView) view, attributeName, value);
    }

    /**
     * Returns false for every name other than app:ds_target and leaves the view unchanged.
     */
    public boolean applyAttribute(SolleVikTemplateRuleTextActionView view, String attributeName, String value) {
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
