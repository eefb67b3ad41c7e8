package app.tuner.data;

import java.util.List;

/**
 * Multi-item lookups return raw Lists; findItem and getItemAt return one AldaTraGroup.
 */
public interface TunerRepository {

    public interface RepositoryListener {
        void onDataChanged();
    }

    void addListener(RepositoryListener repositoryListener);

    List findItems(String key);

    AldaTraGroup findItem(String key);

    List getAll();

    AldaTraGroup getItemAt(int index);

    List searchItems(String key);
}
