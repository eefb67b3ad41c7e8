package app.di

import app.analytics.events.DebugParams

/**
 * The debug parameters the app last set through SdkConfig.setDebugParams; disabled until then.
 */
class DebugParamsStore {
    var debugParams: DebugParams = DebugParams.createDisabled()
        private set

    fun update(debugParams: DebugParams) {
        this.debugParams = debugParams
    }
}
