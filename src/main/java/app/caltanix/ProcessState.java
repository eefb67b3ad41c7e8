/*
 * Fixed set of four states passed into AdLifecycleListener.onAdLoaded callbacks.
 */
package app.caltanix;

public enum ProcessState {
    MOVING,
    STATIC,
    FOREGROUND,
    BACKGROUND;

    private static final enums.EnumEntries stateCodes = enums.EnumEntriesFactory.of(values());
}
