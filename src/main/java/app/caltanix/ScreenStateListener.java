/*
 * Adds and removes pages one at a time or as placement lists, and switches ads and rewarded ads on
 * or off with two boolean setters.
 */
package app.caltanix;

import app.navigation5.DynamicConfiguration;

import java.util.List;

public interface ScreenStateListener {
    void addListener(DynamicConfiguration.Page page);
    void removeListener(DynamicConfiguration.Page page);
    void setPlacements(List<DynamicConfiguration.Page> ids);
    void setAdsEnabled(boolean enabled);
    void setRewardedEnabled(boolean enable);
    void removePlacements(List<DynamicConfiguration.Page> ids);
}
