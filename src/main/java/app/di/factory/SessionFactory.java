/*
 * Provider that assembles a new Catalog on each get() call from a CoroutineContext, an
 * AuthTokenSource, a Session, an AsyncTaskRunner and a Lazy value. The first four dependencies are
 * resolved from their providers at call time, while the fifth is passed on still wrapped.
 */
package app.di.factory;

import auth.AuthTokenSource;

import inject.LazyProvider;
import inject.SharedProvider;

import kotlin.coroutines.CoroutineContext;

import lazy.Lazy;

import providers.Provider;

import session.Session;

public final class SessionFactory implements SharedProvider {
    private final Provider apiProvider;
    private final Provider callbackProvider;
    private final Provider contextProvider;
    private final Provider repoProvider;
    private final Provider stateProvider;

    public SessionFactory(Provider provider, Provider provider2, Provider provider3, Provider provider4, Provider provider5) {
        // Argument order is context, token source, session, task runner, then the lazily wrapped
        // provider; create keeps this order, so callers must match it.
        this.contextProvider = provider;
        this.apiProvider = provider2;
        this.repoProvider = provider3;
        this.callbackProvider = provider4;
        this.stateProvider = provider5;
    }

    public static SessionFactory create(Provider provider, Provider provider2, Provider provider3, Provider provider4, Provider provider5) {
        return new SessionFactory(provider, provider2, provider3, provider4, provider5);
    }

    public static Catalog newInstance(CoroutineContext coroutineContext, AuthTokenSource authTokenSource, Session session, AsyncTaskRunner asyncTaskRunner, Lazy lazy) {
        return new Catalog(coroutineContext, authTokenSource, session, asyncTaskRunner, lazy);
    }

    @Override
    public Catalog get() {
        // stateProvider is never resolved here; LazyProvider.wrap hands it to Catalog as a Lazy,
        // so its value is not fetched when get() runs.
        return newInstance((CoroutineContext) contextProvider.get(), (AuthTokenSource) apiProvider.get(), (Session) repoProvider.get(), (AsyncTaskRunner) callbackProvider.get(), LazyProvider.wrap(stateProvider));
    }
}
