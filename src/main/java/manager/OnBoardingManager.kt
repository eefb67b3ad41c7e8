package manager

/**
 * The dynamic screens' on-boarding state: finished once the on-boarding is marked done.
 */
interface OnBoardingManager {
    fun prepare()
    fun isFinished(): Boolean
    fun addListener(listener: OnBoardingListener)

    fun interface OnBoardingListener {
        fun onChanged()
    }
}
