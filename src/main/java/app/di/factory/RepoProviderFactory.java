/*
 * Provider that builds a new AppEvent from a Session and a CoroutineContext on each get() call.
 * Both dependencies are resolved from their providers at that moment, and newInstance allows
 * direct construction.
 */
package app.di.factory;

import inject.SharedProvider;

import kotlin.coroutines.CoroutineContext;

import providers.Provider;

import session.Session;

public final class RepoProviderFactory implements SharedProvider {
    private final Provider contextProvider;
    private final Provider repoProvider;

    public RepoProviderFactory(Provider provider, Provider provider2) {
        // The first argument supplies the Session and the second the CoroutineContext, matching
        // newInstance's parameter order; create passes them on in the same order.
        this.repoProvider = provider;
        this.contextProvider = provider2;
    }

    public static RepoProviderFactory create(Provider provider, Provider provider2) {
        return new RepoProviderFactory(provider, provider2);
    }

    public static AppEvent newInstance(Session session, CoroutineContext coroutineContext) {
        return new AppEvent(session, coroutineContext);
    }

    @Override
    public AppEvent get() {
        return newInstance((Session) repoProvider.get(), (CoroutineContext) contextProvider.get());
    }
}
