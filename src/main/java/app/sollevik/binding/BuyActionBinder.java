/*
 * Binds layout attributes onto SolleVikBuyActionView. Once matches accepts the view, apply casts
 * it and applyAttribute switches on the exact attribute name. Each raw value is resolved through
 * AttrValueParser with the view's Context before the matching setter is called.
 */
package app.sollevik.binding;

import android.content.Context;
import android.view.View;

import com.ralvalor.android.sdk.dynamic_screen.view_action.SolleVikBuyActionView;

import view.attr.AttrValueParser;
import viewbinding.AttributeBinder;

public final class BuyActionBinder implements AttributeBinder {
    @Override
    public boolean matches(View view) {
        return view instanceof SolleVikBuyActionView;
    }

    @Override
    public boolean apply(View view, String attributeName, String value) {
        return applyAttribute((SolleVikBuyActionView) view, attributeName, value);
    }

    /**
     * Returns true once a setter has run and false for unknown names; a null attributeName throws
     * NullPointerException from the string switch.
     */
    public boolean applyAttribute(SolleVikBuyActionView view, String attributeName, String value) {
        Context context = view.getContext();
        switch (attributeName) {
            case "app:ds_target":
                view.setTargetResId(AttrValueParser.resolveViewId(context, value));
                return true;
            case "app:ds_buyActionSku":
                view.setSku(AttrValueParser.resolveString(context, value));
                return true;
            case "app:ds_buyActionUserCancelBuyNavigationTarget":
                view.setUserCancelBuyNavigationTarget(AttrValueParser.resolveString(context, value));
                return true;
            // This value is parsed as a boolean rather than stored as text.
            case "app:ds_buyActionConsumeDirectly":
                view.setConsumeDirectly(AttrValueParser.resolveBoolean(context, value));
                return true;
            default:
                return false;
        }
    }
}
