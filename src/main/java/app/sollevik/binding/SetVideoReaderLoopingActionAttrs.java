/*
 * Sets the looping flag and target of a video-reader looping action view from layout attributes,
 * after matches confirms the view type.
 */
package app.sollevik.binding;

import android.content.Context;
import android.view.View;

import com.ralvalor.android.sdk.dynamic_screen.view_action.SolleVikSetVideoReaderLoopingActionView;

import view.attr.AttrValueParser;
import viewbinding.AttributeBinder;

public final class SetVideoReaderLoopingActionAttrs implements AttributeBinder {

    @Override
    public boolean matches(View view) {
        return view instanceof SolleVikSetVideoReaderLoopingActionView;
    }

    @Override
    public boolean apply(View view, String property, String value) {
        // Casts without a check, relying on a prior true matches call.
        return applyAttribute((SolleVikSetVideoReaderLoopingActionView) view, property, value);
    }

    public boolean applyAttribute(SolleVikSetVideoReaderLoopingActionView view, String name, String value) {
        Context context = view.getContext();
        switch (name) {
            // The looping value is resolved with resolveBoolean and the target with resolveViewId;
            // other names return false.
            case "app:ds_setVideoReaderLooping":
                view.setVideoLooping(AttrValueParser.resolveBoolean(context, value));
                return true;
            case "app:ds_target":
                view.setTargetResId(AttrValueParser.resolveViewId(context, value));
                return true;
            default:
                return false;
        }
    }
}
