/*
 * Binds the URL and target attributes onto an open-URL action view. Callers test matches before
 * apply, which casts and hands the pair to applyAttribute.
 */
package app.sollevik.binding;

import android.content.Context;
import android.view.View;

import com.ralvalor.android.sdk.dynamic_screen.view_action.SolleVikOpenUrlActionView;

import view.attr.AttrValueParser;
import viewbinding.AttributeBinder;

public final class OpenUrlActionAttrs implements AttributeBinder {

    @Override
    public boolean matches(View view) {
        return view instanceof SolleVikOpenUrlActionView;
    }

    @Override
    public boolean apply(View view, String property, String value) {
        return applyAttribute((SolleVikOpenUrlActionView) view, property, value);
    }

    public boolean applyAttribute(SolleVikOpenUrlActionView view, String name, String value) {
        Context context = view.getContext();
        // Returns true only for the two known names, and any other name yields false so the caller
        // can tell it was not consumed. A null name throws NullPointerException from the string
        // switch.
        switch (name) {
            case "app:ds_openUrlActionUrl":
                view.setUrl(AttrValueParser.resolveString(context, value));
                return true;
            case "app:ds_target":
                view.setTargetResId(AttrValueParser.resolveViewId(context, value));
                return true;
            default:
                return false;
        }
    }
}
