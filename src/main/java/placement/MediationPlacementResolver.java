package placement;

/** Maps rewarded video placements both ways and gives the loading timeout. */
public interface MediationPlacementResolver {
    String getMediationPlacement(String metaPlacement);

    String getMetaPlacement(String mediationPlacement);

    /** The loading timeout, in seconds. */
    int getCapacity();
}
