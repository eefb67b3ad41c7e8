/*
 * Presenter contract that reports enabled, paused and running state, registers listeners notified
 * through onUpdate, and can be destroyed.
 */
package app.ads.interstitial;

public interface TunerPresenter {
    void addListener(PresenterListener listener);

    void destroy();

    boolean isEnabled();

    boolean isPaused();

    boolean isRunning();

    void removeListener(PresenterListener listener);

    public interface PresenterListener {
        void onUpdate();
    }
}
