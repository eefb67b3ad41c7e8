package com.ralvalor.sdk.adskit.fan;

import com.mopub.nativeads.FacebookAdRenderer;
import com.mopub.nativeads.MoPubAdAdapter;
import com.mopub.nativeads.MoPubRecyclerAdapter;
import com.mopub.nativeads.ViewBinder;
import com.ralvalor.sdk.adskit.internal.precondition.Precondition;

/**
 * Regroups helpers when we want to display {@link FacebookAdRenderer} ads from a
 * {@link ViewBinder}.
 */
public final class FacebookAdRendererExtension {
    /**
     * An easy wrapper to use the MoPub view binder as a
     * {@link FacebookAdRenderer.FacebookViewBinder}.
     */
    static public FacebookAdRenderer.FacebookViewBinder generateFacebookBinder(ViewBinder binder) {
        // The main image ID becomes the Facebook media view ID and the icon ID the ad icon view
        // ID. The privacy information icon ID is passed as the AdChoices relative layout ID.
        return new FacebookAdRenderer.FacebookViewBinder.Builder(binder.getLayoutId())
            .titleId(binder.getTitleId())
            .textId(binder.getTextId())
            .callToActionId(binder.getCallToActionId())
            .mediaViewId(binder.getMainImageId())
            .adIconViewId(binder.getIconImageId())
            .extras(binder.getExtras())
            .adChoicesRelativeLayoutId(binder.getPrivacyInformationIconImageId())
            .build();
    }

    /**
     * An easy wrapper to use the MoPub view binder with a
     * {@link com.mopub.nativeads.MoPubAdAdapter}.
     */
    static public void registerAdRenderer(ViewBinder viewBinder, MoPubAdAdapter adapter) {
        // Both arguments are checked before any binder is built or registered.
        Precondition.checkNotNull(viewBinder);
        Precondition.checkNotNull(adapter);
        FacebookAdRenderer.FacebookViewBinder binder = generateFacebookBinder(viewBinder);
        adapter.registerAdRenderer(new FacebookAdRenderer(binder));
    }

    /**
     * An easy wrapper to use the MoPub view binder with a
     * {@link com.mopub.nativeads.MoPubRecyclerAdapter}.
     */
    static public void registerAdRenderer(
        ViewBinder viewBinder, MoPubRecyclerAdapter adapter
    ) {
        // Same checks and mapping as the MoPubAdAdapter overload.
        Precondition.checkNotNull(viewBinder);
        Precondition.checkNotNull(adapter);
        FacebookAdRenderer.FacebookViewBinder binder = generateFacebookBinder(viewBinder);
        adapter.registerAdRenderer(new FacebookAdRenderer(binder));
    }
}
