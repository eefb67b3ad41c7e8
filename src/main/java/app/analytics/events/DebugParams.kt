/*
 * Carries settings for a debug launch and can only be built through the companion factories,
 * because the constructor is private. createDisabled produces an all-off instance, while create
 * passes each argument through by name. The access token is kept private and has no getter, so
 * callers can't read it back.
 */
package app.analytics.events

class DebugParams private constructor(
    val isEnabled: Boolean,
    val isLogEnabled: Boolean,
    val isOverlayEnabled: Boolean,
    val appId: String?,
    private val accessToken: String?,
    val baseUrl: String?,
    val baseDownloadUrl: String?,
    val timeoutMillis: Long?,
    delegate: AdsRewardHandler?,
    val templateMode: TemplateMode,
) {
    // The handler passed to the constructor is not retained.
    val delegate: AdsRewardHandler?
        get() = null

    /**
     * Has no members; it serves only as the declared type of the handler argument that create
     * accepts.
     */
    abstract class AdsRewardHandler

    /**
     * How the SDK starts its onboarding in a debug launch; OnboardingConfig supplies none.
     */
    class LaunchConfig

    /**
     * createDisabled always uses DISABLED, while create takes whichever mode the caller supplies.
     */
    enum class TemplateMode {
        HIGHLIGHT_VIEWS,
        DISABLED;
    }

    companion object {
        /**
         * Every flag is false and every nullable setting is null, so no debug behaviour is
         * switched on.
         */
        fun createDisabled(): DebugParams {
            return DebugParams(
                isEnabled = false,
                isLogEnabled = false,
                isOverlayEnabled = false,
                appId = null,
                accessToken = null,
                baseUrl = null,
                baseDownloadUrl = null,
                timeoutMillis = null,
                delegate = null,
                templateMode = TemplateMode.DISABLED,
            )
        }

        /**
         * Arguments are forwarded by name, so the many Boolean and String? parameters of the same
         * type can't be swapped, even if the constructor's parameter order changes.
         */
        fun create(
            isEnabled: Boolean,
            isLogEnabled: Boolean,
            isOverlayEnabled: Boolean,
            appId: String?,
            accessToken: String?,
            baseUrl: String?,
            baseDownloadUrl: String?,
            timeoutMillis: Long?,
            delegate: AdsRewardHandler?,
            templateMode: TemplateMode,
        ): DebugParams {
            return DebugParams(
                isEnabled = isEnabled,
                isLogEnabled = isLogEnabled,
                isOverlayEnabled = isOverlayEnabled,
                appId = appId,
                accessToken = accessToken,
                baseUrl = baseUrl,
                baseDownloadUrl = baseDownloadUrl,
                timeoutMillis = timeoutMillis,
                delegate = delegate,
                templateMode = templateMode,
            )
        }
    }
}
