/*
 * Binds attributes onto SolleVikForgetPasswordActionView: matches checks the type, apply casts and
 * delegates, and applyAttribute handles app:ds_target and the email attribute. Both values are
 * resolved with resolveViewId and the view's Context.
 */
package app.sollevik.binding;

import android.content.Context;
import android.view.View;

import com.ralvalor.android.sdk.dynamic_screen.view_action.SolleVikForgetPasswordActionView;

import view.attr.AttrValueParser;
import viewbinding.AttributeBinder;

public final class ForgetPasswordActionBinder implements AttributeBinder {
    @Override
    public boolean matches(View view) {
        return view instanceof SolleVikForgetPasswordActionView;
    }

    /**
     * Call this only after matches has accepted the view, because the cast is unchecked.
     */
    @Override
    public boolean apply(View view, String attributeName, String value) {
        return applyAttribute((SolleVikForgetPasswordActionView) view, attributeName, value);
    }

    public boolean applyAttribute(SolleVikForgetPasswordActionView view, String attributeName, String value) {
        Context context = view.getContext();
        switch (attributeName) {
            case "app:ds_target":
                view.setTargetResId(AttrValueParser.resolveViewId(context, value));
                return true;
            case "app:ds_forgetPasswordActionEmail":
                view.setEmail(AttrValueParser.resolveViewId(context, value));
                return true;
            // Names other than the two cases return false and no setter is called.
            default:
                return false;
        }
    }
}
