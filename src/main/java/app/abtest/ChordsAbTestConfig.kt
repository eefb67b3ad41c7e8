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

    companion object {
        private val defaultVariant = LearnChordsCardVariant.LEARN_CHORDS_CARD_TITLED_LEARN_CHORDS
        private val fallbackVariant = defaultVariant
        private val visualVariant = LearnChordsCardVariant.LEARN_CHORDS_CARD_TITLED_VISUAL_RECOGNITION
    }
}
