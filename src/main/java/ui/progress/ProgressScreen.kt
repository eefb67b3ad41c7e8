package ui.progress

/**
 * A progress shown in three segments (GamesStarsView's stars), each filled from 0 to 1.
 */
interface ProgressScreen {
    fun setSegmentPercent(segmentIndex: Int, percent: Float)
}
