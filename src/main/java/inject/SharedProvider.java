package inject;

import provider.Provider;

/**
 * Marker type; adds no methods beyond Provider.
 */
public interface SharedProvider extends Provider {
}
