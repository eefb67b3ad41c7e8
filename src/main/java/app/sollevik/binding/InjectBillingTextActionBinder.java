/*
 * Binds billing-text attributes onto SolleVikInjectBillingTextActionView: matches tests the type,
 * apply casts and delegates, and applyAttribute resolves each value before calling the matching
 * setter. Every value is resolved as a string except the target, which becomes a view id.
 */
package app.sollevik.binding;

import android.content.Context;
import android.view.View;

import com.ralvalor.android.sdk.dynamic_screen.view_action.SolleVikInjectBillingTextActionView;

import view.attr.AttrValueParser;
import viewbinding.AttributeBinder;

public final class InjectBillingTextActionBinder implements AttributeBinder {
    @Override
    public boolean matches(View view) {
        return view instanceof SolleVikInjectBillingTextActionView;
    }

    /**
     * The cast is unchecked, so pair every call with a successful matches.
     */
    @Override
    public boolean apply(View view, String attributeName, String value) {
        return applyAttribute((SolleVikInjectBillingTextActionView) view, attributeName, value);
    }

    /**
     * A null attributeName throws NullPointerException from the string switch.
     */
    public boolean applyAttribute(SolleVikInjectBillingTextActionView view, String attributeName, String value) {
        Context context = view.getContext();
        switch (attributeName) {
            case "app:ds_target":
                view.setTargetResId(AttrValueParser.resolveViewId(context, value));
                return true;
            // Each of these four cases calls one setter with the resolved string and then returns
            // true.
            case "app:ds_injectBillingTextSku":
                view.setSku(AttrValueParser.resolveString(context, value));
                return true;
            case "app:ds_injectBillingTextDefaultPriceWithCurrency":
                view.setDefaultPriceWithCurrency(AttrValueParser.resolveString(context, value));
                return true;
            case "app:ds_injectBillingTextDefaultSubscriptionDuration":
                view.setDefaultSubscriptionDuration(AttrValueParser.resolveString(context, value));
                return true;
            case "app:ds_injectBillingTextDefaultSubscriptionFreeTrialPeriod":
                view.setDefaultSubscriptionFreeTrialPeriod(AttrValueParser.resolveString(context, value));
                return true;
            // Unrecognised names return false and leave the view untouched.
            default:
                return false;
        }
    }
}
