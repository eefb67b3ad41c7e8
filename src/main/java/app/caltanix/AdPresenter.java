/*
 * Presenter contract for ad shown, error and dismissed outcomes, with listeners attached and
 * detached. The nested AdPresenterListener callbacks take the same arguments as the presenter's
 * onAdShown, onAdError and onAdDismissed.
 */
package app.caltanix;

import app.navigation5.DynamicConfiguration;

public interface AdPresenter {
    void onAdShown(DynamicConfiguration.MovingPagesContainer activity, int viewId, int index);
    void onAdError(int errCode);
    void onAdDismissed();
    void onListenerAttached(AdPresenterListener listener);
    void onListenerDetached(AdPresenterListener listener);

    interface AdPresenterListener {
        void onShown(
            DynamicConfiguration.MovingPagesContainer movingPageImpl,
            int viewId,
            int index
        );

        void onError(int errCode);

        void onDismissed();

    }


}
