/*
 * Passes banner calls on to the mediation's banner wrapper and sends banner events to its own
 * listener list. Placement lookup needs only the banner config, while height and container
 * creation need the wrapper and throw IllegalStateException without one. The listener list is a
 * plain ArrayList, and nothing here synchronizes adds, removes or dispatch.
 */
package ads.banner;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ralvalor.sdk.adskit.AdsKitWrapper;
import com.ralvalor.sdk.adskit.banner.BannerEvent;
import com.ralvalor.sdk.adskit.banner.BannerListener;

import java.util.ArrayList;
import java.util.List;

import adconfig.BannerConfiguration;

/** Banners of the mediation, by meta placement, and the listeners of their events. */
public final class BannerManager {
    private static final String TAG = "BannerManager";

    @Nullable private final AdsKitWrapper.BannerManagerWrapper wrapper;
    @Nullable private final BannerConfiguration config;
    private final List<BannerListener> listeners = new ArrayList<>();

    public BannerManager(@Nullable AdsKitWrapper.BannerManagerWrapper wrapper, @Nullable BannerConfiguration config) {
        this.wrapper = wrapper;
        this.config = config;
    }

    public void dispatchEvent(BannerEvent event) {
        // An index loop reaches a listener added during dispatch in the same pass.
        for (int i = 0; i < listeners.size(); ++i) {
            BannerListener listener = listeners.get(i);
            listener.onBannerEventReceived(event);
            // When the listener just called removed itself, the next one has moved into index i,
            // and stepping back keeps it from being skipped; e.g. with [a, b], a removes itself, b
            // moves to 0, i drops to -1, then rises to 0 and b is called.
            if (i < listeners.size() && listeners.get(i) != listener) {
                --i;
            }
        }
    }

    /**
     * The same listener added twice is kept once, so it receives each event once.
     */
    public void addListener(BannerListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(BannerListener listener) {
        listeners.remove(listener);
    }

    public int getBannerHeightPx(Activity activity) {
        return requireWrapper().getBannerHeightPx(activity);
    }

    /** The mediation placement of a meta placement; throws for a placement the config lacks. */
    @NonNull
    public String findPlacement(@NonNull String metaPlacement) {
        // A null config and a meta placement that the config does not map both end in the
        // exception below.
        String placement = config == null ? null : config.getMetaToMediationPlacement().get(metaPlacement);
        if (placement == null) {
            Log.e(TAG, "No banner placement for " + metaPlacement + ". Is AdsKit initialized with a banner config?");
            throw new IllegalArgumentException("Unsupported meta placement. Found: " + metaPlacement);
        }
        return placement;
    }

    @NonNull
    public BannerContainerView createBannerContainerView(Context context, String placement, String metaPlacement, int gravity) {
        return requireWrapper().createBannerContainerView(context, placement, metaPlacement, gravity);
    }

    private AdsKitWrapper.BannerManagerWrapper requireWrapper() {
        if (wrapper == null) {
            throw new IllegalStateException("The mediation has no banner manager");
        }
        return wrapper;
    }
}
