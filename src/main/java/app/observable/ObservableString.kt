/*
 * Holds one nullable string and tells registered listeners when it changes; listeners get no
 * argument and must read getValue themselves.
 */
package app.observable

class ObservableString : AldaTraCurrentStateManager {
    private val listeners = ArrayList<AldaTraCurrentStateManager.ChangeListener>()
    private var value: String? = null

    // AldaTraCurrentStateManager
    // ===================================================//
    override fun getValue(): String? {
        return value
    }

    override fun setValue(value: String?) {
        // Uses structural equality, so setting an equal string, or null again, fires no listeners.
        if (this.value != value) {
            this.value = value
            listeners.forEach { it.onChanged() }
        }
    }

    override fun addListener(listener: AldaTraCurrentStateManager.ChangeListener) {
        if (listeners.contains(listener)) {
            return
        }
        listeners.add(listener)
    }

    override fun removeListener(listener: AldaTraCurrentStateManager.ChangeListener) {
        listeners.remove(listener)
    }
}
