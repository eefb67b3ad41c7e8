package gameend

import com.ralvalor.android.apps.guitar_tuner.game_chords.internal.game_end_view.GameEndViewCallbacks

/**
 * Drives the game end screen: it shows when the level ends and runs the chosen action.
 */
internal interface GameEndContract {
    fun attach(screen: GameEndViewCallbacks)

    fun detach()

    fun onActionSelected(action: GameEndAction)
}
