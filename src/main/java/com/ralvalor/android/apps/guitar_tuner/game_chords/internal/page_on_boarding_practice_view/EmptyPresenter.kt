/*
 * Implements PageOnBoardingPresenter with two methods that do nothing, so setting a page model or
 * reporting a click has no effect.
 */
package com.ralvalor.android.apps.guitar_tuner.game_chords.internal.page_on_boarding_practice_view

import com.tuner.android.apps.lanroria.core.internal.onboarding.PageOnBoardingModel
import com.tuner.android.apps.lanroria.core.internal.onboarding.PageOnBoardingPresenter

internal class EmptyPresenter : PageOnBoardingPresenter {

    override fun setPageOnBoarding(pageOnBoarding: PageOnBoardingModel) = Unit

    override fun onClicked() = Unit
}
