/*
 * A chord list item for one onboarding page, carrying its id and the chord ids the page presents.
 */
package app.lanroria.onboarding2

import com.ralvalor.android.apps.guitar_tuner.game_chords.internal.game_chords_activity.LanroRiaAdapter

class PageOnBoarding(
    override val id: String,
    val chordIds: List<String>,
) : LanroRiaAdapter.ChordItem
