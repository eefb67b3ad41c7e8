/*
 * Binds layout attributes onto SolleVikDrawableSetActionView and maps each URL attribute to one of
 * three image slots (background, foreground, src) and one of six densities. matches checks the
 * view type, apply casts and delegates, and applyAttribute resolves every URL value as a plain
 * string. It then passes that string to the slot setter together with an
 * ImageDensityConstants.Density constant. The switch has nineteen named cases, the target id plus
 * eighteen slot and density pairs, and anything else returns false.
 */
package app.sollevik.binding;

import android.content.Context;
import android.view.View;

import com.ralvalor.android.sdk.dynamic_screen.view_action.SolleVikDrawableSetActionView;

import app.density.ImageDensityConstants;
import view.attr.AttrValueParser;
import viewbinding.AttributeBinder;

public final class DrawableSetActionBinder implements AttributeBinder {
    @Override
    public boolean matches(View view) {
        return view instanceof SolleVikDrawableSetActionView;
    }

    /**
     * The cast is unchecked, so matches must have returned true for this view.
     */
    @Override
    public boolean apply(View view, String attributeName, String value) {
        return applyAttribute((SolleVikDrawableSetActionView) view, attributeName, value);
    }

    /**
     * Every URL case follows the same pattern, with the attribute suffix choosing the Density
     * constant. For example, app:ds_drawableSetBackgroundHdpiUrl becomes
     * setImageSetBackgroundUrl(Density.Hdpi, resolved string). Supporting another density means
     * adding one case per slot.
     */
    public boolean applyAttribute(SolleVikDrawableSetActionView view, String attributeName, String value) {
        // The Context is read once before the switch and shared by every resolver call.
        Context context = view.getContext();
        switch (attributeName) {
            // The target id is resolved with resolveViewId, unlike the URL cases, which use
            // resolveString.
            case "app:ds_target":
                view.setTargetResId(AttrValueParser.resolveViewId(context, value));
                return true;
            // The name without a density infix maps to Density.Default, not to any specific
            // bucket.
            case "app:ds_drawableSetBackgroundUrl":
                view.setImageSetBackgroundUrl(ImageDensityConstants.Density.Default, AttrValueParser.resolveString(context, value));
                return true;
            // Values are not checked as URLs here; whatever resolveString returns is passed
            // straight to the setter.
            case "app:ds_drawableSetBackgroundMdpiUrl":
                view.setImageSetBackgroundUrl(ImageDensityConstants.Density.Mdpi, AttrValueParser.resolveString(context, value));
                return true;
            case "app:ds_drawableSetBackgroundHdpiUrl":
                view.setImageSetBackgroundUrl(ImageDensityConstants.Density.Hdpi, AttrValueParser.resolveString(context, value));
                return true;
            case "app:ds_drawableSetBackgroundXhdpiUrl":
                view.setImageSetBackgroundUrl(ImageDensityConstants.Density.Xhdpi, AttrValueParser.resolveString(context, value));
                return true;
            case "app:ds_drawableSetBackgroundXxhdpiUrl":
                view.setImageSetBackgroundUrl(ImageDensityConstants.Density.Xxhdpi, AttrValueParser.resolveString(context, value));
                return true;
            case "app:ds_drawableSetBackgroundXxxhdpiUrl":
                view.setImageSetBackgroundUrl(ImageDensityConstants.Density.Xxxhdpi, AttrValueParser.resolveString(context, value));
                return true;
            // The foreground cases mirror the background cases above and differ only in the setter
            // they call.
            case "app:ds_drawableSetForegroundUrl":
                view.setImageSetForegroundUrl(ImageDensityConstants.Density.Default, AttrValueParser.resolveString(context, value));
                return true;
            case "app:ds_drawableSetForegroundMdpiUrl":
                view.setImageSetForegroundUrl(ImageDensityConstants.Density.Mdpi, AttrValueParser.resolveString(context, value));
                return true;
            case "app:ds_drawableSetForegroundHdpiUrl":
                view.setImageSetForegroundUrl(ImageDensityConstants.Density.Hdpi, AttrValueParser.resolveString(context, value));
                return true;
            case "app:ds_drawableSetForegroundXhdpiUrl":
                view.setImageSetForegroundUrl(ImageDensityConstants.Density.Xhdpi, AttrValueParser.resolveString(context, value));
                return true;
            case "app:ds_drawableSetForegroundXxhdpiUrl":
                view.setImageSetForegroundUrl(ImageDensityConstants.Density.Xxhdpi, AttrValueParser.resolveString(context, value));
                return true;
            // Xxxhdpi is the last density in each group, and no case handles ldpi or any other
            // bucket.
            case "app:ds_drawableSetForegroundXxxhdpiUrl":
                view.setImageSetForegroundUrl(ImageDensityConstants.Density.Xxxhdpi, AttrValueParser.resolveString(context, value));
                return true;
            // The src cases repeat the same six-density layout for the view's source image.
            case "app:ds_drawableSetSrcUrl":
                view.setImageSetSrcUrl(ImageDensityConstants.Density.Default, AttrValueParser.resolveString(context, value));
                return true;
            case "app:ds_drawableSetSrcMdpiUrl":
                view.setImageSetSrcUrl(ImageDensityConstants.Density.Mdpi, AttrValueParser.resolveString(context, value));
                return true;
            case "app:ds_drawableSetSrcHdpiUrl":
                view.setImageSetSrcUrl(ImageDensityConstants.Density.Hdpi, AttrValueParser.resolveString(context, value));
                return true;
            case "app:ds_drawableSetSrcXhdpiUrl":
                view.setImageSetSrcUrl(ImageDensityConstants.Density.Xhdpi, AttrValueParser.resolveString(context, value));
                return true;
            case "app:ds_drawableSetSrcXxhdpiUrl":
                view.setImageSetSrcUrl(ImageDensityConstants.Density.Xxhdpi, AttrValueParser.resolveString(context, value));
                return true;
            case "app:ds_drawableSetSrcXxxhdpiUrl":
                view.setImageSetSrcUrl(ImageDensityConstants.Density.Xxxhdpi, AttrValueParser.resolveString(context, value));
                return true;
            // Unknown names return false without touching the view, and this includes image
            // attributes that lack the Url suffix.
            default:
                return false;
        }
    }
}
