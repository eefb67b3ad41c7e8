/*
 * Implements the locked-key pop-up controller with every callback doing nothing; the view uses it
 * in edit mode so no store or service is touched.
 */
package com.ralvalor.android.apps.guitartuner.chords_locked_key_pop_up_view

import android.app.Activity
import app.norrira.ChordsLockedKeyPopUpController

class ChordsLockedKeyPopUpNoOpPresenter : ChordsLockedKeyPopUpController {


    override fun onCloseClicked() {
        // NoOp
    }

    override fun openStore(activity: Activity) {
        // NoOp
    }

    override fun onAttachedToWindow() {
        // NoOp
    }

    override fun onDetachedFromWindow() {
        // NoOp
    }
}
