/*
 * Maps each home section to its bottom-bar menu item id and its navigation destination id.
 */
package com.ralvalor.android.apps.guitartuner.home

import com.ralvalor.android.apps.guitartuner.R

enum class HomeContentType(val itemId: Int, val destinationId: Int) {
  LEARN(R.id.menu_learn, R.id.nav_learn),
  TUNER(R.id.menu_tuner, R.id.nav_tuner),
  CHROMATIC(R.id.menu_chromatic, R.id.nav_chromatic),
  CHORDS(R.id.menu_chords, R.id.nav_chords),
  METRONOME(R.id.menu_metronome, R.id.nav_metronome);

  companion object {
    /**
     * Turns a tapped menu item id back into its section; an unknown id throws
     * IllegalStateException.
     */
    fun fromItemId(itemId: Int): HomeContentType {
      return when (itemId) {
        LEARN.itemId -> LEARN
        TUNER.itemId -> TUNER
        CHROMATIC.itemId -> CHROMATIC
        CHORDS.itemId -> CHORDS
        METRONOME.itemId -> METRONOME
        else -> error("Cannot be the HomeContentType with the itemId in entry : '$itemId'")
      }
    }
  }
}
