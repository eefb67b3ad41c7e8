package com.ralvalor.android.apps.guitartuner.app

import app.ledger.CustomerSupportManager

/**
 * The app's support report, whose id a screen's contact e-mail quotes.
 */
object ActivityComponentProvider {
    fun get(): CustomerSupportManager = AppServiceLocator.recordingBuffer
}
