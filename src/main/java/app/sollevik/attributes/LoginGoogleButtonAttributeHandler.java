/*
 * Resolves the one text attribute of a SolleVikLoginGoogleButton through AttrValueParser and
 * passes it to setText. matches checks the type, and apply casts the view and delegates. Any other
 * attribute name returns false.
 */
package app.sollevik.attributes;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.ralvalor.android.sdk.dynamic_screen.view.SolleVikLoginGoogleButton;

import viewbinding.AttributeBinder;
import view.attr.AttrValueParser;

/**
 * Applies the button text attribute to a SolleVikLoginGoogleButton.
 */
public final class LoginGoogleButtonAttributeHandler implements AttributeBinder {
    @Override
    public boolean matches(@NonNull View view) {
        return view instanceof SolleVikLoginGoogleButton;
    }

    @Override
    public boolean apply(@NonNull View view, @NonNull String attr, @NonNull String raw) {
        // The cast is unchecked, so matches must have returned true for this view first.
        return applyTypedAttribute((SolleVikLoginGoogleButton) view, attr, raw);
    }

    public boolean applyTypedAttribute(@NonNull SolleVikLoginGoogleButton v, @NonNull String attr, @NonNull String raw) {
        Context ctx = v.getContext();
        switch (attr) {
            case "app:ds_loginGoogleText": {
                String value = AttrValueParser.resolveString(ctx, raw);
                v.setText(value);
                return true;
            }
            default:
                return false;
        }
    }
}
