/*
 * Wraps one Level as a list row item for the levels list adapter.
 */
package brilatra

import com.ralvalor.android.apps.guitartuner.games_chords_levels_list.LevelsListAdapter.ItemListener
import app.ads.control.Level

class BrilaTraItem(val brilaTra: Level) : ItemListener
