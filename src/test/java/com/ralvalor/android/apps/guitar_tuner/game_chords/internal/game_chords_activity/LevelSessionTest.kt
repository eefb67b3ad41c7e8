/*
 * Checks that LevelSession.startLevel stores the whole list in a repository from
 * GameChordsRepositoryFactory and reports the level at the given index to its listener, and that
 * stop ends the session.
 */
package com.ralvalor.android.apps.guitar_tuner.game_chords.internal.game_chords_activity

import app.ads.control.Level
import levels.GameChordsRepositoryFactory
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/** Starting a level from a list: the session keeps the list in the game repository and opens the chosen level. */
class LevelSessionTest {
    @Test
    fun startLevelStoresTheGroupAndOpensTheLevelAtTheIndex() {
        // Two levels whose id and name are their letter and whose index is their position; only
        // their ids and identity are asserted.
        val levels = listOf("a", "b").mapIndexed { index, id ->
            Level.create(id, id, index, "g", emptyMap(), Level.GameMode.PRACTICE, Level.Difficulty.HARD, 3, listOf(5, 10, 20))
        }
        val repository = GameChordsRepositoryFactory().create()
        // The listener's calls are recorded as strings, so the last assertion checks both their
        // count and their order.
        val events = mutableListOf<String>()
        val session = LevelSession(repository, object : LevelSession.LevelSessionListener {
            override fun onLevelStarted(levelId: String) { events += "start $levelId" }
            override fun onLevelStopped() { events += "stop" }
        })

        // Index 1 picks "b", yet the repository must hold both ids, in list order.
        session.startLevel(1, levels)
        assertTrue(session.isStarted())
        assertEquals(listOf("a", "b"), repository.getLevelIds())
        assertEquals(levels[1], repository.getLevel("b"))

        session.stop()
        assertFalse(session.isStarted())
        assertEquals(listOf("start b", "stop"), events)
    }
}
