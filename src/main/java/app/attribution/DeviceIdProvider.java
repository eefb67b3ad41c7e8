/*
 * Supplies a device identifier string, read with the help of an Android Context.
 */
package app.attribution;

import android.content.Context;

public interface DeviceIdProvider {
    String getDeviceId(Context context);
}
