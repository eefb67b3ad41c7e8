/*
 * Single setter receiving a visible or hidden state.
 */
package app.ads.view;

/** Абстракция индикатора. */
public interface VisibilityTarget {

    void setVisibility(boolean visible);
}
