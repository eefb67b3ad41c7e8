/*
 * Turns app interactions into analytics calls on one injected EventLogger, and keeps no state
 * beyond that reference. Most methods build a fresh JSONObject, copy each argument into it under a
 * fixed snake_case key, and pass the event name and that object to logEvent. A few call
 * setUserProperty with a fixed name and an empty value instead, and take no arguments. Every
 * method has an expression body, so it returns whatever the logger call returns. No method depends
 * on another having run first.
 */
package analytics2

import app.attribution.EventLogger
import org.json.JSONArray
import org.json.JSONObject

/**
 * Only the logger is held as a property, and each call builds its own payload, so nothing carries
 * over between calls.
 */
class EventTracker(private val eventLogger: EventLogger, callback: EventCallback? = null) {

    interface EventCallback

    // ==============================================================================================
    //PUBLIC API
    // ==============================================================================================

    fun trackAutoModeChanged(value: ActivationSetting) = eventLogger.logEvent("auto_mode", JSONObject().apply {
        // The key stores the argument's value property, not the argument object itself.
        put("value", value.value)
    })

    fun trackBpmChanged(source: TapMethod) = eventLogger.logEvent("bpm_changed", JSONObject().apply {
        put("source", source.value)
    })

    /**
     * soundId is stored unchanged as a JSON number, and no range check happens here.
     */
    fun trackBpmSoundChanged(soundId: Int) = eventLogger.logEvent("bpm_sound_changed", JSONObject().apply {
        put("sound_id", soundId)
    })

    fun trackPresetChosen(type: BasicInstrument, tuningName: String) = eventLogger.logEvent("choose_preset", JSONObject().apply {
        put("type", type.value)
        // tuningName is stored verbatim, and the tracker does no validation of it.
        put("tuning_name", tuningName)
    })

    /**
     * Unlike the logEvent methods, this sets a user property instead of logging an event. It takes
     * no arguments, so every call passes identical values.
     */
    fun trackChromaticNoteTuned() = eventLogger.setUserProperty("chromatic_note_tuned", "")

    fun trackPresetClosed(type: ExtendedInstrument) = eventLogger.logEvent("close_preset", JSONObject().apply {
        put("type", type.value)
    })

    fun trackCourseDisplayed(courseId: String) = eventLogger.logEvent("course_displayed", JSONObject().apply {
        put("course_id", courseId)
    })

    fun trackCustomRatingPopupDisplayed(source: MetronomeEvent) = eventLogger.logEvent("custom_rating_popup_displayed", JSONObject().apply {
        put("source", source.value)
    })

    /**
     * The three counts are written as separate keys with no cross-check. For example, 10 questions
     * with 7 good and 2 wrong answers logs nb_questions 10, good_answers 7 and wrong_answers 2,
     * and nothing requires good plus wrong to equal the question count.
     */
    fun trackLearnChordsVisualGameReportLearn(
        chordsGroupId: String, levelId: String, goodAnswers: Int, wrongAnswers: Int, questionCount: Int) =
        eventLogger.logEvent("learn_chords_visual_game_report_learn", JSONObject().apply {
            put("chords_group_id", chordsGroupId)
            put("level_id", levelId)
            put("good_answers", goodAnswers)
            put("wrong_answers", wrongAnswers)
            put("nb_questions", questionCount)
        })

    /**
     * Uses the same group, level and answer keys as the learn report, but duration and nb_combos
     * replace nb_questions. Consumers tell the two reports apart only by event name.
     */
    fun trackLearnChordsVisualGameReportPractice(
        chordsGroupId: String, levelId: String, goodAnswers: Int,
        wrongAnswers: Int, duration: Int,
        comboCount: Int) = eventLogger.logEvent("learn_chords_visual_game_report_practice", JSONObject().apply {
        put("chords_group_id", chordsGroupId)
        put("level_id", levelId)
        put("good_answers", goodAnswers)
        put("wrong_answers", wrongAnswers)
        put("duration", duration)
        put("nb_combos", comboCount)
    })

    fun trackLearnChordsGroupSelected(chordsGroupId: String) = eventLogger.logEvent("learn_chords_visual_select_chords_group", JSONObject().apply {
        put("chords_group_id", chordsGroupId)
    })

