/*
 * Holds a selectable integer mode together with running and enabled state.
 */
package app.ads.host;

public interface ModeSetting {

    void setMode(int index);

    boolean isRunning();

    void setEnabledState(boolean enabled);

    int getMode();
}
