/*
 * Holds the settings for placing native ads in a RecyclerView: a binder that describes the ad
 * cell, the fixed positions for ads, the interval between repeated ad cells, and an optional cell
 * width and height, where -1 means unspecified. The nested NativeAdsPlacerViewBinder pairs the
 * cell's layout resource with the ID of each ad view inside it. Its Builder fills those IDs
 * through chained setters and takes the layout resource only at build time.
 */
package com.ralvalor.sdk.adskit.nativead.placer

import androidx.annotation.IdRes
import androidx.annotation.Keep
import androidx.annotation.LayoutRes

/**
 * Native Ads Placer parameters
 *
 * @property nativeAdsPlacerCellViewBinder view holder preparation: bind your layout and all its elements names to the SDK
 * @property fixedInterval list of positions where to place an ad
 * @property repeatingInterval period between 2 ad cells
 * @property adWidthSize width of the native ad cell, -1 if unspecified
 * @property adHeightSize height of the native ad cell, -1 if unspecified
 */
@Keep
data class NativeAdsRecyclerViewPlacerParameters(
    val nativeAdsPlacerCellViewBinder: NativeAdsPlacerViewBinder,
    val fixedInterval: List<Int>,
    val repeatingInterval: Int,
    val adWidthSize: Int = -1,
    val adHeightSize: Int = -1,
) {
    /**
     * Every constructor argument is required, so the Builder is the way to leave some view IDs
     * unset.
     */
    @Keep
    data class NativeAdsPlacerViewBinder(
        @LayoutRes val layoutRes: Int,
        @IdRes val advertiserTextViewId: Int,
        @IdRes val bodyTextViewId: Int,
        @IdRes val callToActionButtonId: Int,
        @IdRes val iconImageViewId: Int,
        @IdRes val mediaContentViewGroupId: Int,
        @IdRes val optionsContentViewGroupId: Int,
        @IdRes val starRatingContentViewGroupId: Int,
        @IdRes val titleTextViewId: Int
    ) {
        /**
         * Each setter returns the same Builder through apply, so calls chain, for example
         * setTitleTextViewId(titleId).setBodyTextViewId(bodyId).build(layoutId).
         */
        class Builder {
            /**
             * Every ID defaults to -1, so an ID that is never set reaches the binder as -1, the
             * same value as View.NO_ID, which no real view ID takes.
             */
            @IdRes
            private var advertiserTextViewId: Int = -1

            @IdRes
            private var bodyTextViewId: Int = -1

            @IdRes
            private var callToActionButtonId: Int = -1

            @IdRes
            private var iconImageViewId: Int = -1

            @IdRes
            private var mediaContentViewGroupId: Int = -1

            @IdRes
            private var optionsContentViewGroupId: Int = -1

            @IdRes
            private var starRatingContentViewGroupId: Int = -1

            @IdRes
            private var titleTextViewId: Int = -1

            /**
             * Calling a setter again overwrites the earlier value, and nothing checks the ID
             * against the layout.
             */
            fun setAdvertiserTextViewId(@IdRes advertiserTextViewId: Int) =
                apply { this.advertiserTextViewId = advertiserTextViewId }

            fun setBodyTextViewId(@IdRes bodyTextViewId: Int) =
                apply { this.bodyTextViewId = bodyTextViewId }

            fun setCallToActionButtonId(@IdRes callToActionButtonId: Int) =
                apply { this.callToActionButtonId = callToActionButtonId }

            fun setIconImageViewId(@IdRes iconImageViewId: Int) =
                apply { this.iconImageViewId = iconImageViewId }

            fun setMediaContentViewGroupId(@IdRes mediaContentViewGroupId: Int) =
                apply { this.mediaContentViewGroupId = mediaContentViewGroupId }

            fun setOptionsContentViewGroupId(@IdRes optionsContentViewGroupId: Int) =
                apply { this.optionsContentViewGroupId = optionsContentViewGroupId }

            fun setStarRatingContentViewGroupId(@IdRes starRatingContentViewGroupId: Int) =
                apply { this.starRatingContentViewGroupId = starRatingContentViewGroupId }

            fun setTitleTextViewId(@IdRes titleTextViewId: Int) =
                apply { this.titleTextViewId = titleTextViewId }

            /**
             * build copies the current values without validation and can be called more than once.
             * Later setter calls do not change binders already built, since their fields are
             * read-only Ints.
             */
            fun build(@LayoutRes layoutRes: Int) = NativeAdsPlacerViewBinder(
                layoutRes,
                advertiserTextViewId,
                bodyTextViewId,
                callToActionButtonId,
                iconImageViewId,
                mediaContentViewGroupId,
                optionsContentViewGroupId,
                starRatingContentViewGroupId,
                titleTextViewId
            )
        }
    }
}