    /**
     * The event is logged as learn_chords_visual_select_level, and level_mode takes the value
     * property of levelMode.
     */
    fun trackLearnBrilaTraSelected(chordsGroupId: String, levelId: String, levelMode: LearnMode) = eventLogger.logEvent("learn_chords_visual_select_level", JSONObject().apply {
        put("chords_group_id", chordsGroupId)
        put("level_id", levelId)
        put("level_mode", levelMode.value)
    })

    fun trackLearnDisplayed() = eventLogger.setUserProperty("learn_displayed", "")

    fun trackLeftModeChanged(value: ActivationFlag) = eventLogger.logEvent("left_mode", JSONObject().apply {
        put("value", value.value)
    })

    fun trackLessonStarted(lessonId: String, lessonType: PracticeModeKind) = eventLogger.logEvent("lesson_started", JSONObject().apply {
        put("lesson_id", lessonId)
        put("lesson_type", lessonType.value)
    })

    /**
     * Each event carries seven keys, and is_completed is written as a JSON boolean. The counts are
     * stored as passed, and nothing ties the validated, failed and not-detected counts to
     * nb_chords. For example, 10, 7, 2 and 1 logs exactly those four numbers.
     */
    fun trackLessonUnloaded(lessonId: String, lessonType: PracticeModeSetting,
                            isCompleted: Boolean, chordsCount: Int,
                            chordsValidatedCount: Int, chordsFailedCount: Int,
                            chordsNotDetectedCount: Int) = eventLogger.logEvent("lesson_unloaded", JSONObject().apply {
        put("lesson_id", lessonId)
        put("lesson_type", lessonType.value)
        put("is_completed", isCompleted)
        put("nb_chords", chordsCount)
        put("nb_chords_validated", chordsValidatedCount)
        put("nb_chords_failed", chordsFailedCount)
        put("nb_chords_not_detected", chordsNotDetectedCount)
    })

    /**
     * The three local push methods share the single push_id key and differ only in event name. One
     * push id can therefore be followed across its display, open and dismiss events.
     */
    fun trackLocalPushDismissed(pushId: String) = eventLogger.logEvent("local_push_dismiss", JSONObject().apply {
        put("push_id", pushId)
    })

    fun trackLocalPushDisplayed(pushId: String) = eventLogger.logEvent("local_push_display", JSONObject().apply {
        put("push_id", pushId)
    })

    fun trackLocalPushOpened(pushId: String) = eventLogger.logEvent("local_push_open", JSONObject().apply {
        put("push_id", pushId)
    })

    fun trackMetronomePaused(bpm: Int, timeSignature: List<Int?>, subdivision: Int, soundId: Int) = eventLogger.logEvent("metronome_pause", JSONObject().apply {
        put("bpm", bpm)
        // JSONArray(timeSignature) turns the list into a JSON array in list order, so a list of 4
        // and 4 becomes [4,4].
        put("time_signature", JSONArray(timeSignature))
        put("subdivision", subdivision)
        put("sound_id", soundId)
    })

    /**
     * The play event mirrors trackMetronomePaused key for key, so the two payloads can be compared
     * field by field.
     */
    fun trackMetronomePlayed(bpm: Int, timeSignature: List<Int?>, subdivision: Int, soundId: Int) = eventLogger.logEvent("metronome_play", JSONObject().apply {
        put("bpm", bpm)
        put("time_signature", JSONArray(timeSignature))
        put("subdivision", subdivision)
        put("sound_id", soundId)
    })

    /**
     * note_played and note_tuned write the same four keys. However, their auto mode and instrument
     * parameters have different types, so each key takes the value property of a different type in
     * each method.
     */
    fun trackNotePlayed(noteName: String, autoMode: ActivationSetting, leftHand: Boolean, instrumentType: InstrumentSelection) = eventLogger.logEvent("note_played", JSONObject().apply {
        put("note_name", noteName)
        put("auto_mode", autoMode.value)
        put("left_hand", leftHand)
        put("instrument_type", instrumentType.value)
    })

    fun trackNoteTuned(noteName: String, autoMode: ActivationMode,
                       leftHand: Boolean, instrumentType: TunerInstrument) = eventLogger.logEvent("note_tuned", JSONObject().apply {
        put("note_name", noteName)
        put("auto_mode", autoMode.value)
        put("left_hand", leftHand)
        put("instrument_type", instrumentType.value)
    })

