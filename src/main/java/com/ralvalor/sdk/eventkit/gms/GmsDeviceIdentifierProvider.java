/*
 * Supplies a device identifier by asking Google Play services for the advertising ID; failures to
 * reach or use Play services are logged and give null rather than an exception.
 */
package com.ralvalor.sdk.eventkit.gms;

import android.content.Context;
import android.util.Log;

import androidx.annotation.Keep;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;

import identifier.DeviceIdentifierProvider;

@Keep
public class GmsDeviceIdentifierProvider implements DeviceIdentifierProvider {

    private static final String TAG = "GoogleEventLoggerDelegate";

    @Override
    public String getId(Context context) {
        String deviceId = null;
        try {
            deviceId = AdvertisingIdClient.getAdvertisingIdInfo(context).getId();
        } catch (IOException | GooglePlayServicesNotAvailableException | GooglePlayServicesRepairableException e) {
            Log.e(TAG, "Retrieve GAID failed", e);
        }
        // Null here means one of the three caught exceptions occurred; any other exception
        // propagates to the caller.
        return deviceId;
    }
}
