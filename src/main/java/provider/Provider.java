package provider;

import store.StoreDistribution;

public interface Provider {
  /**
   * Reports which store distribution this build targets.
   */
  StoreDistribution getType();
}
