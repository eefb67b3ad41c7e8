/*
 * Holds the version name passed in at construction and returns it unchanged from getVersion.
 */
package app.version;

/**
 * The installed app's version name.
 */
public final class ApplicationVersionManager {
    private final String version;

    public ApplicationVersionManager(String version) {
        this.version = version;
    }

    public String getVersion() {
        return version;
    }
}
