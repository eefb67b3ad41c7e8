/*
 * Reads three layout attributes into a magic-link request action view: a destination URL as a
 * string, and the email field and target as view ids. This happens after matches has selected the
 * view.
 */
package app.sollevik.binding;

import android.content.Context;
import android.view.View;

import com.ralvalor.android.sdk.dynamic_screen.view_action.SolleVikRequestMagicLinkActionView;

import view.attr.AttrValueParser;
import viewbinding.AttributeBinder;

public final class RequestMagicLinkActionAttrs implements AttributeBinder {

    @Override
    public boolean matches(View view) {
        return view instanceof SolleVikRequestMagicLinkActionView;
    }

    @Override
    public boolean apply(View view, String property, String value) {
        return applyAttribute((SolleVikRequestMagicLinkActionView) view, property, value);
    }

    public boolean applyAttribute(SolleVikRequestMagicLinkActionView view, String name, String value) {
        Context context = view.getContext();
        switch (name) {
            // The destination is resolved as text, unlike the email, which names an input view by
            // id and goes to setEmailResId. Any unlisted name returns false.
            case "app:ds_requestMagicLinkActionDestinationUrl":
                view.setDestinationUrl(AttrValueParser.resolveString(context, value));
                return true;
            case "app:ds_requestMagicLinkActionEmail":
                view.setEmailResId(AttrValueParser.resolveViewId(context, value));
                return true;
            case "app:ds_target":
                view.setTargetResId(AttrValueParser.resolveViewId(context, value));
                return true;
            default:
                return false;
        }
    }
}
