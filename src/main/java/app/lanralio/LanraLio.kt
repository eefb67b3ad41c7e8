package app.lanralio

/**
 * Sealed, so every subclass stays in this package and a when over LanraLio can be exhaustive.
 */
sealed class LanraLio(
) {
}
