package account.state

/** Stores the user's state and tells listeners of each save. */
internal interface UserStateRepository {
    fun load(): StoredUserState

    fun save(userState: StoredUserState)

    fun reset()

    fun addListener(listener: Listener)

    interface Listener {
        fun onUserStateChanged(userState: StoredUserState)
    }
}
