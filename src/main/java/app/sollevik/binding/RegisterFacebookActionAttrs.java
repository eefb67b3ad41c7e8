/*
 * Configures a Facebook-register action view from layout attributes: the terms checkbox id, the
 * inversion flag and the target id. matches and apply form the same check-then-cast pair used by
 * the other binders.
 */
package app.sollevik.binding;

import android.content.Context;
import android.view.View;

import com.ralvalor.android.sdk.dynamic_screen.view_action.SolleVikRegisterFacebookActionView;

import view.attr.AttrValueParser;
import viewbinding.AttributeBinder;

public final class RegisterFacebookActionAttrs implements AttributeBinder {

    @Override
    public boolean matches(View view) {
        return view instanceof SolleVikRegisterFacebookActionView;
    }

    @Override
    public boolean apply(View view, String property, String value) {
        return applyAttribute((SolleVikRegisterFacebookActionView) view, property, value);
    }

    public boolean applyAttribute(SolleVikRegisterFacebookActionView view, String name, String value) {
        Context context = view.getContext();
        switch (name) {
            // The inversion flag is read with resolveBoolean while both ids use resolveViewId. The
            // order of cases has no effect because each one ends in a return.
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