    fun trackCategoryOpened(target: MainTab) = eventLogger.logEvent("open_category", JSONObject().apply {
        put("target", target.value)
    })

    fun trackPresetOpened() = eventLogger.setUserProperty("open_preset", "")

    /**
     * game_id is the same key that start_level and stop_level use. Together with chords_group_id
     * and level_id, it links the pause, start and stop events of one level.
     */
    fun trackLevelPaused(chordsGroupId: String, levelId: String, gameId: LeanChordsVisualOption) = eventLogger.logEvent("pause_level", JSONObject().apply {
        put("chords_group_id", chordsGroupId)
        put("level_id", levelId)
        put("game_id", gameId.value)
    })

    fun trackChordsPreviewPlayed(chordName: String, leftHand: Boolean) = eventLogger.logEvent("play_chords_preview", JSONObject().apply {
        put("chord_name", chordName)
        put("left_hand", leftHand)
    })

    /**
     * Both source and reason are stored as the value properties of their arguments.
     */
    fun trackPremiumPopupDismissed(source: QuizKind, reason: CompletionAction) = eventLogger.logEvent("premium_popup_dismissed", JSONObject().apply {
        put("source", source.value)
        put("reason", reason.value)
    })

    fun trackPremiumPopupDisplayed(source: TuningQuizKind) = eventLogger.logEvent("premium_popup_displayed", JSONObject().apply {
        put("source", source.value)
    })

    /**
     * Failure and success each set their own property name, rather than sharing one property with
     * two values.
     */
    fun trackRatingPlayStoreReviewFailed() = eventLogger.setUserProperty("rating_play_store_review_failed", "")

    fun trackRatingPlayStoreReviewSucceeded() = eventLogger.setUserProperty("rating_play_store_review_succeeded", "")

    fun trackChordsSelected(chordName: String, leftHand: Boolean) = eventLogger.logEvent("select_chords", JSONObject().apply {
        put("chord_name", chordName)
        put("left_hand", leftHand)
    })

    fun trackGameSelected(gameId: LearnChordsVisualTarget) = eventLogger.logEvent("select_game", JSONObject().apply {
        put("game_id", gameId.value)
    })

    /**
     * The reason and the tuned-string count go into one payload. The count is stored as given, and
     * nothing bounds it by six.
     */
    fun trackSixStringsFtueEnded(reason: LessonPromptAction, tunedStringsCount: Int) = eventLogger.logEvent("six_strings_ftue_ended", JSONObject().apply {
        put("reason", reason.value)
        put("nb_tuned_strings", tunedStringsCount)
    })

    fun trackSixStringsFtueStarted() = eventLogger.setUserProperty("six_strings_ftue_started", "")

    fun trackLevelStarted(chordsGroupId: String, levelId: String, gameId: LeanChordsVisualSetting, from: RestartType) = eventLogger.logEvent("start_level", JSONObject().apply {
        put("chords_group_id", chordsGroupId)
        put("level_id", levelId)
        put("game_id", gameId.value)
        // from records the value property of the RestartType argument alongside the same level
        // keys that pause_level and stop_level use.
        put("from", from.value)
    })

    fun trackLevelStopped(chordsGroupId: String, levelId: String, gameId: LeanChordsVisualFlag, reason: LessonOutcome) = eventLogger.logEvent("stop_level", JSONObject().apply {
        put("chords_group_id", chordsGroupId)
        put("level_id", levelId)
        put("game_id", gameId.value)
        // stop_level keeps the same group, level and game keys as start_level, and adds only the
        // reason.
        put("reason", reason.value)
    })

    fun trackTmpOnboardingCompleted(instrumentSelected: InstrumentType) = eventLogger.logEvent("tmp_onboarding_completed", JSONObject().apply {
        // A single key is written per event, holding the value property of the chosen instrument.
        put("instrument_selected", instrumentSelected.value)
    })

    fun trackPaywallDisplayed(source: PopupTrigger) = eventLogger.logEvent("paywall_displayed", JSONObject().apply {
        // Only the source's value property is sent, so the payload holds no detail beyond what
        // that property contains.
        put("source", source.value)
    })
}
