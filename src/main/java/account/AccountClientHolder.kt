/*
 * Holds an AccountHttpClient passed in at construction.
 */
package account

import app.network.AccountHttpClient

class AccountClientHolder (private val accountHttpClient: AccountHttpClient)
