package app.navigation4

/** The page-container tracker is started once, through [app.startup.Initializable.initialize]. */
typealias ContainerTracker = app.startup.Initializable

typealias Initializable = app.startup.Initializable
