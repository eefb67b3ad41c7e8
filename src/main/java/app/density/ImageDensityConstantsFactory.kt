/*
 * Builds the density lookup over the application's display metrics.
 */
package app.density

import app.di.AppContainer

class ImageDensityConstantsFactory {
    fun create(): ImageDensityConstants = ImageDensityConstants(AppContainer.getApplication().resources.displayMetrics)
}
