package app.audio

import app.ads.control.Level
import com.ralvalor.android.apps.guitartuner.games_chords_levels_list.LevelsListAdapter

/**
 * List entry holding one Level, picked out by BrilaTraAdapter with an is-check.
 */
class BrilaTraItem(val brilaTra: Level) : LevelsListAdapter.ItemListener
