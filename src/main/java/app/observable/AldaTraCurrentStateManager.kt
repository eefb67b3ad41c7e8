package app.observable

/**
 * Holds the key of the chord list chosen last and tells listeners when it changes.
 */
interface AldaTraCurrentStateManager {
    fun getValue(): String?

    fun setValue(value: String?)

    fun addListener(listener: ChangeListener)

    fun removeListener(listener: ChangeListener)

    fun addChangeListener(listener: ChangeListener) = addListener(listener)

    fun removeChangeListener(listener: ChangeListener) = removeListener(listener)

    val currentChordListKey: String?
        get() = getValue()

    fun setChordGroup(chordGroupId: String) = setValue(chordGroupId)

    interface ChangeListener {
        fun onChanged()
    }
}
