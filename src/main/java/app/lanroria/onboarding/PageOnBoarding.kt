/*
 * Chord list item naming the chord that an onboarding page shows.
 */
package app.lanroria.onboarding

import com.ralvalor.android.apps.guitar_tuner.game_chords.internal.game_chords_activity.LanroRiaAdapter.ChordItem

class PageOnBoarding(override val id: String, val chordId: String) : ChordItem
