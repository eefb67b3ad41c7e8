/*
 * Sets the code field, email field and target of a one-time-code submission action view from
 * layout attributes, with matches guarding the cast done in apply.
 */
package app.sollevik.binding;

import android.content.Context;
import android.view.View;

import com.ralvalor.android.sdk.dynamic_screen.view_action.SolleVikSubmitOneTimeCodeActionView;

import view.attr.AttrValueParser;
import viewbinding.AttributeBinder;

public final class SubmitOneTimeCodeActionAttrs implements AttributeBinder {

    @Override
    public boolean matches(View view) {
        return view instanceof SolleVikSubmitOneTimeCodeActionView;
    }

    @Override
    public boolean apply(View view, String property, String value) {
        return applyAttribute((SolleVikSubmitOneTimeCodeActionView) view, property, value);
    }

    public boolean applyAttribute(SolleVikSubmitOneTimeCodeActionView view, String name, String value) {
        Context context = view.getContext();
        switch (name) {
            // All three values are view ids, so setCode and setEmail receive ids of the input
            // views. As in the request binder, the names use the Onetime spelling and must match
            // exactly.
            case "app:ds_submitOnetimeCodeActionCode":
                view.setCode(AttrValueParser.resolveViewId(context, value));
                return true;
            case "app:ds_submitOnetimeCodeActionEmail":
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
