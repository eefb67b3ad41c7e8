/*
 * Forwards each AnalyticsLogger callback to an event on the injected EventTracker, which is the
 * only state the class holds. Most methods convert their domain enums into tracking-plan enums
 * with when expressions that list every constant, so a new constant on either side fails to
 * compile until it is mapped here. Most calls send one event, but clearSession sends two in
 * sequence and logLessonStarted picks one of two. logSubscriptionEvent routes game reports through
 * two private helpers. logErrorWithReason and logAdEvent throw IllegalArgumentException for values
 * they cannot map, so callers must pass only supported ones.
 */
package analytics2

import app.ads.control.LearnGameReport
import app.ads.control.Level
import app.ads.control.LevelReport
import app.ads.control.PracticeGameReport
import entry.EntryPoint
import app.music.InstrumentType as Instrument
import app.metronome.Subdivision
import app.metronome.TimeSignature
import app.tuner.data.AldaTraGroup

/**
 * Adapter from the AnalyticsLogger interface to the tracking plan's EventTracker.
 * Maps all domain calls to strongly typed TrackingPlan event methods.
 */
class TrackingPlanAdapter(
    private val trackingPlanManager: EventTracker
) : AnalyticsLogger {

    /**
     * Sends the onboarding-completed event, mapping each InstrumentKind one-to-one to the tracking
     * plan's InstrumentType, NOT_SELECTED and OTHER included.
     */
    override fun logPurchaseSource(instrumentSelected: AnalyticsLogger.InstrumentKind) {
        trackingPlanManager.trackTmpOnboardingCompleted(
            when (instrumentSelected) {
                AnalyticsLogger.InstrumentKind.GUITAR -> InstrumentType.GUITAR
                AnalyticsLogger.InstrumentKind.BASS -> InstrumentType.BASS
                AnalyticsLogger.InstrumentKind.UKULELE -> InstrumentType.UKULELE
                AnalyticsLogger.InstrumentKind.NOT_SELECTED -> InstrumentType.NOT_SELECTED
                AnalyticsLogger.InstrumentKind.OTHER -> InstrumentType.OTHER
            }
        )
    }

    /**
     * The sound value is passed through unchanged as the payload of the BPM sound-changed event.
     */
    override fun logCount(sound: Int) {
        trackingPlanManager.trackBpmSoundChanged(sound)
    }

    /**
     * Records a BPM change tagged with how the tempo was entered; the three input methods map
     * one-to-one to TapMethod.
     */
    override fun logInputMethod(source: AnalyticsLogger.InputMethod) {
        trackingPlanManager.trackBpmChanged(
            when (source) {
                AnalyticsLogger.InputMethod.TAP_TAP -> TapMethod.TAP_TAP
                AnalyticsLogger.InputMethod.WHEEL -> TapMethod.WHEEL
                AnalyticsLogger.InputMethod.MANUAL -> TapMethod.MANUAL
            }
        )
    }

    /**
     * Sends one metronome event whose name depends on paused, with the same payload in both
     * branches.
     */
    override fun logLessonStarted(
        paused: Boolean,
        bpm: Int,
        timeSignature: TimeSignature,
        subdivision: Subdivision,
        sound: Int
    ) {
        // True sends the paused event and false the played event. Both flatten the signature into
        // a two-element list [nbTicks, tickDuration], so nbTicks 3 and tickDuration 4 become [3,
        // 4], and both send the subdivision by its index.
        if (paused) {
            trackingPlanManager.trackMetronomePaused(
                bpm = bpm,
                timeSignature = listOf(timeSignature.nbTicks, timeSignature.tickDuration),
                subdivision = subdivision.index,
                soundId = sound
            )
        } else {
            trackingPlanManager.trackMetronomePlayed(
                bpm = bpm,
                timeSignature = listOf(timeSignature.nbTicks, timeSignature.tickDuration),
                subdivision = subdivision.index,
                soundId = sound
            )
        }
    }

    /**
     * Records the chords tab being opened; no timer data is sent.
     */
    override fun stopTimer() {
        trackingPlanManager.trackCategoryOpened(MainTab.CHORDS)
    }

    /**
     * Reports the selected level with its group id and id; the level's GameMode maps LEARN to
     * LearnMode.LEARN and PRACTICE to LearnMode.PRACTICE.
     */
    override fun logSessionStart(lanroRiaLevel: Level) {
        trackingPlanManager.trackLearnBrilaTraSelected(
            chordsGroupId = lanroRiaLevel.groupId,
            levelId = lanroRiaLevel.id,
            levelMode = when (lanroRiaLevel.mode) {
                Level.GameMode.LEARN -> LearnMode.LEARN
                Level.GameMode.PRACTICE -> LearnMode.PRACTICE
            }
        )
    }


    /**
     * Records the tuner tab being opened.
     */
    override fun onAppStart() {
        trackingPlanManager.trackCategoryOpened(MainTab.TUNER)
    }

    /**
     * Sends a preset-chosen event with the tuning name unchanged; only three instruments are
     * accepted.
     */
    override fun logErrorWithReason(instrument: Instrument, tuningName: String) {
        // CLASSICAL_GUITAR, ELECTRIC_BASS and UKULELE reduce to BasicInstrument values. Any other
        // instrument, CHROMATIC among them, throws IllegalArgumentException before anything is
        // sent.
        val basicInstrument = when (instrument) {
            Instrument.CLASSICAL_GUITAR -> BasicInstrument.GUITAR
            Instrument.ELECTRIC_BASS -> BasicInstrument.BASS
            Instrument.UKULELE -> BasicInstrument.UKULELE
            else -> throw IllegalArgumentException("Invalid instrument to send ${instrument.name}")
        }
        trackingPlanManager.trackPresetChosen(
            type = basicInstrument,
            tuningName = tuningName
        )
    }
    /**
     * Reports the auto mode setting: true becomes ACTIVATED and false becomes DEACTIVATED.
     */
    override fun setDebugLogging(enabled: Boolean) {
        trackingPlanManager.trackAutoModeChanged(
            if (enabled) ActivationSetting.ACTIVATED else ActivationSetting.DEACTIVATED
        )
    }
    /**
     * Sends the chromatic-note-tuned event, which carries no parameters.
     */
    override fun startTimer() {
        trackingPlanManager.trackChromaticNoteTuned()
    }


    /**
     * Records the chromatic tab being opened.
     */
    override fun logLessonComplete() {
        trackingPlanManager.trackCategoryOpened(MainTab.CHROMATIC)
    }

    /**
     * Sends a lesson-started event; the PracticeMode maps to the PracticeModeKind constant with
     * the same name.
     */
    override fun logModeChange(lessonId: String, lessonType: AnalyticsLogger.PracticeMode) {
        trackingPlanManager.trackLessonStarted(
            lessonId = lessonId,
            lessonType = when (lessonType) {
                AnalyticsLogger.PracticeMode.LEARN -> PracticeModeKind.LEARN
                AnalyticsLogger.PracticeMode.SEQUENCE -> PracticeModeKind.SEQUENCE
                AnalyticsLogger.PracticeMode.TIME_SEQUENCE -> PracticeModeKind.TIME_SEQUENCE
            }
        )
    }

    /**
     * Sends the game-selected event for LEARN_CHORDS only, always with the fixed
     * LEARN_CHORDS_VISUAL id. Every other EntryPoint throws IllegalArgumentException and nothing
     * is tracked.
     */
    override fun logAdEvent(gameType: EntryPoint) {
        when (gameType) {
            EntryPoint.LEARN_CHORDS -> trackingPlanManager.trackGameSelected(
                gameId = LearnChordsVisualTarget.LEARN_CHORDS_VISUAL
            )
            else -> throw IllegalArgumentException("cannot send gameID ${gameType.name}")
        }
    }

    /**
     * Only the group's id is sent.
     */
    override fun logRequest(chordsGroup: AldaTraGroup) {
        trackingPlanManager.trackLearnChordsGroupSelected(chordsGroup.id)
    }

    /**
     * Dispatches by the report's runtime type: LearnGameReport goes to sendGameSummary and
     * PracticeGameReport goes to sendGameProgress. A report that is neither type sends nothing.
     */
    override fun logSubscriptionEvent(gameReport: LevelReport) {
        when (gameReport) {
            is LearnGameReport -> sendGameSummary(gameReport)
            is PracticeGameReport -> sendGameProgress(gameReport)
        }
    }


    /**
     * Sends the rating store-review-failed event, which has no parameters.
     */
    override fun onAppStop() {
        trackingPlanManager.trackRatingPlayStoreReviewFailed()
    }

    /**
     * Sends the custom rating popup event, always with STRING_DETECTED as its value.
     */
    override fun onAppBackground() {
        trackingPlanManager.trackCustomRatingPopupDisplayed(MetronomeEvent.STRING_DETECTED)
    }

    /**
     * Reports a stopped level with its group id, id and a fixed game id; the outcome maps
     * one-to-one to LessonOutcome.
     */
    override fun logSessionEnd(lanroRiaLevel: Level, reason: AnalyticsLogger.SessionOutcomeKind) {
        trackingPlanManager.trackLevelStopped(
            chordsGroupId = lanroRiaLevel.groupId,
            levelId = lanroRiaLevel.id,
            gameId = LeanChordsVisualFlag.LEAN_CHORDS_VISUAL,
            reason = when (reason) {
                AnalyticsLogger.SessionOutcomeKind.COMPLETED -> LessonOutcome.COMPLETED
                AnalyticsLogger.SessionOutcomeKind.ABORTED -> LessonOutcome.ABORTED
                AnalyticsLogger.SessionOutcomeKind.RESTARTED -> LessonOutcome.RESTARTED
            }
        )
    }

    /**
     * value1 to value4 are forwarded in order as the chord counts: total, validated, failed and
     * not detected.
     */
    override fun logLessonDetails(
        lessonId: String,
        lessonType: AnalyticsLogger.PracticeMode,
        completed: Boolean,
        value1: Int,
        value2: Int,
        value3: Int,
        value4: Int
    ) {
        // Uses PracticeModeSetting rather than the PracticeModeKind used by logModeChange,
        // although both map the same three names.
        trackingPlanManager.trackLessonUnloaded(
            lessonId = lessonId,
            lessonType = when (lessonType) {
                AnalyticsLogger.PracticeMode.LEARN -> PracticeModeSetting.LEARN
                AnalyticsLogger.PracticeMode.SEQUENCE -> PracticeModeSetting.SEQUENCE
                AnalyticsLogger.PracticeMode.TIME_SEQUENCE -> PracticeModeSetting.TIME_SEQUENCE
            },
            isCompleted = completed,
            chordsCount = value1,
            chordsValidatedCount = value2,
            chordsFailedCount = value3,
            chordsNotDetectedCount = value4
        )
    }

    /**
     * Sends the course id unchanged as the course-displayed event.
     */
    override fun logScreen(courseId: String) {
        trackingPlanManager.trackCourseDisplayed(courseId)
    }

    /**
     * Sends the kind's eventName string as a local push displayed event; logTuningEvent and
     * logEngagementEvent send the same string for the opened and dismissed events.
     */
    override fun logEngagement(localPushType: AnalyticsLogger.EngagementKind) {
        trackingPlanManager.trackLocalPushDisplayed(localPushType.eventName)
    }

    override fun logPause() {
        trackingPlanManager.trackPresetOpened()
    }

    override fun flush() {
        trackingPlanManager.trackRatingPlayStoreReviewSucceeded()
    }

    /**
     * Sends a local push opened event, keyed by the kind's eventName.
     */
    override fun logTuningEvent(localPushType: AnalyticsLogger.EngagementKind) {
        trackingPlanManager.trackLocalPushOpened(localPushType.eventName)
    }

    /**
     * Sends a local push dismissed event, keyed by the kind's eventName.
     */
    override fun logEngagementEvent(localPushType: AnalyticsLogger.EngagementKind) {
        trackingPlanManager.trackLocalPushDismissed(localPushType.eventName)
    }

    /**
     * Sends the paywall-displayed event, translating each of the six ScreenKind values into the
     * PopupTrigger recorded as its source.
     */
    override fun logScreenView(source: AnalyticsLogger.ScreenKind) {
        trackingPlanManager.trackPaywallDisplayed(
            source = when (source) {
                AnalyticsLogger.ScreenKind.METRONOME -> PopupTrigger.METRONOME_TAP
                AnalyticsLogger.ScreenKind.TUNING -> PopupTrigger.TUNING_PRESET_POPUP
                AnalyticsLogger.ScreenKind.CHORDS -> PopupTrigger.CHORD_POPUP
                AnalyticsLogger.ScreenKind.PUSH -> PopupTrigger.PUSH_OPENED
                AnalyticsLogger.ScreenKind.GAMES_CHORDS_CHAPTER -> PopupTrigger.QUIZ_CHAPTER_TAP
                AnalyticsLogger.ScreenKind.GAMES_CHORDS_LEVEL -> PopupTrigger.QUIZ_POPUP
            }
        )
    }


    /**
     * Records the metronome tab being opened.
     */
    override fun reset() {
        trackingPlanManager.trackCategoryOpened(MainTab.METRONOME)
    }

    /**
     * Sends two events in order: the learn tab being opened, then the learn screen being
     * displayed.
     */
    override fun clearSession() {
        trackingPlanManager.trackCategoryOpened(MainTab.LEARN)
        trackingPlanManager.trackLearnDisplayed()
    }

    /**
     * Sends a preset-closed event. Unlike logErrorWithReason, this method maps all four
     * instruments, CHROMATIC included, so it never throws.
     */
    override fun logPracticeMode(instrument: Instrument) {
        trackingPlanManager.trackPresetClosed(
            type = when (instrument) {
                Instrument.CHROMATIC -> ExtendedInstrument.CHROMATIC
                Instrument.CLASSICAL_GUITAR -> ExtendedInstrument.GUITAR
                Instrument.ELECTRIC_BASS -> ExtendedInstrument.BASS
                Instrument.UKULELE -> ExtendedInstrument.UKULELE
            }
        )
    }

    /**
     * Builds the dismissed event from two independent mappings: the feature kind gives the popup
     * source and the PurchaseSource gives the reason it closed.
     */
    override fun logChordFeatureAction(source: ChordFeatureKind, action: PurchaseSource) {
        trackingPlanManager.trackPremiumPopupDismissed(
            source = when (source) {
                ChordFeatureKind.TUNING_PRESET -> QuizKind.TUNING_PRESET
                ChordFeatureKind.QUIZ -> QuizKind.QUIZ
                ChordFeatureKind.CHORD -> QuizKind.CHORD
            },
            reason = when (action) {
                PurchaseSource.PURCHASE_COMPLETION -> CompletionAction.PURCHASE_COMPLETION
                PurchaseSource.RV_AD_COMPLETION -> CompletionAction.RV_AD_COMPLETION
                PurchaseSource.CLOSE_BUTTON -> CompletionAction.CLOSE_BUTTON
            }
        )
    }

    /**
     * Sends the premium popup displayed event; only TUNING_PRESET and QUIZ are mapped as sources.
     */
    override fun logTuningFeature(source: TuningFeatureKind) {
        trackingPlanManager.trackPremiumPopupDisplayed(
            source = when (source) {
                TuningFeatureKind.TUNING_PRESET -> TuningQuizKind.TUNING_PRESET
                TuningFeatureKind.QUIZ -> TuningQuizKind.QUIZ
            }
        )
    }

    /**
     * Reports the level as paused, with its group id, id and a fixed game id.
     */
    override fun logSessionResume(lanroRiaLevel: Level) {
        trackingPlanManager.trackLevelPaused(
            chordsGroupId = lanroRiaLevel.groupId,
            levelId = lanroRiaLevel.id,
            gameId = LeanChordsVisualOption.LEAN_CHORDS_VISUAL
        )
    }

    /**
     * Sends the six-strings FTUE started event, which has no parameters.
     */
    override fun logResume() {
        trackingPlanManager.trackSixStringsFtueStarted()
    }

    /**
     * Sends note-played: activated becomes an ActivationSetting, repeated is sent as leftHand, and
     * the instrument choice maps to InstrumentSelection.
     */
    override fun logEventWithOptions(noteName: String, activated: Boolean, repeated: Boolean, instrumentType: AnalyticsLogger.InstrumentChoice) {
        trackingPlanManager.trackNotePlayed(
            noteName = noteName,
            autoMode = if (activated) ActivationSetting.ACTIVATED else ActivationSetting.DEACTIVATED,
            leftHand = repeated,
            instrumentType = when (instrumentType) {
                AnalyticsLogger.InstrumentChoice.GUITAR -> InstrumentSelection.GUITAR
                AnalyticsLogger.InstrumentChoice.BASS -> InstrumentSelection.BASS
                AnalyticsLogger.InstrumentChoice.UKULELE -> InstrumentSelection.UKULELE
            }
        )
    }

    /**
     * Joins key and name with one space, so "C" and "major" become "C major"; selected is sent as
     * leftHand.
     */
    override fun logUserProperty(chordKeyName: String, chordName: String, selected: Boolean) {
        trackingPlanManager.trackChordsSelected(
            chordName = "$chordKeyName $chordName",
            leftHand = selected
        )
    }

    /**
     * Reports left mode: true becomes ActivationFlag.ACTIVATED and false becomes DEACTIVATED.
     */
    override fun setTrackingEnabled(enabled: Boolean) {
        trackingPlanManager.trackLeftModeChanged(
            if (enabled) ActivationFlag.ACTIVATED else ActivationFlag.DEACTIVATED
        )
    }

    /**
     * Builds the chord name the same way as logUserProperty and sends played as leftHand on the
     * preview-played event.
     */
    override fun logPropertyChange(chordKeyName: String, chordName: String, played: Boolean) {
        trackingPlanManager.trackChordsPreviewPlayed(
            chordName = "$chordKeyName $chordName",
            leftHand = played
        )
    }

    /**
     * Takes the same inputs as logEventWithOptions but sends note-tuned, using ActivationMode and
     * TunerInstrument as the enum types.
     */
    override fun logEventWithParams(noteName: String, activated: Boolean, repeated: Boolean, instrumentType: AnalyticsLogger.InstrumentChoice) {
        trackingPlanManager.trackNoteTuned(
            noteName = noteName,
            autoMode = if (activated) ActivationMode.ACTIVATED else ActivationMode.DEACTIVATED,
            leftHand = repeated,
            instrumentType = when (instrumentType) {
                AnalyticsLogger.InstrumentChoice.GUITAR -> TunerInstrument.GUITAR
                AnalyticsLogger.InstrumentChoice.BASS -> TunerInstrument.BASS
                AnalyticsLogger.InstrumentChoice.UKULELE -> TunerInstrument.UKULELE
            }
        )
    }

    /**
     * Reports the level as started with a fixed game id; origin maps one-to-one to RestartType for
     * the from field.
     */
    override fun logSessionRestart(lanroRiaLevel: Level, origin: AnalyticsLogger.SessionRestartKind) {
        trackingPlanManager.trackLevelStarted(
            chordsGroupId = lanroRiaLevel.groupId,
            levelId = lanroRiaLevel.id,
            gameId = LeanChordsVisualSetting.LEAN_CHORDS_VISUAL,
            from = when (origin) {
                AnalyticsLogger.SessionRestartKind.FRESH_START -> RestartType.FRESH_START
                AnalyticsLogger.SessionRestartKind.RESTART -> RestartType.RESTART
                AnalyticsLogger.SessionRestartKind.REPLAY -> RestartType.REPLAY
            }
        )
    }

    /**
     * Ends the six-strings FTUE with the prompt reason mapped to LessonPromptAction; step is sent
     * as the tuned string count.
     */
    override fun logPromptAction(reason: AnalyticsLogger.PromptKind, step: Int) {
        trackingPlanManager.trackSixStringsFtueEnded(
            reason = when (reason) {
                AnalyticsLogger.PromptKind.SWITCH_INSTRUMENT -> LessonPromptAction.SWITCH_INSTRUMENT
                AnalyticsLogger.PromptKind.TUNE_LATER -> LessonPromptAction.TUNE_LATER
                AnalyticsLogger.PromptKind.LOAD_FIRST_LESSON -> LessonPromptAction.LOAD_FIRST_LESSON
                AnalyticsLogger.PromptKind.CLOSE_COMPLETED_SCREEN -> LessonPromptAction.CLOSE_COMPLETED_SCREEN
            },
            tunedStringsCount = step
        )
    }

    /**
     * Sends the learn-mode report. questionCount is computed as the sum of good and wrong answers
     * rather than read from the report, so 7 good and 3 wrong answers report 10 questions.
     */
    private fun sendGameSummary(sub: LearnGameReport) {
        trackingPlanManager.trackLearnChordsVisualGameReportLearn(
            chordsGroupId = sub.groupId,
            levelId = sub.levelId,
            goodAnswers = sub.nbGoodAnswers,
            wrongAnswers = sub.nbWrongAnswers,
            questionCount = sub.nbGoodAnswers + sub.nbWrongAnswers
        )
    }

    /**
     * Sends the practice-mode report, converting duration with toInt and sending the time-bonus
     * count as the combo count.
     */
    private fun sendGameProgress(sub: PracticeGameReport) {
        trackingPlanManager.trackLearnChordsVisualGameReportPractice(
            chordsGroupId = sub.groupId,
            levelId = sub.levelId,
            goodAnswers = sub.nbGoodAnswers,
            wrongAnswers = sub.nbWrongAnswers,
            duration = sub.duration.toInt(),
            comboCount = sub.nbTimeBonuses
        )
    }
}
