/*
 * Maps five bounce-animation attribute names onto setters of a SolleVikBounceFrameLayout. matches
 * checks the view type, apply casts the view and forwards it to applyTypedAttribute, and each case
 * resolves the raw text through AttrValueParser before calling exactly one setter. A true result
 * means the attribute was consumed. Unknown names return false and leave the view untouched.
 */
package app.sollevik.attributes;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.ralvalor.android.sdk.dynamic_screen.view.SolleVikBounceFrameLayout;

import viewbinding.AttributeBinder;
import view.attr.AttrValueParser;

/**
 * Applies the bounce animation attributes to a SolleVikBounceFrameLayout, one setter per
 * attribute.
 */
public final class BounceFrameLayoutAttributeHandler implements AttributeBinder {


    @Override
    public boolean matches(@NonNull View view) {
        return view instanceof SolleVikBounceFrameLayout;
    }

    @Override
    public boolean apply(@NonNull View view, @NonNull String attr, @NonNull String raw) {
        // This cast has no check of its own, so matches must already have returned true for this
        // view. Otherwise the call throws ClassCastException.
        return applyTypedAttribute((SolleVikBounceFrameLayout) view, attr, raw);
    }

    public boolean applyTypedAttribute(@NonNull SolleVikBounceFrameLayout v, @NonNull String attr, @NonNull String raw) {
        Context ctx = v.getContext();
        switch (attr) {
            case "app:ds_bounceFrameLayoutOffsetDurationMillis": {
                // The two durations and the repetition count are resolved as ints. The two scale
                // percentages are resolved as floats, so a value such as "0.9" is only kept whole
                // by those two cases.
                int value = AttrValueParser.resolveIntegerValue(ctx, raw);
                v.setOffsetDurationMillis(value);
                return true;
            }
            case "app:ds_bounceFrameLayoutBounceRepetition": {
                int value = AttrValueParser.resolveIntegerValue(ctx, raw);
                v.setBounceRepetition(value);
                return true;
            }
            case "app:ds_bounceFrameLayoutScalePercent1": {
                float value = AttrValueParser.resolveFloatValue(ctx, raw);
                v.setScalePercent1(value);
                return true;
            }
            case "app:ds_bounceFrameLayoutScalePercent2": {
                float value = AttrValueParser.resolveFloatValue(ctx, raw);
                v.setScalePercent2(value);
                return true;
            }
            case "app:ds_bounceFrameLayoutGrowDurationMillis": {
                int value = AttrValueParser.resolveIntegerValue(ctx, raw);
                v.setGrowDurationMillis(value);
                return true;
            }
            default:
                // Returning false lets the caller know that this handler did not use the
                // attribute.
                return false;
        }
    }
}
