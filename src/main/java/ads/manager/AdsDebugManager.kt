package ads.manager

/**
 * The advertising id that the ads debug view shows, with listeners told once it is read.
 */
interface AdsDebugManager {
    val key: String?

    fun addListener(listener: AdsChangeListener)

    fun removeListener(listener: AdsChangeListener)

    interface AdsChangeListener {
        fun onComplete()
    }
}
