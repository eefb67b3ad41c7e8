package app.placement2;

import app.di.AppContainer;

public final class StoreFactory {
    // Injects app dependencies from AppContainer to PlacementStarter and returns it
    public final ActivityNavigator create() {
        AppContainer.Companion companion = AppContainer.Companion;
        // Every call builds a new PlacementStarter; only the three managers are shared through the
        // container.
        return new PlacementStarter(companion.getConfigurationSyncManager(), companion.getLayerPlacementManager(),
                companion.getPageManagerInternal());
    }
}
