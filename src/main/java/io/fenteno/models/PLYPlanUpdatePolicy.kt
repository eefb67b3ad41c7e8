package io.fenteno.models

/**
 * How a plan change (downgrade, same grade, upgrade) takes effect.
 */
enum class PLYPlanUpdatePolicy {
    IMMEDIATE_WITH_TIME_PRORATION
}
