/*
 * Provider that builds a new TimerState from two TimerConfig values on each get() call. Both
 * configs are resolved from their providers at that moment, and newInstance lets callers pass
 * configs directly.
 */
package app.di.factory;

import inject.SharedProvider;

import providers.Provider;

public final class TimerStateFactory implements SharedProvider {
    private final Provider leftProvider;
    private final Provider rightProvider;

    public TimerStateFactory(Provider provider, Provider provider2) {
        this.leftProvider = provider;
        this.rightProvider = provider2;
    }

    public static TimerStateFactory create(Provider provider, Provider provider2) {
        return new TimerStateFactory(provider, provider2);
    }

    public static TimerState newInstance(TimerConfig timerConfig, TimerConfig timerConfig2) {
        return new TimerState(timerConfig, timerConfig2);
    }

    @Override
    public TimerState get() {
        // The left provider feeds the first TimerConfig argument and the right provider feeds the
        // second, so swapping them at construction swaps the roles inside TimerState.
        return newInstance((TimerConfig) leftProvider.get(), (TimerConfig) rightProvider.get());
    }
}
