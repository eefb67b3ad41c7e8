/*
 * Receives the start, failure and success of each configuration load attempt, tied together by the
 * attempt id.
 */
package app.config.telemetry

/**
 * Hears each attempt to load the dynamic configuration.
 */
interface ConfigurationEventListener {
    fun onLoadStarted(loadAttemptId: String)

    fun onLoadFailed(loadAttemptId: String, errorType: String, errorMessage: String, elapsedTime: Long)

    fun onLoadSucceeded(loadAttemptId: String, dynamicConfigurationId: String, elapsedTime: Long)

    /**
     * These defaults forward to the onLoad callbacks with the arguments in the same order, so an
     * implementer needs only the three abstract methods.
     */
    fun onStart(synchronizationId: String) = onLoadStarted(synchronizationId)

    fun onSuccess(synchronizationId: String, productPatchId: String, elapsedDurationMillis: Long) =
        onLoadSucceeded(synchronizationId, productPatchId, elapsedDurationMillis)

    fun onFailure(synchronizationId: String, failureReason: String, message: String, elapsedDurationMillis: Long) =
        onLoadFailed(synchronizationId, failureReason, message, elapsedDurationMillis)
}
