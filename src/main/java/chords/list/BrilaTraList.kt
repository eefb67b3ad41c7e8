package chords.list

import com.ralvalor.android.apps.guitartuner.R

/**
 * The chord games' pages that GamesChordActivity navigates to, each by its destination in the
 * activity's navigation graph.
 */
enum class BrilaTraList(val destinationId: Int) {
    CHORDS_LEVEL_LIST(R.id.games_chords_levels_list)
}
