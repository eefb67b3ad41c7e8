/*
 * Pairs an SDK configuration with an account HTTP client in one object.
 */
package account.client

import accountkit.SdkConfig
import app.network.AccountHttpClient

class AccountClient(
    private val accountConfig: SdkConfig,
    private val accountHttpClient: AccountHttpClient,
) {}
