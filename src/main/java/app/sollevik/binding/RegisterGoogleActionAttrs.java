/*
 * Attribute binder for a Google-register action view. It recognises the same three names as the
 * Apple and Facebook binders and forwards each resolved value to a single setter.
 */
package app.sollevik.binding;

import android.content.Context;
import android.view.View;

import com.ralvalor.android.sdk.dynamic_screen.view_action.SolleVikRegisterGoogleActionView;

import view.attr.AttrValueParser;
import viewbinding.AttributeBinder;

public final class RegisterGoogleActionAttrs implements AttributeBinder {

    @Override
    public boolean matches(View view) {
        return view instanceof SolleVikRegisterGoogleActionView;
    }

    @Override
    public boolean apply(View view, String property, String value) {
        // Throws ClassCastException if called for a view that matches rejected.
        return applyAttribute((SolleVikRegisterGoogleActionView) view, property, value);
    }

    public boolean applyAttribute(SolleVikRegisterGoogleActionView view, String name, String value) {
        Context context = view.getContext();
        // A null property name throws NullPointerException here, since switching on a String calls
        // its hashCode. Unknown names give false.
        switch (name) {
            case "app:ds_termsAcceptanceCheckboxInverse":
                view.setTermsAcceptanceCheckboxInverse(AttrValueParser.resolveBoolean(context, value));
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
