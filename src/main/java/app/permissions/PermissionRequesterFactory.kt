/*
 * Hands out a new AndroidPermissionRequester on each call to create.
 */
package app.permissions

import permissions.AndroidPermissionRequester
import permissions.PermissionRequester

class PermissionRequesterFactory {
    fun create(): PermissionRequester = AndroidPermissionRequester()
}
