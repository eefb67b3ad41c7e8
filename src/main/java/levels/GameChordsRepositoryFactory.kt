/*
 * Each create() returns a new LevelRepository as the game session repository.
 */
package levels

import levels.repository.LanroRiaRepository
import levels.repository.LevelRepository

class GameChordsRepositoryFactory {

    fun create(): LanroRiaRepository {
        return LevelRepository()
    }
}
