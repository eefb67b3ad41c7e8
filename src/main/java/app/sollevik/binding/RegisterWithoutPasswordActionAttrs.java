/*
 * Applies layout attributes to a passwordless register action view: the email field id, the terms
 * checkbox id and its inversion flag, and the target id. Callers check matches first; apply then
 * casts and routes each name-value pair to applyAttribute.
 */
package app.sollevik.binding;

import android.content.Context;
import android.view.View;

import com.ralvalor.android.sdk.dynamic_screen.view_action.SolleVikRegisterWithoutPasswordActionView;

import view.attr.AttrValueParser;
import viewbinding.AttributeBinder;

public final class RegisterWithoutPasswordActionAttrs implements AttributeBinder {

    @Override
    public boolean matches(View view) {
        return view instanceof SolleVikRegisterWithoutPasswordActionView;
    }

    @Override
    public boolean apply(View view, String property, String value) {
        return applyAttribute((SolleVikRegisterWithoutPasswordActionView) view, property, value);
    }

    public boolean applyAttribute(SolleVikRegisterWithoutPasswordActionView view, String name, String value) {
        Context context = view.getContext();
        switch (name) {
            case "app:ds_termsAcceptanceCheckboxInverse":
                view.setTermsAcceptanceCheckboxInverse(AttrValueParser.resolveBoolean(context, value));
                return true;
            // This email name differs from app:ds_registerActionEmail in RegisterActionAttrs, so
            // each view needs its own attribute. The value is still a view id.
            case "app:ds_registerWithoutPasswordActionEmail":
                view.setEmail(AttrValueParser.resolveViewId(context, value));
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
