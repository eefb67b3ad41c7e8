package tuning

import app.music.InstrumentType

/**
 * Tuning ids unlocked by a rewarded video, one list per instrument.
 */
interface RewardUnlockedTuningManager {
    fun unlock(instrument: InstrumentType, index: Int)

    fun getUnlocked(instrument: InstrumentType): List<Int>
}
