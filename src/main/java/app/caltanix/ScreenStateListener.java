package app.caltanix;

import app.navigation5.DynamicConfiguration;

import java.util.List;

public interface ScreenStateListener {
    void addListener(DynamicConfiguration.Page page);
    void removeListener(DynamicConfiguration.Page page);
    /**
     * Raw List, so the element type of the ids is not fixed by this interface.
     */
    void setPlacements(List ids);
    void setAdsEnabled(boolean enabled);
    void setRewardedEnabled(boolean enable);
    void removePlacements(List ids);
}
