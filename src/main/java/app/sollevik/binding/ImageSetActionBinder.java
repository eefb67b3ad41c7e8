/*
 * Binds layout attributes onto SolleVikImageSetActionView for four image slots: background,
 * foreground, src and video placeholder. Each slot has a plain attribute, resolved first as a
 * Drawable and otherwise as a color, plus six URL attributes keyed by
 * ImageDensityConstants.Density. matches checks the view type, apply casts and delegates, and
 * applyAttribute resolves values with the view's Context. The plain attributes rely on switch
 * fall-through into their default-density URL case, so the order of the cases is part of the
 * behaviour.
 */
package app.sollevik.binding;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.ralvalor.android.sdk.dynamic_screen.view_action.SolleVikImageSetActionView;

import app.density.ImageDensityConstants;
import view.attr.AttrValueParser;
import viewbinding.AttributeBinder;

public final class ImageSetActionBinder implements AttributeBinder {
    @Override
    public boolean matches(View view) {
        return view instanceof SolleVikImageSetActionView;
    }

    /**
     * The cast is unchecked, so call this only after matches has accepted the view.
     */
    @Override
    public boolean apply(View view, String attributeName, String value) {
        return applyAttribute((SolleVikImageSetActionView) view, attributeName, value);
    }

    /**
     * Returns true for each of the twenty-nine named cases and false otherwise; a null
     * attributeName throws NullPointerException from the string switch.
     */
    public boolean applyAttribute(SolleVikImageSetActionView view, String attributeName, String value) {
        // The Context is read once and used by every resolver, including the two or three resolver
        // calls made by a plain slot case.
        Context context = view.getContext();
        switch (attributeName) {
            // The target is resolved with resolveViewId, unlike the image attributes.
            case "app:ds_target":
                view.setTargetResId(AttrValueParser.resolveViewId(context, value));
                return true;
            // There are two outcomes. A non-null Drawable is set on its own and the method returns
            // at once. A null result sets the resolveColor value and then reaches the next case,
            // so the same input gives the view both a color and a default URL.
            case "app:ds_imageSetBackground":
                // Each slot uses its own local name because all cases share one switch scope, and
                // reusing a name in another case would not compile.
                Drawable backgroundDrawable = AttrValueParser.resolveDrawable(context, value);
                if (backgroundDrawable != null) {
                    view.setImageSetBackgroundDrawable(backgroundDrawable);
                    return true;
                } else {
                    view.setImageSetBackgroundColor(AttrValueParser.resolveColor(context, value));
                }
                // falls through: the value is also applied as the default-density URL
            case "app:ds_imageSetBackgroundUrl":
                // This line is reached directly for app:ds_imageSetBackgroundUrl, or by
                // fall-through from the plain background case when no Drawable resolved.
                view.setImageSetBackgroundUrl(ImageDensityConstants.Density.Default, AttrValueParser.resolveString(context, value));
                return true;
            // The density-specific URL cases never touch the Drawable or color setters.
            case "app:ds_imageSetBackgroundMdpiUrl":
                view.setImageSetBackgroundUrl(ImageDensityConstants.Density.Mdpi, AttrValueParser.resolveString(context, value));
                return true;
            // Each density case is independent and returns immediately, so setting several
            // densities takes one attribute per density.
            case "app:ds_imageSetBackgroundHdpiUrl":
                view.setImageSetBackgroundUrl(ImageDensityConstants.Density.Hdpi, AttrValueParser.resolveString(context, value));
                return true;
            case "app:ds_imageSetBackgroundXhdpiUrl":
                view.setImageSetBackgroundUrl(ImageDensityConstants.Density.Xhdpi, AttrValueParser.resolveString(context, value));
                return true;
            case "app:ds_imageSetBackgroundXxhdpiUrl":
                view.setImageSetBackgroundUrl(ImageDensityConstants.Density.Xxhdpi, AttrValueParser.resolveString(context, value));
                return true;
            case "app:ds_imageSetBackgroundXxxhdpiUrl":
                view.setImageSetBackgroundUrl(ImageDensityConstants.Density.Xxxhdpi, AttrValueParser.resolveString(context, value));
                return true;
            // The foreground slot uses the same drawable-then-color logic as the background case.
            case "app:ds_imageSetForeground":
                Drawable foregroundDrawable = AttrValueParser.resolveDrawable(context, value);
                if (foregroundDrawable != null) {
                    view.setImageSetForegroundDrawable(foregroundDrawable);
                    return true;
                } else {
                    view.setImageSetForegroundColor(AttrValueParser.resolveColor(context, value));
                }
                // falls through: the value is also applied as the default-density URL
            case "app:ds_imageSetForegroundUrl":
                view.setImageSetForegroundUrl(ImageDensityConstants.Density.Default, AttrValueParser.resolveString(context, value));
                return true;
            case "app:ds_imageSetForegroundMdpiUrl":
                view.setImageSetForegroundUrl(ImageDensityConstants.Density.Mdpi, AttrValueParser.resolveString(context, value));
                return true;
            case "app:ds_imageSetForegroundHdpiUrl":
                view.setImageSetForegroundUrl(ImageDensityConstants.Density.Hdpi, AttrValueParser.resolveString(context, value));
                return true;
            case "app:ds_imageSetForegroundXhdpiUrl":
                view.setImageSetForegroundUrl(ImageDensityConstants.Density.Xhdpi, AttrValueParser.resolveString(context, value));
                return true;
            case "app:ds_imageSetForegroundXxhdpiUrl":
                view.setImageSetForegroundUrl(ImageDensityConstants.Density.Xxhdpi, AttrValueParser.resolveString(context, value));
                return true;
            case "app:ds_imageSetForegroundXxxhdpiUrl":
                view.setImageSetForegroundUrl(ImageDensityConstants.Density.Xxxhdpi, AttrValueParser.resolveString(context, value));
                return true;
            // For the src slot a Drawable wins outright; otherwise the view gets a color plus a
            // default URL.
            case "app:ds_imageSetSrc":
                Drawable srcDrawable = AttrValueParser.resolveDrawable(context, value);
                if (srcDrawable != null) {
                    view.setImageSetSrcDrawable(srcDrawable);
                    return true;
                } else {
                    view.setImageSetSrcColor(AttrValueParser.resolveColor(context, value));
                }
                // falls through: the value is also applied as the default-density URL
            case "app:ds_imageSetSrcUrl":
                view.setImageSetSrcUrl(ImageDensityConstants.Density.Default, AttrValueParser.resolveString(context, value));
                return true;
            case "app:ds_imageSetSrcMdpiUrl":
                view.setImageSetSrcUrl(ImageDensityConstants.Density.Mdpi, AttrValueParser.resolveString(context, value));
                return true;
            case "app:ds_imageSetSrcHdpiUrl":
                view.setImageSetSrcUrl(ImageDensityConstants.Density.Hdpi, AttrValueParser.resolveString(context, value));
                return true;
            case "app:ds_imageSetSrcXhdpiUrl":
                view.setImageSetSrcUrl(ImageDensityConstants.Density.Xhdpi, AttrValueParser.resolveString(context, value));
                return true;
            case "app:ds_imageSetSrcXxhdpiUrl":
                view.setImageSetSrcUrl(ImageDensityConstants.Density.Xxhdpi, AttrValueParser.resolveString(context, value));
                return true;
            case "app:ds_imageSetSrcXxxhdpiUrl":
                view.setImageSetSrcUrl(ImageDensityConstants.Density.Xxxhdpi, AttrValueParser.resolveString(context, value));
                return true;
            // The video placeholder slot follows the same two-outcome pattern; with a null
            // Drawable the color setter runs first, then the default URL setter.
            case "app:ds_imageSetVideoPlaceholderSrc":
                Drawable videoPlaceholderSrcDrawable = AttrValueParser.resolveDrawable(context, value);
                if (videoPlaceholderSrcDrawable != null) {
                    view.setImageSetVideoPlaceholderSrcDrawable(videoPlaceholderSrcDrawable);
                    return true;
                } else {
                    view.setImageSetVideoPlaceholderSrcColor(AttrValueParser.resolveColor(context, value));
                }
                // falls through: the value is also applied as the default-density URL
            case "app:ds_imageSetVideoPlaceholderSrcUrl":
                view.setImageSetVideoPlaceholderSrcUrl(ImageDensityConstants.Density.Default, AttrValueParser.resolveString(context, value));
                return true;
            case "app:ds_imageSetVideoPlaceholderSrcMdpiUrl":
                view.setImageSetVideoPlaceholderSrcUrl(ImageDensityConstants.Density.Mdpi, AttrValueParser.resolveString(context, value));
                return true;
            case "app:ds_imageSetVideoPlaceholderSrcHdpiUrl":
                view.setImageSetVideoPlaceholderSrcUrl(ImageDensityConstants.Density.Hdpi, AttrValueParser.resolveString(context, value));
                return true;
            case "app:ds_imageSetVideoPlaceholderSrcXhdpiUrl":
                view.setImageSetVideoPlaceholderSrcUrl(ImageDensityConstants.Density.Xhdpi, AttrValueParser.resolveString(context, value));
                return true;
            case "app:ds_imageSetVideoPlaceholderSrcXxhdpiUrl":
                view.setImageSetVideoPlaceholderSrcUrl(ImageDensityConstants.Density.Xxhdpi, AttrValueParser.resolveString(context, value));
                return true;
            case "app:ds_imageSetVideoPlaceholderSrcXxxhdpiUrl":
                // Xxxhdpi is the highest density handled, and no case covers ldpi.
                view.setImageSetVideoPlaceholderSrcUrl(ImageDensityConstants.Density.Xxxhdpi, AttrValueParser.resolveString(context, value));
                return true;
            // Unknown names return false and no setter is called.
            default:
                return false;
        }
    }
}
