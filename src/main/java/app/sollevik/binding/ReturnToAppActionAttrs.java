/*
 * Gives a return-to-app action view its target from layout attributes: matches tests the type,
 * apply casts, and applyAttribute resolves app:ds_target to a view id.
 */
package app.sollevik.binding;

import android.content.Context;
import android.view.View;

import com.ralvalor.android.sdk.dynamic_screen.view_action.SolleVikReturnToAppActionView;

import view.attr.AttrValueParser;
import viewbinding.AttributeBinder;

public final class ReturnToAppActionAttrs implements AttributeBinder {

    @Override
    public boolean matches(View view) {
        return view instanceof SolleVikReturnToAppActionView;
    }

    @Override
    public boolean apply(View view, String property, String value) {
        return applyAttribute((SolleVikReturnToAppActionView) view, property, value);
    }

    /**
     * Returns false for any other name, so the caller learns the attribute was not applied.
     */
    public boolean applyAttribute(SolleVikReturnToAppActionView view, String name, String value) {
        Context context = view.getContext();
        switch (name) {
            case "app:ds_target":
                view.setTargetResId(AttrValueParser.resolveViewId(context, value));
                return true;
            default:
                return false;
        }
    }
}
