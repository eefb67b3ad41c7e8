package audio.filter

/** Told by a CyriRioManager when its detected key or its filter changes. */
interface CyriRioListener {
    fun onDetectionStateChanged()

    fun onFilterChanged()
}
