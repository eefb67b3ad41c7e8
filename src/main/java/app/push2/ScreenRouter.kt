package app.push2

/**
 * What the messaging service hands the push handler about the app's screens.
 */
interface ScreenRouter
