/*
 * Attribute binder for a read-video action view that accepts just the target attribute and reports
 * all others as unhandled by returning false.
 */
package app.sollevik.binding;

import android.content.Context;
import android.view.View;

import com.ralvalor.android.sdk.dynamic_screen.view_action.SolleVikReadVideoActionView;

import view.attr.AttrValueParser;
import viewbinding.AttributeBinder;

public final class ReadVideoActionAttrs implements AttributeBinder {

    @Override
    public boolean matches(View view) {
        return view instanceof SolleVikReadVideoActionView;
    }

    @Override
    public boolean apply(View view, String property, String value) {
        // The cast has no check, so apply is valid only for views that passed matches; any other
        // view throws ClassCastException.
        return applyAttribute((SolleVikReadVideoActionView) view, property, value);
    }

    public boolean applyAttribute(SolleVikReadVideoActionView view, String name, String value) {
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
