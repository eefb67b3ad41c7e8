/*
 * Binds a magic-link code submission action view to the view ids of its code field and its target.
 * They are read from layout attributes after matches selects the view.
 */
package app.sollevik.binding;

import android.content.Context;
import android.view.View;

import com.ralvalor.android.sdk.dynamic_screen.view_action.SolleVikSubmitMagicLinkCodeActionView;

import view.attr.AttrValueParser;
import viewbinding.AttributeBinder;

public final class SubmitMagicLinkCodeActionAttrs implements AttributeBinder {

    @Override
    public boolean matches(View view) {
        return view instanceof SolleVikSubmitMagicLinkCodeActionView;
    }

    @Override
    public boolean apply(View view, String property, String value) {
        return applyAttribute((SolleVikSubmitMagicLinkCodeActionView) view, property, value);
    }

    public boolean applyAttribute(SolleVikSubmitMagicLinkCodeActionView view, String name, String value) {
        Context context = view.getContext();
        switch (name) {
            // Both handled names resolve to view ids. The code attribute feeds setCodeResId and
            // names a view, not the code text itself. Other names return false.
            case "app:ds_submitMagicLinkActionCode":
                view.setCodeResId(AttrValueParser.resolveViewId(context, value));
                return true;
            case "app:ds_target":
                view.setTargetResId(AttrValueParser.resolveViewId(context, value));
                return true;
            default:
                return false;
        }
    }
}
