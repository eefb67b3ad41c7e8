package app.ads.lookup;

import S7.AppContainer;

public final class AdLookupFactory {
    /**
     * Each call builds a new SurveyAnswerSource over the container's billing lazy value.
     */
    public final AdLookup create() {
        return new SurveyAnswerSource(AppContainer.Companion.getBillingLazyValue());
    }
}
