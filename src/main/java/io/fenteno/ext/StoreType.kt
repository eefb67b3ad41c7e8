package io.fenteno.ext

/**
 * The store a subscription or purchase was made in; NONE when none is named.
 */
enum class StoreType {
    NONE
}
