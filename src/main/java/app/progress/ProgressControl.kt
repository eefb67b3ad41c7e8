/*
 * Declares a controllable session with a lifecycle state and the action that caused the last
 * transition. Listeners can override either callback, since both default to doing nothing.
 */
package app.progress

interface ProgressControl {

    enum class ProgressState {
        IDLE,
        LIVE,
        PAUSED,
        ENDED,
        QUIT,
        ;
    }


    enum class ProgressAction {
        IDLE,
        STARTING,
        PAUSING,
        RESUMING,
        RESTARTING,
        ENDING,
        QUITTING,
        ;
    }

    fun getState(): ProgressState
    fun start()
    fun end()
    fun pause()
    fun resume()
    fun restart()
    fun quit()
    fun addListener(listener: ProgressListener)
    fun removeListener(listener: ProgressListener)

    interface ProgressListener {
        // No value is passed, so a listener reads the new state through getState().
        fun onStateChanged() {
        }

        fun onActionChanged(action: ProgressAction) {
        }
    }
}
