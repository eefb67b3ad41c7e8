package audio.filter

import app.music.TunerController.MusicKey

/**
 * Hands the engine's detected key to listeners, at once or debounced by the filter in use;
 * AudioFilterController implements it.
 */
interface CyriRioManager {

    fun getState(): MusicKey

    fun release()

    fun startMonitoring(duration: Long)

    fun scheduleStop(duration: Long)

    fun setFilter(newFilter: FilterType)

    fun getFilter(): FilterType

    fun addListener(listener: CyriRioListener)

    fun removeListener(listener: CyriRioListener)
}
