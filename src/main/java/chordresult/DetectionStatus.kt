package chordresult

/**
 * The chord results row: one icon per chord of the current step. A given
 * chordResultDisplayDuration keeps the row hidden that long before the new icons show; null shows
 * them at once.
 */
interface DetectionStatus {
    fun updateDrawables(drawablesRes: List<Int>, chordResultDisplayDuration: Long?, forceAnimation: Boolean)
}
