/*
 * Builds the asset loader by wrapping the given app config in a Glide image loader.
 */
package app.config

import app.analytics.events.AssetLoading
import app.config2.AppConfig
import app.imageloader.glide.GlideImageLoader

internal class BaseConfigFactory(
    private val baseConfig: AppConfig
) {

    fun create(): AssetLoading {
        return GlideImageLoader(baseConfig)
    }
}
