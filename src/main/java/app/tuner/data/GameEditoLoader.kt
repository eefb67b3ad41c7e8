/*
 * Builds the chord game's groups, levels and chords from a bundled JSON asset. loadGroups reads
 * the file and hands the text to parseGroups, which walks each group and its levels. Each chord
 * name is turned into a library chord id and then into a GuitarChord, whose diagram data comes
 * from the chord's MIDI notes measured against the guitar's standard tuning. Two counters shared
 * by parseGroups and nextLevelTitle number level titles per mode and are reset at the start of
 * each group. Levels and groups are sorted by position before being returned, and any unknown
 * chord, id, mode or difficulty throws.
 */
package app.tuner.data

import android.content.Context
import app.ads.control.GuitarChord
import app.ads.control.Level
import app.collect.toImmutableList
import app.music.Chord
import app.music.ChordLibrary
import app.music.InstrumentCatalogProvider
import com.ralvalor.android.apps.guitartuner.R
import org.json.JSONObject

class GameEditoLoader(
    private val context: Context,
    private val keyProvider: ChordLibrary,
    private val instrumentCatalogProvider: InstrumentCatalogProvider
) {

    /**
     * Read on first use. Frets are worked out per string from indexes 0 to 5, so the
     * guitar's standard tuning must give at least six open strings.
     */
    private val tuning by lazy { readTuningNames() }
    /**
     * Title counters incremented by nextLevelTitle and reset per group by parseGroups; they make
     * parsing stateful, so two parses running at once would share them.
     */
    private var learnCounter: Int = 0
    private var practiceCounter: Int = 0

    /**
     * Orders levels by ascending index; compareValues puts a null level or index before any value.
     */
    private class LevelOrderComparator : Comparator<Level> {

        override fun compare(first: Level?, second: Level?): Int {
            return compareValues(first?.index, second?.index)
        }
    }

    /**
     * Orders groups by ascending position, with nulls first in the same way as levels.
     */
    private class GroupOrderComparator : Comparator<AldaTraGroup> {

        override fun compare(first: AldaTraGroup?, second: AldaTraGroup?): Int {
            return compareValues(first?.chordGroupPosition, second?.chordGroupPosition)
        }
    }

    fun loadGroups(): List<AldaTraGroup> {
        val stream = context.assets.open("game-edito.json")
        // The buffer is sized from available() and filled by this single read, so the whole text
        // is taken from that one call.
        val byteArray = ByteArray(stream.available())
        stream.read(byteArray)
        stream.close()
        // Decoding as UTF-8 keeps the ♯ characters that the chord name tables match on.
        val content = byteArray.toString(Charsets.UTF_8)

        return parseGroups(content)
    }

    private fun parseGroups(jsonString: String): List<AldaTraGroup> {
        val chordsGroups = mutableListOf<AldaTraGroup>()
        val groupsArray = JSONObject(jsonString).getJSONArray("groups")
        for (i in 0 until groupsArray.length()) {
            // Resetting here restarts title numbering in every group; levels in JSON order learn,
            // practice, learn get counters 1, 1, 2.
            practiceCounter = 0
            learnCounter = 0
            val groupObject = groupsArray.getJSONObject(i)
            val groupId = groupObject.getString("group_id")
            val groupPosition = groupObject.getInt("group_position")
            val groupTitleKey = groupObject.getString("group_title_lokalise_key")
            val groupTitleParam = groupObject.getString("group_title_lokalise_injected_string")
            // Any availability other than exactly "free", including a different letter case, marks
            // the group premium.
            val isChordGroupLocked = groupObject.getString("group_availability") != "free"
            val levels = groupObject.getJSONArray("group_levels")
            val levelsList = mutableListOf<Level>()
            // Distinct chord ids used across all levels of the group.
            val chordIds = hashSetOf<Int>()
            for (j in 0 until levels.length()) {
                val levelObject = levels.getJSONObject(j)
                val chordNamesArray = levelObject.getJSONArray("level_chord_names")
                val chordNames = mutableListOf<GuitarChord>()
                for (k in 0 until chordNamesArray.length()) {
                    val chordName = chordNamesArray.getString(k)
                    // Sharps must be written with ♯; an ASCII '#' stops parsing with the
                    // IllegalStateException from error(), not the IllegalArgumentException thrown
                    // by chordNameToId.
                    if (chordName.contains('#')) {
                        error("$chordName should not contains #")
                    }
                    val chordId = chordNameToId(chordName)
                    chordIds.add(chordId)
                    // A new GuitarChord is built each time a chord appears, so a chord used in
                    // several levels is built once per level and again for the group list.
                    chordNames.add(createGameChord(chordId))
                }
                val levelMode = levelObject.getString("level_mode")
                val gameMode = parseLevelMode(levelMode)
                // The three answer counts become the star thresholds in star order.
                val starCount = listOf(
                    levelObject.getInt("level_practice_star_1_answer_count"),
                    levelObject.getInt("level_practice_star_2_answer_count"),
                    levelObject.getInt("level_practice_star_3_answer_count"),
                )
                // The learn question count is passed as starCount, while the answer counts above
                // become starThresholdList.
                val questionCount = levelObject.getInt("level_learn_question_count")
                // Titles are drawn here in JSON order, before levels are sorted. The 1-based
                // level_position is stored 0-based. If a level lists a chord twice, toMap keeps
                // one entry for that id.
                val level = Level.create(
                    id = levelObject.getString("level_id"),
                    name = nextLevelTitle(gameMode),
                    index = levelObject.getInt("level_position") - 1,
                    groupId = groupId,
                    initialChordIdToChord = chordNames.map { chord -> chord.id to chord }.toMap(),
                    mode = gameMode,
                    difficulty = parseDifficulty(levelObject.getString("level_difficulty")),
                    starCount = questionCount,
                    starThresholdList = starCount.toImmutableList()
                )
                levelsList.add(level)
            }

            // Built by iterating the HashSet, so the group's chord order follows set iteration
            // rather than the order chords first appear in the JSON.
            val rootChords = mutableListOf<GuitarChord>().apply {
                chordIds.forEach { id ->
                    add(createGameChord(id))
                }
            }
            val chords = rootChords.toImmutableList()
            // Sorting happens after titles were assigned, so the title numbers keep JSON order
            // even when level_position differs.
            val sortedLevels = levelsList.sortedWith(LevelOrderComparator()).toImmutableList()
            chordsGroups.add(
                AldaTraGroup(
                    id = groupId,
                    chordGroupPosition = groupPosition,
                    chordListNameKey = groupTitleKey,
                    chordListTitleSuffix = groupTitleParam,
                    chordList = chords,
                    levelList = sortedLevels,
                    premium = isChordGroupLocked
                )
            )
        }
        // Groups are returned by group_position whatever their order in the file.
        return chordsGroups.sortedWith(GroupOrderComparator())
    }

    /**
     * The pre-increment makes the first level of each mode in a group number 1.
     */
    private fun nextLevelTitle(gameMode: Level.GameMode): String {
        return when (gameMode) {
            Level.GameMode.LEARN -> {
                context.getString(R.string.games_level_learn_title, (++learnCounter).toString())
            }

            Level.GameMode.PRACTICE -> {
                context.getString(R.string.games_level_practice_title, (++practiceCounter).toString())
            }
        }
    }

    /**
     * Maps a library chord id to its resource-style id; it must cover every id chordNameToId can
     * return, or createGameChord throws for that chord.
     */
    private fun createGameChordId(chordId: Int): String {
        return when (chordId) {
            // Major
            0 -> "chord_c"
            163 -> "chord_c♯"
            322 -> "chord_d"
            655 -> "chord_e"
            840 -> "chord_f"
            1007 -> "chord_f♯"
            1170 -> "chord_g"
            1341 -> "chord_g♯"
            1503 -> "chord_a"
            1688 -> "chord_bb"
            1853 -> "chord_b"
            // Minor
            5 -> "chord_cm"
            168 -> "chord_c♯m"
            328 -> "chord_dm"
            662 -> "chord_em"
            846 -> "chord_fm"
            1013 -> "chord_f♯m"
            1178 -> "chord_gm"
            1346 -> "chord_g♯m"
            1506 -> "chord_am"
            1694 -> "chord_bbm"
            1858 -> "chord_bm"
            // 5
            38 -> "chord_c5"
            200 -> "chord_c♯5"
            365 -> "chord_d5"
            707 -> "chord_e5"
            1047 -> "chord_f♯5"
            1215 -> "chord_g5"
            1377 -> "chord_g♯5"
            1548 -> "chord_a5"
            1892 -> "chord_b5"
            // 7
            9 -> "chord_c7"
            333 -> "chord_d7"
            669 -> "chord_e7"
            850 -> "chord_f7"
            1182 -> "chord_g7"
            1512 -> "chord_a7"
            // Minor 7
            350 -> "chord_dm7"
            1878 -> "chord_bm7"
            // Exceptional
            708 -> "chord_e5(7th)"
            else -> throw IllegalArgumentException("Cannot create GameChordId from chord id : $chordId")
        }
    }

    /**
     * Converts a JSON chord name to a library id. It forms a round trip with the other two tables,
     * e.g. "Am" gives 1506, then "chord_am", then "Am" again, so adding a chord needs an entry in
     * all three and a matching chord in the library.
     */
    private fun chordNameToId(name: String): Int {
        return when (name) {
            // Major
            "C" -> 0
            "C♯" -> 163
            "D" -> 322
            "E" -> 655
            "F" -> 840
            "F♯" -> 1007
            "G" -> 1170
            "G♯" -> 1341
            "A" -> 1503
            "Bb" -> 1688
            "B" -> 1853
            // Minor
            "Cm" -> 5
            "C♯m" -> 168
            "Dm" -> 328
            "Em" -> 662
            "Fm" -> 846
            "F♯m" -> 1013
            "Gm" -> 1178
            "G♯m" -> 1346
            "Am" -> 1506
            "Bbm" -> 1694
            "Bm" -> 1858
            // 5
            "C5" -> 38
            "C♯5" -> 200
            "D5" -> 365
            "E5" -> 707
            "F♯5" -> 1047
            "G5" -> 1215
            "G♯5" -> 1377
            "A5" -> 1548
            "B5" -> 1892
            // 7
            "C7" -> 9
            "D7" -> 333
            "E7" -> 669
            "F7" -> 850
            "G7" -> 1182
            "A7" -> 1512
            // Minor 7
            "Dm7" -> 350
            "Bm7" -> 1878
            // Exceptional
            "E5(7th)" -> 708
            else -> throw IllegalArgumentException("Cannot match game chord : $name with a chord id")
        }
    }

    /**
     * Recovers the display name from the resource id, the reverse of the name table.
     */
    private fun chordResourceToName(resourceName: String): String {
        return when (resourceName) {
            // Major
            "chord_c" -> "C"
            "chord_c♯" -> "C♯"
            "chord_d" -> "D"
            "chord_e" -> "E"
            "chord_f" -> "F"
            "chord_f♯" -> "F♯"
            "chord_g" -> "G"
            "chord_g♯" -> "G♯"
            "chord_a" -> "A"
            "chord_bb" -> "Bb"
            "chord_b" -> "B"
            // Minor
            "chord_cm" -> "Cm"
            "chord_c♯m" -> "C♯m"
            "chord_dm" -> "Dm"
            "chord_em" -> "Em"
            "chord_fm" -> "Fm"
            "chord_f♯m" -> "F♯m"
            "chord_gm" -> "Gm"
            "chord_g♯m" -> "G♯m"
            "chord_am" -> "Am"
            "chord_bbm" -> "Bbm"
            "chord_bm" -> "Bm"
            // 5
            "chord_c5" -> "C5"
            "chord_c♯5" -> "C♯5"
            "chord_d5" -> "D5"
            "chord_e5" -> "E5"
            "chord_f♯5" -> "F♯5"
            "chord_g5" -> "G5"
            "chord_g♯5" -> "G♯5"
            "chord_a5" -> "A5"
            "chord_b5" -> "B5"
            // 7
            "chord_c7" -> "C7"
            "chord_d7" -> "D7"
            "chord_e7" -> "E7"
            "chord_f7" -> "F7"
            "chord_g7" -> "G7"
            "chord_a7" -> "A7"
            // Minor 7
            "chord_dm7" -> "Dm7"
            "chord_bm7" -> "Bm7"
            // Exceptional
            "chord_e5(7th)" -> "E5(7th)"

            else -> throw IllegalArgumentException("Cannot find chord name from GameChordId : $resourceName")
        }
    }

    /**
     * Searches each key's chords in library order and takes the first chord with a matching id;
     * throws if no key holds it.
     */
    private fun createGameChord(currentChordId: Int): GuitarChord {
        val chord = keyProvider.chords
            .firstNotNullOfOrNull { key ->
                key.chords.find { chord ->
                    chord.chordId == currentChordId
                }
            } ?: throw IllegalArgumentException("Cannot find chord with chordId : $currentChordId")

        // The found chord's id equals currentChordId, so the resource id depends only on the
        // argument.
        val resourceName = createGameChordId(chord.chordId)
        return GuitarChord.create(
            id = resourceName,
            index = chord.chordId,
            displayName = chordResourceToName(resourceName),
            fretValues = buildFretNumbers(chord).map { it.toInt() },
            fingerValues = chord.fingers,
            fingerOnFretPositions = buildFrets(chord),
            isPlayable = isSingleFret(chord),
        )
    }

    /**
     * True when computeMinFret returns 1, either through its near-nut rule or because the lowest
     * fretted note is at fret 1.
     */
    private fun isSingleFret(chord: Chord): Boolean {
        return computeMinFret(chord) == 1
    }

    /**
     * Five consecutive labels from the window's first fret, e.g. a minFret of 5 gives "5" to "9";
     * createGameChord turns them back into ints.
     */
    private fun buildFretNumbers(chord: Chord): List<String> {
        val minFret = computeMinFret(chord)
        val labels = mutableListOf<String>()
        for (f in 0 until 5) {
            labels.add((minFret + f).toString())
        }
        return labels
    }

    // Lowest fret shown in the diagram; chords fitting near the nut start at fret 1.
    private fun computeMinFret(chord: Chord): Int {
        // Start values that any fretted string narrows; with no fretted string the result is 24,
        // because 24 is not below 3.
        var minFret = 24
        var maxFret = 0

        for (stringIndex in 0 until 6) {
            // midi and fingers are read at indexes 0 to 5, which must line up with the tuning
            // order.
            val note = chord.midi[stringIndex]
            val finger = chord.fingers[stringIndex]
            val openStringNote = tuning[stringIndex]

            // Strings whose note or finger is zero are skipped, so they never pull the minimum
            // down to 0.
            if (note > 0 && finger > 0) {
                // The fret is the distance above the open string, e.g. an open note of 40 and a
                // note of 43 give fret 3.
                val fret = note - openStringNote
                minFret = minOf(minFret, fret)
                maxFret = maxOf(maxFret, fret)
            }
        }

        // Frets 2 to 4 (span 2, minimum 2) start the window at 1; frets 5 to 7 start it at 5;
        // frets 2 to 6 (span 4) start it at 2.
        return if (maxFret - minFret < 4 && minFret < 3) {
            1
        } else {
            minFret
        }
    }

    /**
     * Gives one diagram row per string, measured from the window found by computeMinFret.
     */
    private fun buildFrets(chord: Chord): List<Int> {
        val minFret = computeMinFret(chord)
        val frets = mutableListOf<Int>()

        for (stringIndex in 0 until 6) {
            val note = chord.midi[stringIndex]
            val finger = chord.fingers[stringIndex]

            val relativeFret = when {
                // A string with neither finger nor note gives 0; a string with a note but no
                // finger gives -1.
                finger == 0 && note == 0 -> 0
                finger == 0 -> -1
                else -> note - tuning[stringIndex] - minFret + 1
            }
            frets.add(relativeFret)
        }

        return frets
    }

    /**
     * Matches only the exact lowercase values; anything else throws and stops parsing.
     */
    private fun parseLevelMode(mode: String): Level.GameMode {
        return when (mode) {
            "learn" -> Level.GameMode.LEARN
            "practice" -> Level.GameMode.PRACTICE
            else -> throw IllegalArgumentException("Cannot find level mode : $mode")
        }
    }

    /**
     * Same exact lowercase matching as parseLevelMode; an unknown difficulty throws.
     */
    private fun parseDifficulty(difficulty: String): Level.Difficulty {
        return when (difficulty) {
            "easy" -> Level.Difficulty.EASY
            "medium" -> Level.Difficulty.MEDIUM
            "hard" -> Level.Difficulty.HARD
            else -> throw IllegalArgumentException("Cannot find level difficulty : $difficulty")
        }
    }

    /**
     * Open-string MIDI numbers of the guitar's standard tuning, in string order.
     */
    private fun readTuningNames(): List<Int> {
        // Tone order gives the string index used by computeMinFret and buildFrets.
        return instrumentCatalogProvider.catalog.guitar.standardTuning.tones
            .map { it.midiNumber }
    }
}
