/*
 * Binds layout attributes onto SolleVikAdsRewardActionView instances: matches recognises the view
 * type, apply casts and hands off to applyAttribute, and applyAttribute resolves its one supported
 * attribute, app:ds_target, through AttrValueParser using the view's own Context.
 */
package app.sollevik.binding;

import android.content.Context;
import android.view.View;

import com.ralvalor.android.sdk.dynamic_screen.view_action.SolleVikAdsRewardActionView;

import view.attr.AttrValueParser;
import viewbinding.AttributeBinder;

public final class AdsRewardActionBinder implements AttributeBinder {
    @Override
    public boolean matches(View view) {
        return view instanceof SolleVikAdsRewardActionView;
    }

    /**
     * Callers must check matches first, because this unchecked cast throws ClassCastException for
     * any other view.
     */
    @Override
    public boolean apply(View view, String attributeName, String value) {
        return applyAttribute((SolleVikAdsRewardActionView) view, attributeName, value);
    }

    public boolean applyAttribute(SolleVikAdsRewardActionView view, String attributeName, String value) {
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
