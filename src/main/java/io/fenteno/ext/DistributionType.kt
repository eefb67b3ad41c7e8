package io.fenteno.ext

/**
 * How a plan is distributed; UNKNOWN when the value is not named.
 */
enum class DistributionType {
    UNKNOWN
}
