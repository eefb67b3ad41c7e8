/*
 * Reads layout attributes for four image slots (the main source, background, foreground and video
 * placeholder) and turns them into one ImageChoiceAction aimed at the view whose id is given by
 * ds_target. Each slot is held in an Image with final fields that combines an optional drawable, a
 * color and a map of URLs per screen density. The constructors fill all four slots from XML, and
 * the public setters swap in modified copies. onFinishInflate resolves each Image to a single
 * image source and adds the next-action candidates and filter taken from the child views. Because
 * the action is built only there, setters take effect only if called before it runs, and getAction
 * fails until then.
 */
package com.ralvalor.android.sdk.dynamic_screen.view_action;

import actions.Action;
import actions.ImageChoiceAction;

import app.di.AppContainer;

import app.density.ImageDensityConstants.Density;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.AttrRes;
import androidx.annotation.ColorInt;
import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ralvalor.android.sdk.dynamic_screen.R.styleable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SolleVikImageSetActionView extends ViewGroup implements SolleVikActionView {

    /**
     * The value is "ds_target", the name of the shared target attribute read into targetResId, not
     * the constant's own name.
     */
    public static final String ds_imageSetActionTarget = "ds_target";

    /**
     * These are the attribute names for the src slot: one for a drawable or color, one for a URL
     * without density, and one URL per density from mdpi to xxxhdpi. The background, foreground
     * and video placeholder groups below follow the same pattern. extractAttributes reads through
     * the generated styleable indexes, not through these strings.
     */
    public static final String ds_imageSetSrc = "ds_imageSetSrc";
    public static final String ds_imageSetSrcUrl = "ds_imageSetSrcUrl";
    public static final String ds_imageSetSrcMdpiUrl = "ds_imageSetSrcMdpiUrl";
    public static final String ds_imageSetSrcHdpiUrl = "ds_imageSetSrcHdpiUrl";
    public static final String ds_imageSetSrcXhdpiUrl = "ds_imageSetSrcXhdpiUrl";
    public static final String ds_imageSetSrcXxhdpiUrl = "ds_imageSetSrcXxhdpiUrl";
    public static final String ds_imageSetSrcXxxhdpiUrl = "ds_imageSetSrcXxxhdpiUrl";

    public static final String ds_imageSetBackground = "ds_imageSetBackground";
    public static final String ds_imageSetBackgroundUrl = "ds_imageSetBackgroundUrl";
    public static final String ds_imageSetBackgroundMdpiUrl = "ds_imageSetBackgroundMdpiUrl";
    public static final String ds_imageSetBackgroundHdpiUrl = "ds_imageSetBackgroundHdpiUrl";
    public static final String ds_imageSetBackgroundXhdpiUrl = "ds_imageSetBackgroundXhdpiUrl";
    public static final String ds_imageSetBackgroundXxhdpiUrl = "ds_imageSetBackgroundXxhdpiUrl";
    public static final String ds_imageSetBackgroundXxxhdpiUrl = "ds_imageSetBackgroundXxxhdpiUrl";

    public static final String ds_imageSetForeground = "ds_imageSetForeground";
    public static final String ds_imageSetForegroundUrl = "ds_imageSetForegroundUrl";
    public static final String ds_imageSetForegroundMdpiUrl = "ds_imageSetForegroundMdpiUrl";
    public static final String ds_imageSetForegroundHdpiUrl = "ds_imageSetForegroundHdpiUrl";
    public static final String ds_imageSetForegroundXhdpiUrl = "ds_imageSetForegroundXhdpiUrl";
    public static final String ds_imageSetForegroundXxhdpiUrl = "ds_imageSetForegroundXxhdpiUrl";
    public static final String ds_imageSetForegroundXxxhdpiUrl = "ds_imageSetForegroundXxxhdpiUrl";

    public static final String ds_imageSetVideoPlaceholderSrc = "ds_imageSetVideoPlaceholderSrc";
    public static final String ds_imageSetVideoPlaceholderSrcUrl = "ds_imageSetVideoPlaceholderSrcUrl";
    public static final String ds_imageSetVideoPlaceholderSrcMdpiUrl = "ds_imageSetVideoPlaceholderSrcMdpiUrl";
    public static final String ds_imageSetVideoPlaceholderSrcHdpiUrl = "ds_imageSetVideoPlaceholderSrcHdpiUrl";
    public static final String ds_imageSetVideoPlaceholderSrcXhdpiUrl = "ds_imageSetVideoPlaceholderSrcXhdpiUrl";
    public static final String ds_imageSetVideoPlaceholderSrcXxhdpiUrl = "ds_imageSetVideoPlaceholderSrcXxhdpiUrl";
    public static final String ds_imageSetVideoPlaceholderSrcXxxhdpiUrl = "ds_imageSetVideoPlaceholderSrcXxxhdpiUrl";

    /**
     * Value for one slot whose fields are final; each copyWith returns a new instance and leaves
     * the receiver unchanged.
     */
    private static final class Image {
        @Nullable private final Drawable drawable;
        @ColorInt private final int color;
        /**
         * Only densities that were actually supplied have a key, and createSrcFromFields relies on
         * containsKey, so a missing key means no URL for that density.
         */
        private final Map<Density, String> densityToUrl = new HashMap<>();

        /**
         * putAll copies the entries, so later changes to the caller's map do not reach this Image.
         */
        private Image(@Nullable Drawable drawable, @ColorInt int color, Map<Density, String> densityToUrl) {
            this.drawable = drawable;
            this.color = color;
            this.densityToUrl.putAll(densityToUrl);
        }

        public Image copyWith(@ColorInt int newColor) {
            return new Image(drawable, newColor, densityToUrl);
        }

        public Image copyWith(Drawable newDrawable) {
            return new Image(newDrawable, color, densityToUrl);
        }

        /**
         * Copies the map before adding, so the receiver's URLs stay untouched; a URL already
         * present for the same density is overwritten in the copy.
         */
        public Image copyWith(Density newDensity, String newUrl) {
            final Map<Density, String> newDensityToUrl = new HashMap<>(densityToUrl);
            newDensityToUrl.put(newDensity, newUrl);
            return new Image(drawable, color, newDensityToUrl);
        }

        /**
         * Resolves the slot by precedence. A drawable wins outright. In edit mode the color is
         * used and no URL is looked up. Otherwise a density-matched URL is used, and if none
         * matches, the color again. With no drawable, no URL and no color attribute, the color is
         * 0 and the result is ResIdImage(0).
         */
        private ImageChoiceAction.ImageSource createSrcFromFields(boolean isEditMode) {
            if (drawable != null) {
                return new ImageChoiceAction.DrawableImage(drawable);
            }
            if (isEditMode) {
                return new ImageChoiceAction.ResIdImage(color);
            }

            // Ordered from highest to lowest, so the scan below starts at the device density and
            // only walks downward; Default comes last as the final fallback.
            final Density[] orderedDensities = {
                    Density.Xxxhdpi,
                    Density.Xxhdpi,
                    Density.Xhdpi,
                    Density.Hdpi,
                    Density.Mdpi,
                    Density.Default
            };
            // Read on every call, so the density in effect when onFinishInflate runs decides which
            // URL is chosen.
            final Density density = AppContainer.getDisplayDensity().getDensity();

            // Use the URL of the device density, or else of the closest lower density that has one.
            boolean isStillLargeDensity = false;
            // Example: a device at Xhdpi with URLs only for Mdpi and Default. Xxxhdpi and Xxhdpi
            // are skipped because the flag is still off. Xhdpi turns it on but has no URL, Hdpi
            // has none, and Mdpi returns its URL, so Default is never reached. A URL for a higher
            // density is never used on a lower-density device. If the device density is none of
            // the six listed, the flag never turns on and the color is returned.
            for (final Density candidate : orderedDensities) {
                if (!isStillLargeDensity && candidate == density) {
                    isStillLargeDensity = true;
                }

                if (isStillLargeDensity && densityToUrl.containsKey(candidate)) {
                    return new ImageChoiceAction.UrlImage(densityToUrl.get(candidate));
                }
            }

            // Reached when no URL exists at or below the device density, or when the device
            // density is outside the list.
            return new ImageChoiceAction.ResIdImage(color);
        }

        /**
         * Static entry point used by onFinishInflate for each slot; it dereferences src, so a null
         * Image would throw here.
         */
        static ImageChoiceAction.ImageSource createSrc(Image src, boolean isEditMode) {
            return src.createSrcFromFields(isEditMode);
        }

        static int getColor(Image src) {
            return src.color;
        }

        /**
         * Used with getColor by the drawable setters to carry color and URLs into the replacement
         * Image. This returns the live map rather than a copy, and the Image constructor copies it
         * again.
         */
        static Map getDensityToUrl(Image src) {
            return src.densityToUrl;
        }
    }

    /**
     * Id of the view the action acts on; 0 when ds_target is absent.
     */
    @IdRes private int targetResId;

    /**
     * One Image per slot. Each is assigned by every constructor through extractAttributes, and the
     * setters replace it with a new Image rather than changing it.
     */
    private Image srcImage;
    private Image backgroundImage;
    private Image foregroundImage;
    private Image videoPlaceholderSrcImage;

    /**
     * Null until onFinishInflate, which is how getAction detects a premature call.
     */
    private ImageChoiceAction action;

    /**
     * Every constructor runs extractAttributes right after super, so all four slot fields hold an
     * Image before any setter can be called.
     */
    public SolleVikImageSetActionView(Context context) {
        super(context);
        extractAttributes(context, null, 0);
    }

    public SolleVikImageSetActionView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        extractAttributes(context, attrs, 0);
    }

    public SolleVikImageSetActionView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        extractAttributes(context, attrs, defStyleAttr);
    }

    private void extractAttributes(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        // 0 means no fallback style resource; only the AttributeSet, defStyleAttr and the theme
        // are consulted.
        final int defaultStyle = 0;
        final TypedArray typedArray = context.obtainStyledAttributes(attrs, styleable.SolleVikImageSetActionView, defStyleAttr, defaultStyle);

        targetResId = typedArray.getResourceId(styleable.SolleVikImageSetActionView_ds_target, 0);

        // Src image
        final Map<Density, Integer> srcImageDensityToAttrId = new HashMap<>();
        srcImageDensityToAttrId.put(Density.Default, styleable.SolleVikImageSetActionView_ds_imageSetSrcUrl);
        srcImageDensityToAttrId.put(Density.Mdpi, styleable.SolleVikImageSetActionView_ds_imageSetSrcMdpiUrl);
        srcImageDensityToAttrId.put(Density.Hdpi, styleable.SolleVikImageSetActionView_ds_imageSetSrcHdpiUrl);
        srcImageDensityToAttrId.put(Density.Xhdpi, styleable.SolleVikImageSetActionView_ds_imageSetSrcXhdpiUrl);
        srcImageDensityToAttrId.put(Density.Xxhdpi, styleable.SolleVikImageSetActionView_ds_imageSetSrcXxhdpiUrl);
        srcImageDensityToAttrId.put(Density.Xxxhdpi, styleable.SolleVikImageSetActionView_ds_imageSetSrcXxxhdpiUrl);
        // The same attribute feeds both the drawable and the color, so one XML value may be either
        // a drawable reference or a color; getColorOrZero yields 0 when it is not a color.
        srcImage = new Image(
                typedArray.getDrawable(styleable.SolleVikImageSetActionView_ds_imageSetSrc),
                getColorOrZero(typedArray, styleable.SolleVikImageSetActionView_ds_imageSetSrc),
                createDensityToUrlFromAttrs(typedArray, srcImageDensityToAttrId)
        );

        // Background image
        final Map<Density, Integer> backgroundImageDensityToAttrId = new HashMap<>();
        backgroundImageDensityToAttrId.put(Density.Default, styleable.SolleVikImageSetActionView_ds_imageSetBackgroundUrl);
        backgroundImageDensityToAttrId.put(Density.Mdpi, styleable.SolleVikImageSetActionView_ds_imageSetBackgroundMdpiUrl);
        backgroundImageDensityToAttrId.put(Density.Hdpi, styleable.SolleVikImageSetActionView_ds_imageSetBackgroundHdpiUrl);
        backgroundImageDensityToAttrId.put(Density.Xhdpi, styleable.SolleVikImageSetActionView_ds_imageSetBackgroundXhdpiUrl);
        backgroundImageDensityToAttrId.put(Density.Xxhdpi, styleable.SolleVikImageSetActionView_ds_imageSetBackgroundXxhdpiUrl);
        backgroundImageDensityToAttrId.put(Density.Xxxhdpi, styleable.SolleVikImageSetActionView_ds_imageSetBackgroundXxxhdpiUrl);
        backgroundImage = new Image(
                typedArray.getDrawable(styleable.SolleVikImageSetActionView_ds_imageSetBackground),
                getColorOrZero(typedArray, styleable.SolleVikImageSetActionView_ds_imageSetBackground),
                createDensityToUrlFromAttrs(typedArray, backgroundImageDensityToAttrId)
        );

        // Front image
        final Map<Density, Integer> foregroundImageDensityToAttrId = new HashMap<>();
        foregroundImageDensityToAttrId.put(Density.Default, styleable.SolleVikImageSetActionView_ds_imageSetForegroundUrl);
        foregroundImageDensityToAttrId.put(Density.Mdpi, styleable.SolleVikImageSetActionView_ds_imageSetForegroundMdpiUrl);
        foregroundImageDensityToAttrId.put(Density.Hdpi, styleable.SolleVikImageSetActionView_ds_imageSetForegroundHdpiUrl);
        foregroundImageDensityToAttrId.put(Density.Xhdpi, styleable.SolleVikImageSetActionView_ds_imageSetForegroundXhdpiUrl);
        foregroundImageDensityToAttrId.put(Density.Xxhdpi, styleable.SolleVikImageSetActionView_ds_imageSetForegroundXxhdpiUrl);
        foregroundImageDensityToAttrId.put(Density.Xxxhdpi, styleable.SolleVikImageSetActionView_ds_imageSetForegroundXxxhdpiUrl);
        foregroundImage = new Image(
                typedArray.getDrawable(styleable.SolleVikImageSetActionView_ds_imageSetForeground),
                getColorOrZero(typedArray, styleable.SolleVikImageSetActionView_ds_imageSetForeground),
                createDensityToUrlFromAttrs(typedArray, foregroundImageDensityToAttrId)
        );

        // Video placeholder image
        final Map<Density, Integer> vplaceholderDensityToAttrId = new HashMap<>();
        vplaceholderDensityToAttrId.put(Density.Default, styleable.SolleVikImageSetActionView_ds_imageSetVideoPlaceholderSrcUrl);
        vplaceholderDensityToAttrId.put(Density.Mdpi, styleable.SolleVikImageSetActionView_ds_imageSetVideoPlaceholderSrcMdpiUrl);
        vplaceholderDensityToAttrId.put(Density.Hdpi, styleable.SolleVikImageSetActionView_ds_imageSetVideoPlaceholderSrcHdpiUrl);
        vplaceholderDensityToAttrId.put(Density.Xhdpi, styleable.SolleVikImageSetActionView_ds_imageSetVideoPlaceholderSrcXhdpiUrl);
        vplaceholderDensityToAttrId.put(Density.Xxhdpi, styleable.SolleVikImageSetActionView_ds_imageSetVideoPlaceholderSrcXxhdpiUrl);
        vplaceholderDensityToAttrId.put(Density.Xxxhdpi, styleable.SolleVikImageSetActionView_ds_imageSetVideoPlaceholderSrcXxxhdpiUrl);
        videoPlaceholderSrcImage = new Image(
                typedArray.getDrawable(styleable.SolleVikImageSetActionView_ds_imageSetVideoPlaceholderSrc),
                getColorOrZero(typedArray, styleable.SolleVikImageSetActionView_ds_imageSetVideoPlaceholderSrc),
                createDensityToUrlFromAttrs(typedArray, vplaceholderDensityToAttrId)
        );

        // Must stay after the last read, since the recycled TypedArray may not be used again.
        typedArray.recycle();
    }

    /**
     * A drawable reference, such as a bitmap, holds no color and reads as 0; the drawable read from
     * the same attribute carries it.
     */
    private static int getColorOrZero(TypedArray typedArray, int index) {
        try {
            // An absent attribute returns the default 0 without throwing; the catch only covers
            // values that are present but not convertible to a color.
            return typedArray.getColor(index, 0);
        } catch (UnsupportedOperationException | Resources.NotFoundException e) {
            return 0;
        }
    }

    /**
     * Builds one slot's URL map by reading each density's string attribute. Unset attributes
     * return null and are left out, so containsKey in createSrcFromFields is true only for
     * densities the layout supplied. An attribute set to an empty string is kept as an empty URL.
     */
    private Map<Density, String> createDensityToUrlFromAttrs(
            final TypedArray attrs,
            final Map<Density, Integer> densityToAttrId
    ) {
        final Map<Density, String> result = new HashMap<>();
        for (final Density density : densityToAttrId.keySet()) {
            final String url = attrs.getString(densityToAttrId.get(density));
            if (url != null) {
                result.put(density, url);
            }
        }
        return result;
    }

    /**
     * Fails fast with IllegalStateException if onFinishInflate has not yet built the action.
     */
    @Override
    public Action getAction() {
        if (action == null) {
            throw new IllegalStateException("getAction should be called after inflate");
        }
        return action;
    }

    /**
     * Builds the action once from the current field values. Setters called after this change the
     * fields but not the returned action unless onFinishInflate runs again.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Collected once, so the next-action candidates and the filter come from the same child
        // list.
        final List<View> children = SolleVikActionViewUtils.collectChildren(this);

        // Read once and shared by all four slots, so they all resolve in the same mode.
        final boolean isInEditMode = isInEditMode();

        action = new ImageChoiceAction(
                targetResId,
                Image.createSrc(srcImage, isInEditMode),
                Image.createSrc(backgroundImage, isInEditMode),
                Image.createSrc(foregroundImage, isInEditMode),
                Image.createSrc(videoPlaceholderSrcImage, isInEditMode),
                SolleVikActionViewUtils.extractNextActionCandidates(children),
                SolleVikActionViewUtils.extractFilter(children)
        );
    }

    /**
     * Child views are never positioned; they are only read in onFinishInflate for candidates and
     * filter.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Nothing to do.
    }

    /**
     * Replaces the drawable and keeps the existing color and URLs. Because a drawable wins in
     * createSrcFromFields, a non-null drawable here hides them, and null brings them back into
     * use.
     */
    public void setImageSetVideoPlaceholderSrcDrawable(final Drawable drawable) {
        if (videoPlaceholderSrcImage != null) {
            videoPlaceholderSrcImage = new Image(drawable, Image.getColor(videoPlaceholderSrcImage), Image.getDensityToUrl(videoPlaceholderSrcImage));
        } else {
            videoPlaceholderSrcImage = new Image(drawable, 0, new HashMap<Density, String>());
        }
    }

    /**
     * Adds or overwrites the URL for one density and keeps the others. Example: with only Hdpi set
     * here, an Xhdpi device falls back to that URL, while an Mdpi device ignores it and uses the
     * color.
     */
    public void setImageSetVideoPlaceholderSrcUrl(final Density density, final String url) {
        if (videoPlaceholderSrcImage != null) {
            videoPlaceholderSrcImage = videoPlaceholderSrcImage.copyWith(density, url);
        } else {
            final Map<Density, String> densityToUrl = new HashMap<>();
            densityToUrl.put(density, url);
            videoPlaceholderSrcImage = new Image(null, 0, densityToUrl);
        }
    }

    /**
     * Replaces only the color, which is used when there is no drawable and either edit mode is on
     * or no URL matches.
     */
    public void setImageSetVideoPlaceholderSrcColor(@ColorInt int rgb) {
        if (videoPlaceholderSrcImage != null) {
            videoPlaceholderSrcImage = videoPlaceholderSrcImage.copyWith(rgb);
        } else {
            videoPlaceholderSrcImage = new Image(null, rgb, new HashMap<Density, String>());
        }
    }

    /**
     * Background counterpart of the video placeholder drawable setter; color and URLs carry over.
     */
    public void setImageSetBackgroundDrawable(final Drawable drawable) {
        if (backgroundImage != null) {
            backgroundImage = new Image(drawable, Image.getColor(backgroundImage), Image.getDensityToUrl(backgroundImage));
        } else {
            backgroundImage = new Image(drawable, 0, new HashMap<Density, String>());
        }
    }

    /**
     * Sets one density's background URL per call; URLs for other densities are kept.
     */
    public void setImageSetBackgroundUrl(final Density density, final String url) {
        if (backgroundImage != null) {
            backgroundImage = backgroundImage.copyWith(density, url);
        } else {
            final Map<Density, String> densityToUrl = new HashMap<>();
            densityToUrl.put(density, url);
            backgroundImage = new Image(null, 0, densityToUrl);
        }
    }

    /**
     * Only feeds the background slot of the action; it does not paint this view.
     */
    public void setImageSetBackgroundColor(@ColorInt int rgb) {
        if (backgroundImage != null) {
            backgroundImage = backgroundImage.copyWith(rgb);
        } else {
            backgroundImage = new Image(null, rgb, new HashMap<Density, String>());
        }
    }

    /**
     * Foreground counterpart of the drawable setter; color and URLs carry over.
     */
    public void setImageSetForegroundDrawable(final Drawable drawable) {
        if (foregroundImage != null) {
            foregroundImage = new Image(drawable, Image.getColor(foregroundImage), Image.getDensityToUrl(foregroundImage));
        } else {
            foregroundImage = new Image(drawable, 0, new HashMap<Density, String>());
        }
    }

    /**
     * Sets one density's foreground URL per call, following the same fallback rules in
     * createSrcFromFields.
     */
    public void setImageSetForegroundUrl(final Density density, final String url) {
        if (foregroundImage != null) {
            foregroundImage = foregroundImage.copyWith(density, url);
        } else {
            final Map<Density, String> densityToUrl = new HashMap<>();
            densityToUrl.put(density, url);
            foregroundImage = new Image(null, 0, densityToUrl);
        }
    }

    /**
     * Foreground fallback color, used only when no drawable is set and no URL applies.
     */
    public void setImageSetForegroundColor(@ColorInt int rgb) {
        if (foregroundImage != null) {
            foregroundImage = foregroundImage.copyWith(rgb);
        } else {
            foregroundImage = new Image(null, rgb, new HashMap<Density, String>());
        }
    }

    /**
     * Main source drawable; when non-null it takes precedence over any URL or color.
     */
    public void setImageSetSrcDrawable(final Drawable drawable) {
        if (srcImage != null) {
            srcImage = new Image(drawable, Image.getColor(srcImage), Image.getDensityToUrl(srcImage));
        } else {
            srcImage = new Image(drawable, 0, new HashMap<Density, String>());
        }
    }

    /**
     * Adds or replaces the main source URL for one density.
     */
    public void setImageSetSrcUrl(final Density density, final String url) {
        if (srcImage != null) {
            srcImage = srcImage.copyWith(density, url);
        } else {
            final Map<Density, String> densityToUrl = new HashMap<>();
            densityToUrl.put(density, url);
            srcImage = new Image(null, 0, densityToUrl);
        }
    }

    /**
     * Main source fallback color, also used in edit mode when there is no drawable.
     */
    public void setImageSetSrcColor(@ColorInt int rgb) {
        if (srcImage != null) {
            srcImage = srcImage.copyWith(rgb);
        } else {
            srcImage = new Image(null, rgb, new HashMap<Density, String>());
        }
    }

    /**
     * Has effect only if called before onFinishInflate, which copies the id into the action.
     */
    public void setTargetResId(@IdRes int targetResId) {
        this.targetResId = targetResId;
    }
}
