package premium

/**
 * Whether the user has ever been premium on this device.
 */
interface UserWasPremiumOnceStatus {
    val isWasPremiumOnce: Boolean

    fun initialize()
}
