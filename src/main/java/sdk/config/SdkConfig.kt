package sdk.config

/**
 * Simple [SdkConfig] class giving access to different configuration parts of the SDKs.
 *
 */
public class SdkConfig private constructor(
    public val engine: Engine?,
    public val settings: Settings?
) {

    public abstract class Engine

    public abstract class Settings

    public class SdkConfigBuilder {
        /**
         * Always builds a config whose engine and settings are both null.
         */
        public fun build(): SdkConfig {
            return SdkConfig(
                null, null
            )
        }
    }
}
