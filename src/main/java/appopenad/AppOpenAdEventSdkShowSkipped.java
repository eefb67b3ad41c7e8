package appopenad;

import androidx.annotation.NonNull;

/** An app-open ad the SDK chose not to show, with the reason. */
public class AppOpenAdEventSdkShowSkipped extends AppOpenAdEvent {
    @NonNull private final String reason;

    public AppOpenAdEventSdkShowSkipped(int status, @NonNull String metaPlacement, @NonNull String reason) {
        super(status, metaPlacement);
        this.reason = reason;
    }

    @NonNull
    public String getReason() {
        return reason;
    }
}
