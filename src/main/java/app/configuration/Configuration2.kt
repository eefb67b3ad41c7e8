package app.configuration

/**
 * The app's layout settings: isLeftHand mirrors the instrument views for left-handed players.
 */
data class Configuration2(val isLeftHand: Boolean)
