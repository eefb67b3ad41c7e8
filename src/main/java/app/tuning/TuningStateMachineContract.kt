/*
 * Defines the tuning state machine's contract: three states, the reasons a tuning session can end,
 * and a listener that takes no arguments, so listeners read state and isDeferred after each
 * change.
 */
package app.tuning

interface TuningStateMachineContract {

    // State.
    sealed interface TuningState {
        data object Idle : TuningState
        data class Tuning(val tunedStringsMidiNumber: Set<Int>) : TuningState {
            init {
                // Any set of six or more strings throws, so a full guitar can only be represented
                // as Completed.
                if (tunedStringsMidiNumber.size >= 6) {
                    throw IllegalStateException("Number tuned guitar not authorized : ${tunedStringsMidiNumber.size}")
                }
            }
        }

        data object Completed : TuningState
    }

    enum class CompletionReason {
        SWITCH_INSTRUMENT,
        TUNE_LATER,
        LOAD_FIRST_LESSON,
        CLOSE_COMPLETED_SCREEN
    }

    // State.
    val state: TuningState

    // State listener
    fun interface StateListener {
        /**
         * Carries no data; after each change, listeners read state and isDeferred.
         */
        fun onChanged()
    }

    // Methods
    fun isDeferred(): Boolean
    fun addStateListener(listener: StateListener)
    fun completeTuning(reason: CompletionReason)
    fun removeStateListener(listener: StateListener)
    fun setDeferred(deferred: Boolean)
    fun tryStartTuner(): Boolean
    fun addTunedString(tunedString: Int)
}
