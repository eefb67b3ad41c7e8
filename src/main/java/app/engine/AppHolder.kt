package app.engine

/** The app-wide entry point that the Firebase helpers (`analytics4.getAnalytics`) hang on. */
object AppHolder
