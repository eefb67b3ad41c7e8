package app.abtest

/**
 * The Learn tab's chords card titles that the chords A/B test compares.
 */
enum class LearnChordsCardVariant {
    LEARN_CHORDS_CARD_TITLED_LEARN_CHORDS,
    LEARN_CHORDS_CARD_TITLED_VISUAL_RECOGNITION
}
