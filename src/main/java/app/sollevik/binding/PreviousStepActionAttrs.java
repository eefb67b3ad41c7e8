/*
 * Connects a previous-step action view to layout attributes. It recognises only app:ds_target,
 * whose value becomes a view id through AttrValueParser.resolveViewId.
 */
package app.sollevik.binding;

import android.content.Context;
import android.view.View;

import com.ralvalor.android.sdk.dynamic_screen.view_action.SolleVikPreviousStepActionView;

import view.attr.AttrValueParser;
import viewbinding.AttributeBinder;

public final class PreviousStepActionAttrs implements AttributeBinder {

    @Override
    public boolean matches(View view) {
        return view instanceof SolleVikPreviousStepActionView;
    }

    @Override
    public boolean apply(View view, String property, String value) {
        return applyAttribute((SolleVikPreviousStepActionView) view, property, value);
    }

    /**
     * The context comes from the view itself. Every name except the target returns false, so
     * unhandled attributes stay visible to the caller.
     */
    public boolean applyAttribute(SolleVikPreviousStepActionView view, String name, String value) {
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
