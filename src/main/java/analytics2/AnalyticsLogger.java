/*
 * Declares the analytics calls the app makes: one method per kind of event, lifecycle hooks,
 * switches for tracking and debug logging, a timer pair and flush. It also holds nested enums that
 * type the event arguments. Of those nested enums, only EngagementKind, SessionOutcomeKind and
 * SessionRestartKind map their constants to strings.
 */
package analytics2;

import app.ads.control.Level;
import app.ads.control.LevelReport;
import entry.EntryPoint;
import app.music.InstrumentType;
import kotlin.NoWhenBranchMatchedException;
import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;
import app.metronome.Subdivision;
import app.metronome.TimeSignature;
import app.tuner.data.AldaTraGroup;

public interface AnalyticsLogger {

    public enum EngagementKind {
        EARLY_ENGAGEMENT_D1,
        EARLY_ENGAGEMENT_D2,
        EARLY_ENGAGEMENT_D3,
        RE_ENGAGEMENT_D15,
        RE_ENGAGEMENT_D30,
        FREE_TRIAL_CONVERT_D1;

        private static final EnumEntries<EngagementKind> entries = EnumEntriesKt.enumEntries(values());

        /**
         * Maps each constant to its lowercase snake_case event name; every constant has its own
         * case, so the default that throws NoWhenBranchMatchedException is reached only if a
         * constant is added without a matching case.
         */
        public final String getEventName() {
            switch (this) {
                case EARLY_ENGAGEMENT_D1:
                    return "early_engagement_d1";
                case EARLY_ENGAGEMENT_D2:
                    return "early_engagement_d2";
                case EARLY_ENGAGEMENT_D3:
                    return "early_engagement_d3";
                case RE_ENGAGEMENT_D15:
                    return "re_engagement_d15";
                case RE_ENGAGEMENT_D30:
                    return "re_engagement_d30";
                case FREE_TRIAL_CONVERT_D1:
                    return "free_trial_convert_d1";
                default:
                    throw new NoWhenBranchMatchedException();
            }
        }
    }

    public enum InstrumentKind {
        GUITAR,
        BASS,
        UKULELE,
        NOT_SELECTED,
        OTHER;

        private static final EnumEntries<InstrumentKind> entries = EnumEntriesKt.enumEntries(values());
    }

    public enum InputMethod {
        TAP_TAP,
        WHEEL,
        MANUAL;

        private static final EnumEntries<InputMethod> entries = EnumEntriesKt.enumEntries(values());
    }

    public enum InstrumentChoice {
        BASS,
        GUITAR,
        UKULELE;

        private static final EnumEntries<InstrumentChoice> entries = EnumEntriesKt.enumEntries(values());
    }

    public enum PracticeMode {
        LEARN,
        SEQUENCE,
        TIME_SEQUENCE;

        private static final EnumEntries<PracticeMode> entries = EnumEntriesKt.enumEntries(values());
    }

    public enum PromptKind {
        SWITCH_INSTRUMENT,
        TUNE_LATER,
        LOAD_FIRST_LESSON,
        CLOSE_COMPLETED_SCREEN;

        private static final EnumEntries<PromptKind> entries = EnumEntriesKt.enumEntries(values());
    }

    public enum ScreenKind {
        TUNING,
        GAMES_CHORDS_CHAPTER,
        GAMES_CHORDS_LEVEL,
        CHORDS,
        METRONOME,
        PUSH;

        private static final EnumEntries<ScreenKind> entries = EnumEntriesKt.enumEntries(values());
    }

    /**
     * Each outcome stores its lowercase name as value, set once in the private constructor; the
     * strings equal those of LessonOutcome.
     */
    public enum SessionOutcomeKind {
        COMPLETED("completed"),
        ABORTED("aborted"),
        RESTARTED("restarted");

        private static final EnumEntries<SessionOutcomeKind> entries = EnumEntriesKt.enumEntries(values());
        private final String value;

        private SessionOutcomeKind(String value) {
            this.value = value;
        }
    }

    /**
     * FRESH_START's string uses a hyphen, "fresh-start", unlike the underscores in
     * EngagementKind's event names; RestartType uses the same three strings.
     */
    public enum SessionRestartKind {
        FRESH_START("fresh-start"),
        RESTART("restart"),
        REPLAY("replay");

        private static final EnumEntries<SessionRestartKind> entries = EnumEntriesKt.enumEntries(values());
        private final String value;

        private SessionRestartKind(String value) {
            this.value = value;
        }
    }

    void logCount(int count);

    /**
     * logEngagement, logEngagementEvent and logTuningEvent each take only an EngagementKind, whose
     * getEventName gives the event string for each kind.
     */
    void logEngagement(EngagementKind engagementKind);

    void logEngagementEvent(EngagementKind engagementKind);

    void logErrorWithReason(InstrumentType instrument, String reason);

    /**
     * logEventWithOptions and logEventWithParams take identical parameters, so the compiler cannot
     * catch a call made to the wrong one; the two booleans are also distinguished only by
     * position.
     */
    void logEventWithOptions(String name, boolean firstFlag, boolean secondFlag, InstrumentChoice instrumentChoice);

    void logEventWithParams(String name, boolean firstFlag, boolean secondFlag, InstrumentChoice instrumentChoice);

    void logInputMethod(InputMethod inputMethod);

    void logPurchaseSource(InstrumentKind instrumentKind);

    void logAdEvent(EntryPoint entryPoint);

    /**
     * correct, wrong, total and duration are four ints in a row, so swapped arguments still
     * compile; every call site must keep this order.
     */
    void logLessonDetails(String lessonId, PracticeMode practiceMode, boolean passed, int correct, int wrong, int total, int duration);

    void logLessonStarted(boolean playing, int bpm, TimeSignature timeSignature, Subdivision subdivision, int duration);

    void logModeChange(String name, PracticeMode practiceMode);

    void logPracticeMode(InstrumentType instrument);

    /**
     * logPropertyChange and logUserProperty share the same parameters: name, value and enabled.
     */
    void logPropertyChange(String name, String value, boolean enabled);

    void logPromptAction(PromptKind promptKind, int count);

    void logRequest(AldaTraGroup aldaTraGroup);

    void logScreen(String screenName);

    void logScreenView(ScreenKind screenKind);

    /**
     * Each session method takes a Level; end and restart add an enum naming how the session
     * finished or began again.
     */
    void logSessionEnd(Level level, SessionOutcomeKind outcome);

    void logSessionResume(Level level);

    void logSessionStart(Level level);

    void logSessionRestart(Level level, SessionRestartKind restartKind);

    void logSubscriptionEvent(LevelReport reportSource);

    void logUserProperty(String name, String value, boolean enabled);

    void onAppBackground();

    void logResume();

    void logPause();

    void logLessonComplete();

    void onAppStart();

    void onAppStop();

    void setDebugLogging(boolean enabled);

    void setTrackingEnabled(boolean enabled);

    void logTuningEvent(EngagementKind engagementKind);

    void reset();

    void clearSession();

    /**
     * Both argument types are top-level enums in this package, and each has three constants
     * without strings.
     */
    void logChordFeatureAction(ChordFeatureKind chordFeatureKind, PurchaseSource purchaseSource);

    void logTuningFeature(TuningFeatureKind tuningFeatureKind);

    void flush();

    void startTimer();

    void stopTimer();
}
