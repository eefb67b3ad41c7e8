/*
 * Exposes a single accessor through which callers obtain an Android Activity.
 */
package activityhost;

import android.app.Activity;

public interface ActivityHolder {
    Activity getActivity();
}
