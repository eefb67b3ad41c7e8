/*
 * Sets a permission action view's permission names, its execute-next-actions condition and its
 * target from layout attribute strings, after matches has confirmed the view type.
 */
package app.sollevik.binding;

import android.content.Context;
import android.view.View;

import com.ralvalor.android.sdk.dynamic_screen.view_action.SolleVikPermissionActionView;

import view.attr.AttrValueParser;
import viewbinding.AttributeBinder;

public final class PermissionActionAttrs implements AttributeBinder {

    @Override
    public boolean matches(View view) {
        return view instanceof SolleVikPermissionActionView;
    }

    @Override
    public boolean apply(View view, String property, String value) {
        // Unchecked cast: apply relies on matches having returned true for the same view.
        return applyAttribute((SolleVikPermissionActionView) view, property, value);
    }

    public boolean applyAttribute(SolleVikPermissionActionView view, String name, String value) {
        Context context = view.getContext();
        switch (name) {
            // Both text attributes are resolved with resolveString and handed straight to the
            // view's setters. This binder does no further processing of them.
            case "app:ds_permissionNames":
                view.setPermissionNames(AttrValueParser.resolveString(context, value));
                return true;
            case "app:ds_permissionExecuteNextActionsCondition":
                view.setPermissionExecuteNextActionsConditionString(AttrValueParser.resolveString(context, value));
                return true;
            case "app:ds_target":
                view.setTargetResId(AttrValueParser.resolveViewId(context, value));
                return true;
            default:
                return false;
        }
    }
}
