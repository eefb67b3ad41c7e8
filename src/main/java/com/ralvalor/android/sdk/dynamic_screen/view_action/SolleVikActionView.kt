package com.ralvalor.android.sdk.dynamic_screen.view_action

import actions.Action

/**
 * Interface that defines 'action' views on the dynamic screen
 */
interface SolleVikActionView {
    /**
     * returns an internal [Action] object
     */
    fun getAction(): Action
}
