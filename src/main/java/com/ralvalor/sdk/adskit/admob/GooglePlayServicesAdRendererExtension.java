package com.ralvalor.sdk.adskit.admob;

import com.mopub.nativeads.GooglePlayServicesAdRenderer;
import com.mopub.nativeads.MediaViewBinder;
import com.mopub.nativeads.MoPubAdAdapter;
import com.mopub.nativeads.MoPubRecyclerAdapter;
import com.mopub.nativeads.ViewBinder;
import com.ralvalor.sdk.adskit.internal.precondition.Precondition;

/**
 * Regroups helpers when we want to display {@link GooglePlayServicesAdRenderer} ads from a
 * {@link ViewBinder}.
 */
public final class GooglePlayServicesAdRendererExtension {
    /**
     * An easy wrapper to use the MoPub view binder as a {@link MediaViewBinder}.
     */
    static public MediaViewBinder generateMediaViewBinder(ViewBinder viewBinder) {
        // Field-by-field copy. The main image ID is reused as the media layout ID, and the privacy
        // information icon ID as the privacy icon ID. Layout ID, title, text, call to action, icon
        // and extras carry over unchanged.
        return new MediaViewBinder.Builder(viewBinder.getLayoutId())
            .titleId(viewBinder.getTitleId())
            .textId(viewBinder.getTextId())
            .callToActionId(viewBinder.getCallToActionId())
            .mediaLayoutId(viewBinder.getMainImageId())
            .iconImageId(viewBinder.getIconImageId())
            .addExtras(viewBinder.getExtras())
            .privacyInformationIconImageId(viewBinder.getPrivacyInformationIconImageId())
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
        MediaViewBinder mediaViewBinder = generateMediaViewBinder(viewBinder);
        adapter.registerAdRenderer(new GooglePlayServicesAdRenderer(mediaViewBinder));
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
        MediaViewBinder mediaViewBinder = generateMediaViewBinder(viewBinder);
        adapter.registerAdRenderer(new GooglePlayServicesAdRenderer(mediaViewBinder));
    }
}
