package app.abtest

import abtest.AbTestResolver

internal class ChordsAbTestConfig : AbTestAware {

    private var abTestResolver: AbTestResolver? = null

    override fun setAbTestResolver(abTestResolver: AbTestResolver) {
        // Only the first resolver is kept. Later calls are ignored, so the resolver never changes
        // once it is set.
        if (this.abTestResolver == null) {
            this.abTestResolver = abTestResolver
        }
    }

    /**
     * Group 0 keeps the card's default title, the other group sees the visual-recognition title;
     * before a resolver is set, the fallback.
     */
    fun getLearnChordsCardVariant(): LearnChordsCardVariant {
        val resolver = abTestResolver ?: return fallbackVariant
        return if (resolver.group == 0) defaultVariant else visualVariant
    }

    companion object {
        private val defaultVariant = LearnChordsCardVariant.LEARN_CHORDS_CARD_TITLED_LEARN_CHORDS
        private val fallbackVariant = defaultVariant
        private val visualVariant = LearnChordsCardVariant.LEARN_CHORDS_CARD_TITLED_VISUAL_RECOGNITION
    }
}
