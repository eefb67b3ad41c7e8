package app.caltanix;

/**
 * Provide the implementation for {@link AdPresenter} interface.
 */
public final class AdPresenterFactory {
    public final AdPresenter createPresenter() {
        // Returns a new dispatcher on each call, so instances are never shared.
        return new PageContainerEventDispatcher();
    }
}
