package accountkit

/**
 * Handed to the caller when a third-party sign-in meets an account already linked elsewhere: the
 * caller continues with that account or aborts and keeps the current user.
 */
interface ConflictResolver {
    fun onAbort()

    fun onContinue()
}
