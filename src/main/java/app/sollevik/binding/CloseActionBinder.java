/*
 * Binds the single attribute app:ds_target onto SolleVikCloseActionView and resolves its value to
 * a view id via AttrValueParser; matches guards the cast that apply performs before it delegates
 * to applyAttribute.
 */
package app.sollevik.binding;

import android.content.Context;
import android.view.View;

import com.ralvalor.android.sdk.dynamic_screen.view_action.SolleVikCloseActionView;

import view.attr.AttrValueParser;
import viewbinding.AttributeBinder;

public final class CloseActionBinder implements AttributeBinder {
    @Override
    public boolean matches(View view) {
        return view instanceof SolleVikCloseActionView;
    }

    @Override
    public boolean apply(View view, String attributeName, String value) {
        return applyAttribute((SolleVikCloseActionView) view, attributeName, value);
    }

    /**
     * Any other attribute name returns false and leaves the view unchanged; the Context is still
     * fetched in that case but goes unused.
     */
    public boolean applyAttribute(SolleVikCloseActionView view, String attributeName, String value) {
        Context context = view.getContext();
        switch (attributeName) {
            case "app:ds_target":
                view.setTargetResId(AttrValueParser.resolveViewId(context, value));
                return true;
            default:
                return false;
        }
    }
}
