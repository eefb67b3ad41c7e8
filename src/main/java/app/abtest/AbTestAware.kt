package app.abtest

import abtest.AbTestResolver

/**
 * A configuration that reads its variant from the installation's A/B test resolver.
 */
interface AbTestAware {
    fun setAbTestResolver(abTestResolver: AbTestResolver)
}
