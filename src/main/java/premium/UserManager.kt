package premium

/**
 * Whether the user is premium, with listeners told when that changes.
 */
interface UserManager {
    val isPremium: Boolean

    fun addListener(userListener: UserListener)

    fun removeListener(userListener: UserListener)

    interface UserListener {
        fun onChanged()
    }
}
