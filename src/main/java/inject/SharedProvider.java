/*
 * Provider subtype that adds no methods of its own.
 */
package inject;

import providers.Provider;

public interface SharedProvider extends Provider {
}
