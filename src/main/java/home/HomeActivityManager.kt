package home

/**
 * The home screen's lifecycle state, for the services that wait for home to be shown.
 */
interface HomeActivityManager {
    enum class ActivityStatus {
        IDLE,
        CREATED,
        STARTED,
        RESUMED
    }

    interface ActivityStatusListener {
        fun onChanged()
    }

    fun addListener(listener: ActivityStatusListener)

    fun removeListener(listener: ActivityStatusListener)

    fun setStatus(status: ActivityStatus)

    fun getStatus(): ActivityStatus
}
