/*
 * Provider that wraps a DataStore in a new DataStoreRepository each time get() is called. The
 * static newInstance builds one directly when a DataStore is already at hand.
 */
package app.di.factory;

import androidx.datastore.core.DataStore;

import inject.SharedProvider;

import providers.Provider;

public final class DataStoreFactory implements SharedProvider {
    private final Provider storeProvider;

    public DataStoreFactory(Provider provider) {
        this.storeProvider = provider;
    }

    public static DataStoreFactory create(Provider provider) {
        return new DataStoreFactory(provider);
    }

    public static DataStoreRepository newInstance(DataStore dataStore) {
        return new DataStoreRepository(dataStore);
    }

    @Override
    public DataStoreRepository get() {
        // The store is resolved on every call; a provider yielding a non-DataStore fails here with
        // a ClassCastException.
        return newInstance((DataStore) storeProvider.get());
    }
}
