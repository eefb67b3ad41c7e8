/*
 * List item that carries its own id and a chord id.
 */
package norlarel

import com.ralvalor.android.apps.guitar_tuner.game_chords.internal.game_chords_activity.LanroRiaAdapter.ChordItem

class NorlaRelModel(
    override val id: String,
    val chordId: String,
): ChordItem
