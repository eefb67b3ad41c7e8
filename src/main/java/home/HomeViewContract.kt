/*
 * HomePresenter drives this view after attachScreen: bottom navigation, banner, badge, onboarding
 * and pending pushes. It also asks the view about back presses and whether the survey shows.
 */
package home

import com.ralvalor.android.apps.guitartuner.home.HomeContentType

/**
 * What the home presenter asks of the home screen.
 */
interface HomeViewContract {
    fun onBackPressedByPermission(): Boolean

    fun setBottomNavigationVisible(isVisible: Boolean)

    fun setBannerVisible(isVisible: Boolean)

    fun setBannerMetaPlacement(metaPlacement: String)

    fun destroyBanner()

    fun navigateToContent(homeContentType: HomeContentType)

    fun showBadge()

    fun hideBadge()

    fun handlePendingPushNotification()

    fun isSurveyVisible(): Boolean

    fun showOnboarding()
}
