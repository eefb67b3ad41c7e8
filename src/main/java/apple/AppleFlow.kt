package apple

import accountkit.SdkConfig
import app.network.AccountHttpClient

/** Created for the account service's reset slot; it holds the config and client and makes no call. */
internal class AppleFlow(
    private val accountConfig: SdkConfig,
    private val accountHttpClient: AccountHttpClient,
)
