/*
 * Binds the email field and target of a one-time-code request action view from layout attributes.
 * apply is valid only once matches has returned true for the view.
 */
package app.sollevik.binding;

import android.content.Context;
import android.view.View;

import com.ralvalor.android.sdk.dynamic_screen.view_action.SolleVikRequestOneTimeCodeActionView;

import view.attr.AttrValueParser;
import viewbinding.AttributeBinder;

public final class RequestOneTimeCodeActionAttrs implements AttributeBinder {

    @Override
    public boolean matches(View view) {
        return view instanceof SolleVikRequestOneTimeCodeActionView;
    }

    @Override
    public boolean apply(View view, String property, String value) {
        return applyAttribute((SolleVikRequestOneTimeCodeActionView) view, property, value);
    }

    public boolean applyAttribute(SolleVikRequestOneTimeCodeActionView view, String name, String value) {
        Context context = view.getContext();
        switch (name) {
            // The name is spelled Onetime with a lower-case t and must match exactly; a layout
            // spelling it OneTime reaches the default branch and gets false.
            case "app:ds_requestOnetimeCodeActionEmail":
                view.setEmail(AttrValueParser.resolveViewId(context, value));
                return true;
            case "app:ds_target":
                view.setTargetResId(AttrValueParser.resolveViewId(context, value));
                return true;
            default:
                return false;
        }
    }
}
