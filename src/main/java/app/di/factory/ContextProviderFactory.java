/*
 * Provider that builds a new AdsConfig from a Context each time get() is called. The static
 * newInstance lets callers construct one directly without going through a provider.
 */
package app.di.factory;

import android.content.Context;

import inject.SharedProvider;

import providers.Provider;

public final class ContextProviderFactory implements SharedProvider {
    private final Provider contextProvider;

    public ContextProviderFactory(Provider provider) {
        this.contextProvider = provider;
    }

    public static ContextProviderFactory create(Provider provider) {
        return new ContextProviderFactory(provider);
    }

    public static AdsConfig newInstance(Context context) {
        return new AdsConfig(context);
    }

    @Override
    public AdsConfig get() {
        // The Context is pulled from the wrapped provider on every call, so no AdsConfig instance
        // is cached here.
        return newInstance((Context) contextProvider.get());
    }
}
