/*
 * Keeps completed lesson ids and best per-lesson scores in memory, loaded once from
 * SharedPreferences and written back after each change. initialize() reads preferences on the
 * worker poster, folds in legacy validated-chord counts, and then hands the results to the main
 * poster, where the status becomes INITIALIZED. Queries and updates throw until that happens. Each
 * update changes memory and notifies listeners at once, then posts a snapshot to the worker for
 * persistence.
 */
package lessons.progress

import android.content.SharedPreferences
import app.ixranor.LessonEngineState
import app.ixranor.ScoreCalculator
import app.handler.Poster
import app.mainthread.ThreadMainPost
import lessons.progress.CyriRioCourseResultManager.CyriRioCourseResultListener
import lessons.progress.CyriRioCourseResultManager.LessonStatus
import org.json.JSONObject

class LessonProgressStoreImpl(private val sharedPreferences: SharedPreferences, private val threadMainPost: ThreadMainPost, private val threadWorkerPost: Poster) : CyriRioCourseResultManager {
    companion object {
        private const val KEY_COMPLETED_LESSONS = "lessons_completed"
        private const val KEY_HIGHEST_SCORES = "lessons_highest_score"
        private const val KEY_HIGHEST_SCORES_LEGACY = "lessons_highest_chords_validated"
    }

    private val listeners = ArrayList<CyriRioCourseResultListener>()
    private val completedLessons = HashSet<String>()
    private val highestScores = HashMap<String, Int>()
    /**
     * Moves only forward, from IDLE to INITIALIZING to INITIALIZED; nothing here sets it back.
     */
    private var status = LessonStatus.IDLE

    private fun checkInitialized() {
        if (status != LessonStatus.INITIALIZED) {
            throw IllegalStateException("InitializationStatus not initialized, found: $status")
        }
    }

    /**
     * Converts a legacy validated-chord count into points using the points ScoreCalculator gives
     * for a SUCCEED detection; if that were 10, a count of 3 becomes 30.
     */
    private fun scaleScore(points: Int): Int = points * with(ScoreCalculator) { LessonEngineState.DetectionResult.SUCCEED.getPointsFor() }

    // Converts the legacy validated-chords counts into scores once, keeping the higher value per lesson.
    private fun mergeValidatedScores(scores: Map<String, Int>): Map<String, Int> {
        // A missing legacy key means there is nothing to convert, so stored scores pass through
        // unchanged.
        if (!sharedPreferences.contains(KEY_HIGHEST_SCORES_LEGACY)) {
            return scores
        }
        val legacyScores = JSONObject(sharedPreferences.getString(KEY_HIGHEST_SCORES_LEGACY, "{}") ?: "{}")
        // commit writes synchronously, so a later initialize finds no legacy key and does not
        // convert again.
        sharedPreferences.edit().remove(KEY_HIGHEST_SCORES_LEGACY).commit()
        val validatedTimes = HashMap<String, Int>()
        for (lessonId in legacyScores.keys()) {
            validatedTimes[lessonId] = legacyScores.getInt(lessonId)
        }
        val newHighestScores = HashMap(scores)
        var updated = false
        for ((key, value) in validatedTimes) {
            val scaled = scaleScore(value)
            val highest = scores[key] ?: 0
            // A lesson absent from stored scores counts as 0. If 40 is stored and the legacy count
            // scales to 30, 40 is kept; if it scales to 50, 50 replaces it and marks the map for
            // saving.
            val newHighest = if (scaled > highest) {
                updated = true
                scaled
            } else {
                highest
            }
            newHighestScores[key] = newHighest
        }
        // The merged map is saved only when a legacy value beat a stored one; otherwise it is
        // returned without a write.
        if (updated) {
            val json = JSONObject()
            for ((key, value) in newHighestScores) {
                json.put(key, value)
            }
            sharedPreferences.edit().putString(KEY_HIGHEST_SCORES, json.toString()).commit()
        }
        return newHighestScores
    }

    /**
     * Listeners are notified only on a real transition, not on a repeated status.
     */
    private fun setStatus(newStatus: LessonStatus) {
        if (status != newStatus) {
            status = newStatus
            for (listener in listeners) {
                listener.onChanged()
            }
        }
    }

    override fun markCompleted(lessonId: String) {
        checkInitialized()
        // A lesson that is already completed causes no notification and no write.
        if (completedLessons.contains(lessonId)) {
            return
        }
        completedLessons.add(lessonId)
        for (listener in listeners) {
            listener.onChanged()
        }
        // The copy is taken on the calling thread, so the worker writes a fixed snapshot while the
        // live set can keep changing.
        val completedValues = completedLessons.toSet()
        threadWorkerPost.post {
            sharedPreferences.edit().putStringSet(KEY_COMPLETED_LESSONS, completedValues).apply()
        }
    }

    override fun getHighestScore(lessonId: String): Int? {
        checkInitialized()
        return highestScores[lessonId]
    }

    override fun addListener(listener: CyriRioCourseResultListener) {
        // Ignoring duplicates keeps a listener from receiving each onChanged twice.
        if (listeners.contains(listener)) {
            return
        }
        listeners.add(listener)
    }

    override fun isCompleted(lessonId: String): Boolean {
        checkInitialized()
        return completedLessons.contains(lessonId)
    }

    override fun updateHighestScore(lessonId: String, points: Int) {
        checkInitialized()
        val topPoints = highestScores[lessonId]
        // A score equal to or below the current best is dropped. The first score for a lesson is
        // always stored, even if it is zero.
        if (topPoints != null && points <= topPoints) {
            return
        }

        highestScores[lessonId] = points
        for (listener in listeners) {
            listener.onChanged()
        }

        // The whole map is serialized here, so the worker's write replaces the stored JSON with
        // every lesson's best score.
        val scores = JSONObject()
        for ((key, value) in highestScores) {
            scores.put(key, value)
        }
        threadWorkerPost.post {
            sharedPreferences.edit().putString(KEY_HIGHEST_SCORES, scores.toString()).apply()
        }
    }

    override fun removeListener(listener: CyriRioCourseResultListener) {
        listeners.remove(listener)
    }

    override fun initialize() {
        // Only the first call starts loading; calls made while loading or after it finishes do
        // nothing.
        if (status != LessonStatus.IDLE) {
            return
        }
        setStatus(LessonStatus.INITIALIZING)
        threadWorkerPost.post {
            // Missing keys fall back to an empty set and an empty JSON object, so a fresh install
            // loads no progress.
            val completedValues = sharedPreferences.getStringSet(KEY_COMPLETED_LESSONS, HashSet<String>()) ?: HashSet()
            val scores = JSONObject(sharedPreferences.getString(KEY_HIGHEST_SCORES, "{}") ?: "{}")
            val scoresMap = HashMap<String, Int>()
            for (lessonId in scores.keys()) {
                scoresMap[lessonId] = scores.getInt(lessonId)
            }
            val highestScores = mergeValidatedScores(scoresMap)

            // The fields are filled on the main poster before the status changes, so
            // checkInitialized passes only once the data is in place.
            threadMainPost.post {
                this.completedLessons.addAll(completedValues)
                this.highestScores.putAll(highestScores)
                setStatus(LessonStatus.INITIALIZED)
                for (listener in listeners) {
                    listener.onChanged()
                }
            }
        }
    }
}
