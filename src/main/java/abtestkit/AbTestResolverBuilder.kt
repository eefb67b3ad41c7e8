/*
 * Builds the resolver once, at construction, from the private "ab_test" preferences file, where
 * the group is kept under the "group" key.
 */
package abtestkit

import abtest.AbTestResolver
import android.content.Context
import app.config2.AppConfig
import kotlin.random.Random

/**
 * Draws the installation's A/B test group once (0..groupCount) and keeps it in preferences.
 */
class AbTestResolverBuilder(baseConfig: AppConfig, groupCount: Int) {

    val abTestResolver: AbTestResolver = run {
        val preferences = baseConfig.application.getSharedPreferences("ab_test", Context.MODE_PRIVATE)
        // A missing value (the -1 default) or one outside 0..groupCount is redrawn and written
        // back; e.g. with groupCount 2 a stored 5 becomes nextInt(3), so 0, 1 or 2.
        val group = preferences.getInt(KEY_GROUP, -1).takeIf { it in 0..groupCount }
            ?: Random.nextInt(groupCount + 1).also { preferences.edit().putInt(KEY_GROUP, it).apply() }
        AbTestResolver(group)
    }

    private companion object {
        const val KEY_GROUP = "group"
    }
}
