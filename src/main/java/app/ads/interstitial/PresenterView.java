/*
 * Contract for an object that takes a PresenterController through attach and detach, can be
 * initialized and started, reports whether it is connected, and registers callbacks notified
 * through onComplete; the nested controller reports readiness, can be reset, and notifies its
 * listeners through onEvent.
 */
package app.ads.interstitial;

public interface PresenterView {
    void attach(PresenterController presenter);

    void detach(PresenterController presenter);

    void initialize();

    boolean isConnected();

    void removeCallback(PresenterCallback listener);

    void setCallback(PresenterCallback listener);

    void start();

    public interface PresenterCallback {
        void onComplete();
    }

    public interface PresenterController {
        void addListener(ControllerListener observer);

        boolean isReady();

        void reset();

        void removeListener(ControllerListener observer);

        public interface ControllerListener {
            void onEvent();
        }
    }
}
