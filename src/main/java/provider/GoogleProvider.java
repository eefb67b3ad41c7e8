/*
 * Identifies this provider's store distribution as StoreDistribution.GOOGLE on every call.
 */
package provider;

import app.distribution.StoreDistribution;

public final class GoogleProvider implements Provider {
  @Override
  public StoreDistribution getType() {
    return StoreDistribution.GOOGLE;
  }
}
