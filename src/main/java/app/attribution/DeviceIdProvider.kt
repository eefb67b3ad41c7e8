/*
 * Abstraction for fetching a device identifier, which may be null.
 */
package app.attribution

import android.content.Context

interface DeviceIdProvider {

	fun getDeviceId(context: Context): String?
}
