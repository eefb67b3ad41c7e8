package ui.progress

/**
 * Splits a 0..1 progress over the three segments of a ProgressScreen.
 */
interface ProgressPresenterContract {
    fun refresh()
    fun setProgress(progress: Float)
}
