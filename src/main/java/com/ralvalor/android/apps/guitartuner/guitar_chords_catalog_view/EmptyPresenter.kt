package com.ralvalor.android.apps.guitartuner.guitar_chords_catalog_view

import guitar.chords.catalog.CyriRioPresenterContract
import guitar.chords.catalog.CyriRioScreen

/**
 * Presenter that does nothing, used in edit mode.
 */
internal class EmptyPresenter : CyriRioPresenterContract {
	/**
	 * Both calls are no-ops, so the layout preview never touches app services.
	 */
	override fun detach() {
		// Empty
	}

	override fun attach(screen: CyriRioScreen) {
		// Empty
	}
}
