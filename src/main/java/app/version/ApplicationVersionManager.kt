package app.version

/** The installed app's version name. */
class ApplicationVersionManager(val version: String)
