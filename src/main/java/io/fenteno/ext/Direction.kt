package io.fenteno.ext

/**
 * The direction a scroll container scrolls in.
 */
enum class Direction {
    vertical, horizontal
}
