/*
 * Value object for an app-open ad event. The status code and meta placement are final fields set
 * at construction and read back through getters. Subclasses add their own fields.
 */
package appopenad;

import androidx.annotation.NonNull;

/** An app-open ad event: 1001 shown, 1002 loaded, 1003 dismissed, 2002 loading failed. */
public class AppOpenAdEvent {
    private final int status;
    @NonNull private final String metaPlacement;

    public AppOpenAdEvent(int status, @NonNull String metaPlacement) {
        this.status = status;
        this.metaPlacement = metaPlacement;
    }

    public int getStatus() {
        return status;
    }

    @NonNull
    public String getMetaPlacement() {
        return metaPlacement;
    }
}
