package app.ads.lookup;

import app.di.AppContainer;

public final class AdLookupFactory {
    /**
     * Each call builds a new SurveyAnswerSource over the container's survey manager.
     */
    public final AdLookup create() {
        return new SurveyAnswerSource(AppContainer.Companion.getSurveyInternalManager());
    }
}
