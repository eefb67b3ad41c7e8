package pushhandler

import app.push2.ScreenRouter

/**
 * The app's hook into received pushes; it has no member the push kit calls.
 */
interface PushListener : ScreenRouter
