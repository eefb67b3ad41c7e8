/*
 * Builds the size-category lookup with a lambda, so each call reads the resources' configuration
 * afresh.
 */
package app.device

import app.di.AppContainer

class DeviceSmallestWidthManagerFactory {
    fun create(): DeviceSmallestWidthManager {
        val resources = AppContainer.getApplication().resources
        return DeviceSmallestWidthManager { resources.configuration }
    }
}
