package io.fenteno.models

/**
 * The unit of a plan's period, intro period and free-trial period in event properties. No code
 * here names a unit, so none is listed.
 */
enum class PLYPeriodUnit
