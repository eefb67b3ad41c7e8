/*
 * Fills a register action view from layout attributes: one boolean flag for inverting the terms
 * checkbox, and four view ids naming the email field, password field, terms checkbox and target.
 * matches gates apply, which casts and delegates to applyAttribute.
 */
package app.sollevik.binding;

import android.content.Context;
import android.view.View;

import com.ralvalor.android.sdk.dynamic_screen.view_action.SolleVikRegisterActionView;

import view.attr.AttrValueParser;
import viewbinding.AttributeBinder;

public final class RegisterActionAttrs implements AttributeBinder {

    @Override
    public boolean matches(View view) {
        return view instanceof SolleVikRegisterActionView;
    }

    @Override
    public boolean apply(View view, String property, String value) {
        return applyAttribute((SolleVikRegisterActionView) view, property, value);
    }

    public boolean applyAttribute(SolleVikRegisterActionView view, String name, String value) {
        Context context = view.getContext();
        switch (name) {
            case "app:ds_termsAcceptanceCheckboxInverse":
                // Only this case goes through resolveBoolean; every other handled name is resolved
                // as a view id.
                view.setTermsAcceptanceCheckboxInverse(AttrValueParser.resolveBoolean(context, value));
                return true;
            case "app:ds_registerActionEmail":
                // Email and password are passed as view ids of the input views, not as their text,
                // despite the setter names.
                view.setEmail(AttrValueParser.resolveViewId(context, value));
                return true;
            case "app:ds_registerActionPassword":
                view.setPassword(AttrValueParser.resolveViewId(context, value));
                return true;
            case "app:ds_termsAcceptanceCheckbox":
                view.setTermsAcceptanceCheckboxResId(AttrValueParser.resolveViewId(context, value));
                return true;
            case "app:ds_target":
                view.setTargetResId(AttrValueParser.resolveViewId(context, value));
                return true;
            default:
                return false;
        }
    }
}
