/*
 * Defines the contract for a single-track audio player: callers load a raw resource, start
 * playback, release it, and read its current state as a PlayerStatus.
 */
package audio2

import android.net.Uri

interface AudioPlayer {

    /**
     * Idle and Error carry no uri, while each file-bound state exposes its own audioFileUri.
     */
    sealed class PlayerStatus(private val uri: Uri?) {

        data object IdleState : PlayerStatus(null) {
            override fun toString(): String = "Idle"
        }

        data object ErrorState : PlayerStatus(null) {
            override fun toString(): String = "Error"
        }

        data class PreparingState(val audioFileUri: Uri) : PlayerStatus(audioFileUri) {
            override fun toString(): String = "Preparing(audioFileUri=$audioFileUri)"
        }

        data class ReadyToPlayState(val audioFileUri: Uri) : PlayerStatus(audioFileUri) {
            override fun toString(): String = "ReadyToPlay(audioFileUri=$audioFileUri)"
        }

        data class PlayingState(val audioFileUri: Uri) : PlayerStatus(audioFileUri) {
            override fun toString(): String = "Playing(audioFileUri=$audioFileUri)"
        }

    }

    val status: PlayerStatus

    fun loadResource(resId: Int)

    fun play()

    fun release()
}
