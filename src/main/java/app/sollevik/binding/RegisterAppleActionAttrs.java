/*
 * Maps layout attributes onto an Apple-register action view: the terms checkbox, whether its
 * meaning is inverted, and the target view. apply must come after a true matches result because it
 * casts without checking.
 */
package app.sollevik.binding;

import android.content.Context;
import android.view.View;

import com.ralvalor.android.sdk.dynamic_screen.view_action.SolleVikRegisterAppleActionView;

import view.attr.AttrValueParser;
import viewbinding.AttributeBinder;

public final class RegisterAppleActionAttrs implements AttributeBinder {

    @Override
    public boolean matches(View view) {
        return view instanceof SolleVikRegisterAppleActionView;
    }

    @Override
    public boolean apply(View view, String property, String value) {
        return applyAttribute((SolleVikRegisterAppleActionView) view, property, value);
    }

    public boolean applyAttribute(SolleVikRegisterAppleActionView view, String name, String value) {
        Context context = view.getContext();
        // Handles exactly three names and returns false for all others. That includes the email
        // and password names that RegisterActionAttrs accepts, so such attributes pass through
        // unconsumed here.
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
