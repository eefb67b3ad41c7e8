/*
 * Declares a single query for which store distribution a provider represents.
 */
package provider;

import app.distribution.StoreDistribution;

public interface Provider {
  StoreDistribution getType();
}
