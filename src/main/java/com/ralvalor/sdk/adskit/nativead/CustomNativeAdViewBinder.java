/*
 * Holds the Android layout resource and the view ids that a custom native ad layout uses for each
 * ad asset: title, body, star rating, advertiser, icon, media, options and call to action.
 * Instances come only from Builder.build, because the constructor is private. The builder collects
 * view ids through chained setters, and build copies them along with the layout id passed in.
 * After construction the binder exposes only getters, so its values do not change. The Keep
 * annotation stops code shrinking from removing or renaming the class.
 */
package com.ralvalor.sdk.adskit.nativead;

import androidx.annotation.IdRes;
import androidx.annotation.Keep;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;

/**
 * Custom native ad binder.
 */
@Keep
public class CustomNativeAdViewBinder {
    /**
     * No initializer; the constructor always sets it from the layout passed to build.
     */
    @LayoutRes
    private int nativeLayout ;

    /**
     * The -1 initializers on these view ids never survive: the constructor overwrites each one
     * from the Builder, whose fields default to 0, so a view the caller never set is reported as
     * 0.
     */
    @IdRes
    private int titleTextView = - 1;

    @IdRes
    private int bodyTextView = - 1;

    @IdRes
    private int starRatingContentView  = - 1;

    @IdRes
    private int advertiserTextView = - 1;

    @IdRes
    private int iconImageView = - 1;

    @IdRes
    private int mediaContentView = - 1;

    @IdRes
    private int optionsContentView = - 1;

    @IdRes
    private int callToActionView = - 1;

    /**
     * getter for callToActionView id
     */
    public int getCallToActionView() {
        // Like the other view getters, returns the id copied at build time, or 0 if the matching
        // builder setter was never called.
        return callToActionView;
    }

    /**
     * getter for optionsContentView id
     */
    public int getOptionsContentView() {
        return optionsContentView;
    }

    /**
     * getter for mediaContentView id
     */
    public int getMediaContentView() {
        return mediaContentView;
    }

    /**
     * getter for iconImageView id
     */
    public int getIconImageView() {
        return iconImageView;
    }

    /**
     * getter for advertiserTextView id
     */
    public int getAdvertiserTextView() {
        return advertiserTextView;
    }

    /**
     * getter for starRatingContentView id
     */
    public int getStarRatingContentView() {
        return starRatingContentView;
    }

    /**
     * getter for bodyTextView id
     */
    public int getBodyTextView() {
        return bodyTextView;
    }

    /**
     * getter for titleTextView id
     */
    public int getTitleTextView() {
        return titleTextView;
    }

    /**
     * getter for nativeLayout id
     */
    public int getNativeLayout() {
        // Returns the layout id given to build; no default applies.
        return nativeLayout;
    }

    /**
     * Copies each builder field by value, so calling builder setters after build does not change
     * this binder.
     */
    private CustomNativeAdViewBinder(@LayoutRes int layout, CustomNativeAdViewBinder.Builder builder) {
        this.nativeLayout = layout;
        this.titleTextView = builder.titleTextView;
        this.bodyTextView = builder.bodyTextView;
        this.starRatingContentView = builder.starRatingContentView;
        this.advertiserTextView = builder.advertiserTextView;
        this.iconImageView = builder.iconImageView;
        this.mediaContentView = builder.mediaContentView;
        this.optionsContentView = builder.optionsContentView;
        this.callToActionView = builder.callToActionView;
    }

    /**
     * Intermediary object to build the binder.
     */
    public static class Builder {
        /**
         * Plain int fields with no initializer, so each starts at 0 until its setter runs; nothing
         * checks that the ids are set or distinct.
         */
        @IdRes
        private int titleTextView;

        @IdRes
        private int bodyTextView;

        @IdRes
        private int starRatingContentView;

        @IdRes
        private int advertiserTextView;

        @IdRes
        private int iconImageView;

        @IdRes
        private int mediaContentView;

        @IdRes
        private int optionsContentView;

        @IdRes
        private int callToActionView;

        /**
         * Set options content view.
         */
        @NonNull
        public CustomNativeAdViewBinder.Builder setOptionsContentView(@IdRes int optionsContentView) {
            // Each setter overwrites the stored id and returns this, so calls can be chained in
            // any order, and a repeated call keeps the last value.
            this.optionsContentView = optionsContentView;
            return this;
        }


        /**
         * Set call-to-action view.
         */
        @NonNull
        public CustomNativeAdViewBinder.Builder setCallToActionView(@IdRes int callToActionView) {
            this.callToActionView = callToActionView;
            return this;
        }
        /**
         * Set media content view.
         */
        @NonNull
        public CustomNativeAdViewBinder.Builder setMediaContentView(@IdRes int mediaContentView) {
            this.mediaContentView = mediaContentView;
            return this;
        }

        /**
         * Set icon image view.
         */
        @NonNull
        public CustomNativeAdViewBinder.Builder setIconImageView(@IdRes int iconImageView) {
            this.iconImageView = iconImageView;
            return this;
        }

        /**
         * Set advertiser text view.
         */
        @NonNull
        public CustomNativeAdViewBinder.Builder setAdvertiserTextView(@IdRes int advertiserTextView) {
            this.advertiserTextView = advertiserTextView;
            return this;
        }

        /**
         * Set star-rating content view.
         */
        @NonNull
        public CustomNativeAdViewBinder.Builder setStarRatingContentView(@IdRes int starRatingContentView) {
            this.starRatingContentView = starRatingContentView;
            return this;
        }

        /**
         * Set body text view.
         */
        @NonNull
        public CustomNativeAdViewBinder.Builder setBodyTextView(@IdRes int bodyTextView) {
            this.bodyTextView = bodyTextView;
            return this;
        }

        /**
         * Set title text view.
         */
        @NonNull
        public CustomNativeAdViewBinder.Builder setTitleTextView(@IdRes int titleTextView) {
            this.titleTextView = titleTextView;
            return this;
        }

        /**
         * Create the {@link CustomNativeAdViewBinder} with a custom layout.
         *
         * @param nativeLayoutResId Id of the layout you're displaying your native ad
         */
        @NonNull
        public CustomNativeAdViewBinder build(@LayoutRes int nativeLayoutResId) {
            // Reads the builder's current values, so the same builder can build several binders,
            // for example with different layouts but the same view ids.
            return new CustomNativeAdViewBinder(nativeLayoutResId, this);
        }
    }
}
