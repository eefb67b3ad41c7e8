package app.components

/** The app-wide registry of the kits' component graphs, registered once at start. */
class ComponentsRegistry {
    private val registered = ArrayList<Any>()

    fun register(components: Any) {
        synchronized(registered) { registered.add(components) }
    }

    companion object {
        val instance = ComponentsRegistry()
    }
}
