/*
 * Describes a chord whose three integer lists are copied on the way in by create and on the way
 * out by each getter, so neither the caller's lists nor a returned list can change what the chord
 * stores. The private constructor leaves create as the only way to build a chord from outside the
 * class.
 */
package app.ads.control

class GuitarChord private constructor(
    val id: String,
    val index: Int,
    val displayName: String,
    private val fretValueList: List<Int>,
    private val fingerValueList: List<Int>,
    private val fingerOnFretPositionList: List<Int>,
    val isPlayable: Boolean,
) {
    // The list getters hand out copies so callers cannot change the chord
    val fretValues: List<Int>
        get() = ArrayList(fretValueList)

    val fingerValues: List<Int>
        get() = ArrayList(fingerValueList)

    val fingerOnFretPositions: List<Int>
        get() = ArrayList(fingerOnFretPositionList)

    companion object {
        fun create(
            id: String,
            index: Int,
            displayName: String,
            fretValues: List<Int>,
            fingerValues: List<Int>,
            fingerOnFretPositions: List<Int>,
            isPlayable: Boolean
        ): GuitarChord {
            return GuitarChord(
                id,
                index,
                displayName,
                ArrayList(fretValues),
                ArrayList(fingerValues),
                ArrayList(fingerOnFretPositions),
                isPlayable
            )
        }
    }
}
