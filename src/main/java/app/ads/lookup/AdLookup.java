/*
 * Single lookup returning a raw List of results for a campaign id.
 */
package app.ads.lookup;

import java.util.List;

public interface AdLookup {
    List findAll(String campaignId);
}
