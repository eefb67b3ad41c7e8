/*
 * Supplies the Google advertising ID as a device ID, returning null when retrieval fails with an
 * I/O or Play Services error.
 */
package advertising

import android.content.Context
import android.util.Log
import app.attribution.DeviceIdProvider
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.google.android.gms.common.GooglePlayServicesNotAvailableException
import com.google.android.gms.common.GooglePlayServicesRepairableException
import java.io.IOException

class GaidProvider : DeviceIdProvider {

  override
  /**
   * getAdvertisingIdInfo makes a blocking Play Services call, so this should not run on the main
   * thread; each of the three caught failures is logged and yields null.
   */
  fun getDeviceId(context: Context): String? {
    try {
      val info = AdvertisingIdClient.getAdvertisingIdInfo(context)
      return info.id
    } catch (e: IOException) {
      Log.e("GoogleEventLoggerDelegate", "Retrieve GAID failed", e)
    } catch (e: GooglePlayServicesNotAvailableException) {
      Log.e("GoogleEventLoggerDelegate", "Retrieve GAID failed", e)
    } catch (e: GooglePlayServicesRepairableException) {
      Log.e("GoogleEventLoggerDelegate", "Retrieve GAID failed", e)
    }
    return null
  }

  companion object {
  }
}
