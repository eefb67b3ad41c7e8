/*
 * Hosts the home screen: a bottom navigation bar, a NavController for the section content, an ad
 * banner and edge-to-edge insets, with decisions left to a HomePresenter. The activity forwards
 * lifecycle events and menu taps to the presenter, and the presenter drives the screen back
 * through the HomeViewContract object built in createHomeView. onStart attaches that object and
 * onStop detaches it. A notification id from the launch intent or onNewIntent waits in
 * pendingPushNotification until handlePendingPushNotification consumes and clears it. If the audio
 * engine is not ready, onCreate goes to the loading screen and finishes instead.
 */
package com.ralvalor.android.apps.guitartuner.home

import android.content.Context
import android.content.Intent
import android.graphics.Point
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.navigation.NavController
import androidx.navigation.Navigation
import app.music.NavigationListener
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.ralvalor.android.apps.guitartuner.R
import com.ralvalor.android.apps.guitartuner.app.AppManagers
import com.ralvalor.android.apps.guitartuner.app.AppServiceLocator
import com.ralvalor.android.apps.guitartuner.loading.LoadingActivity
import com.ralvalor.android.apps.guitartuner.local_push_notification.LocalPushNotificationKind
import com.ralvalor.sdk.adskit.banner.BannerContainer
import com.safedk.android.utils.Logger
import home.HomePresenter
import home.HomeScreenFactory
import home.HomeViewContract
import permission.PermissionChecker

class HomeActivity : AppCompatActivity() {

  /**
   * Built on first access in onStart, so one view object is reused across every attach and detach;
   * its methods use the lateinit views, which onCreate sets before that.
   */
  private val homeViewLazy = lazy { createHomeView() }
  private val homeView: HomeViewContract
    get() = homeViewLazy.value
  private lateinit var presenter: HomePresenter
  private lateinit var navController: NavController
  private lateinit var bottomNavigation: BottomNavigationView

  private var bannerContainer: BannerContainer? = null
  private var contentContainer: ViewGroup? = null
  private var mainContainer: View? = null

  /**
   * Id string taken from the notification extra; null means there is nothing to handle.
   */
  private var pendingPushNotification: String? = null

  /**
   * Set only at the end of a full onCreate, so the cleanup in onDestroy is skipped for an instance
   * sent to the loading screen and cannot run twice.
   */
  private var isCreated = false

  companion object Launcher {
    fun start(context: Context, bundle: Bundle?) {
      val intent = Intent(context, HomeActivity::class.java)
      // A home already open (a notification tapped while the app runs) takes this intent in
      // onNewIntent, the screens above it closed, so that no second home is created.
      intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
      bundle?.let { intent.putExtras(it) }
      safedkStartActivity(context, intent)
    }

    // Starts the activity after logging the call for SafeDK
    fun safedkStartActivity(context: Context, intent: Intent?) {
      Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V")
      if (intent == null) {
        return
      }
      context.startActivity(intent)
    }
  }

  private fun setupBottomNavigation(isFirstStart: Boolean) {
    bottomNavigation = findViewById(R.id.bottom_navigation)

    // The listener is not attached yet, so this first selection does not reach the presenter;
    // after recreation the restored selection is kept.
    if (isFirstStart) {
      bottomNavigation.selectedItemId = R.id.menu_tuner
    }

    bottomNavigation.setOnItemSelectedListener { menuItem ->
      onBottomNavigationItemSelected(menuItem)
    }

    // Needs setContentView to have run and the layout to contain nav_host_fragment.
    navController = Navigation.findNavController(
      this,
      R.id.nav_host_fragment
    )
  }

  private fun onBottomNavigationItemSelected(menuItem: MenuItem): Boolean {
    // fromItemId throws for an id outside HomeContentType, so every menu item must map to a
    // section; returning true lets the bar show the item as selected.
    val homeContentType = HomeContentType.fromItemId(menuItem.itemId)
    presenter.selectHomeContent(homeContentType)
    return true
  }

  private fun createHomeView(): HomeViewContract {
    return object : HomeViewContract {

      /**
       * Returns true after asking for the missing permission; with it granted, it reloads the
       * current section and returns false.
       */
      override fun onBackPressedByPermission(): Boolean {
        if (!PermissionChecker.hasPermission(this@HomeActivity)) {
          PermissionChecker.requestPermission(this@HomeActivity, false)
          return true
        }
        presenter.reloadHomeSection()
        return false
      }

      override fun setBottomNavigationVisible(isVisible: Boolean) {
        bottomNavigation.visibility = if (isVisible) View.VISIBLE else View.GONE
      }

      override fun setBannerVisible(isVisible: Boolean) {
        // bannerContainer is set in onCreate, so these calls throw if made before it.
        if (isVisible) {
          bannerContainer!!.visibility = View.VISIBLE
          bannerContainer!!.showBanner()
        } else {
          bannerContainer!!.visibility = View.GONE
          bannerContainer!!.hideBanner()
        }
      }

      override fun setBannerMetaPlacement(metaPlacement: String) {
        bannerContainer!!.setMetaPlacement(metaPlacement)
      }
      override fun destroyBanner() {
        bannerContainer!!.destroy()
      }

      override fun navigateToContent(homeContentType: HomeContentType) {
        // Keeps the highlighted item in step with the destination that is being shown.
        bottomNavigation.selectedItemId = homeContentType.itemId
        navController.navigate(homeContentType.destinationId, null, null)
        // The shown section decides whether the microphone records (tuner, chromatic, a lesson).
        AppManagers.getSelectRecordAudioStateManager().navigateTo(NavigationListener.Screen.valueOf(homeContentType.name))
      }

      override fun showBadge() {
        // getOrCreateBadge reuses an existing badge, so repeated calls and hideBadge before any
        // showBadge are both fine.
        val badgeDrawable = bottomNavigation.getOrCreateBadge(R.id.menu_learn)
        badgeDrawable.setBackgroundColor(ResourcesCompat.getColor(resources, R.color.badge_background, null))
        badgeDrawable.isVisible = true
      }

      override fun hideBadge() {
        val badgeDrawable = bottomNavigation.getOrCreateBadge(R.id.menu_learn)
        badgeDrawable.isVisible = false
      }

      // The survey is a page of the onboarding flow, shown once the flow has been opened from here.
      override fun isSurveyVisible(): Boolean = AppServiceLocator.networkClient.isStarted

      override fun showOnboarding() {
        AppServiceLocator.networkClient.start(this@HomeActivity)
      }

      override fun handlePendingPushNotification() {
        pendingPushNotification?.let { pendingPushNotification ->
          val pushNotificationType = LocalPushNotificationKind.fromId(pendingPushNotification)
          // Known engagement kinds yield a menu item, e.g. EARLY_ENGAGEMENT_D2 yields the
          // metronome item; every other kind goes to handleLocalPushNotification and yields Unit.
          // The !! throws if findItem finds no such item in the menu.
          val selectedItem = when (pushNotificationType) {
            LocalPushNotificationKind.EARLY_ENGAGEMENT_D1 -> {
              bottomNavigation.menu.findItem(R.id.menu_chords)
            }

            LocalPushNotificationKind.EARLY_ENGAGEMENT_D2 -> {
              bottomNavigation.menu.findItem(R.id.menu_metronome)
            }

            LocalPushNotificationKind.EARLY_ENGAGEMENT_D3 -> {
              bottomNavigation.menu.findItem(R.id.menu_tuner)
            }

            LocalPushNotificationKind.RE_ENGAGEMENT_D15 -> {
              bottomNavigation.menu.findItem(R.id.menu_chords)
            }

            LocalPushNotificationKind.RE_ENGAGEMENT_D30 -> {
              bottomNavigation.menu.findItem(R.id.menu_tuner)
            }

            else -> {
              handleLocalPushNotification(pushNotificationType)
              Unit
            }
          }!!
          // Selecting the item fires the item-selected listener, which passes the section to the
          // presenter; the Unit branch selects nothing.
          if (selectedItem is MenuItem) {
            bottomNavigation.selectedItemId = selectedItem.itemId
          }
          // Cleared in every case, so each notification is handled at most once.
          this@HomeActivity.pendingPushNotification = null
        }
      }
    }
  }

  /**
   * Only FREE_TRIAL_CONVERT_D1 leads to an action; a null kind falls to the else branch.
   */
  private fun handleLocalPushNotification(pushNotificationType: LocalPushNotificationKind?) {
    when (pushNotificationType) {
      LocalPushNotificationKind.FREE_TRIAL_CONVERT_D1 -> {
        presenter.openLocalPushNotification(this)
      }
      else -> {
        // other kinds are ignored
      }
    }
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    val isAudioEngineReady = AppManagers.isAudioEngineReady()

    // super.onCreate(null) drops the saved state, so nothing is restored into an activity that
    // finishes at once.
    if (!isAudioEngineReady) {
      super.onCreate(null)
      LoadingActivity.start(this)
      finish()
      return
    }

    super.onCreate(savedInstanceState)

    // Created before the layout, with the screen size read once here.
    presenter = HomeScreenFactory.createHomePresenter(this, hasLargeScreen())

    // The launch intent survives recreation, so reading it again would handle an already handled
    // notification a second time.
    if (savedInstanceState == null) intent.extras?.let { extra ->
      pendingPushNotification = extra.getString("extra_key_local_push_notification")
    }

    AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)

    // Setup layout
    setContentView(R.layout.activity_home)
    // The screen stays on for as long as this window is shown.
    window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

    // A fresh start selects the tuner item; a recreated activity keeps its restored state.
    setupBottomNavigation(savedInstanceState == null)
    bannerContainer = findViewById(R.id.banner_container)
    contentContainer = findViewById(R.id.content_container)
    mainContainer = findViewById(R.id.main_container)

    setupWindowInsets()

    presenter.onCreate(savedInstanceState == null)
    AppServiceLocator.courseInterstitialController.onActivityCreated(this)

    isCreated = true
  }

  // As in onCreate: the next onStart hands the notification's id to handlePendingPushNotification.
  override fun onNewIntent(intent: Intent) {
    super.onNewIntent(intent)
    pendingPushNotification = intent.getStringExtra("extra_key_local_push_notification")
  }

  /**
   * Display height in pixels in the current orientation: 1920 gives true, and 1280 gives false.
   */
  private fun hasLargeScreen(): Boolean {
    val point = Point()
    windowManager.defaultDisplay.getSize(point)
    val height = point.y
    return height > 1280
  }

  private fun setupWindowInsets() {
    // Content draws behind the system bars; applyWindowInsets turns the bar sizes into padding
    // instead.
    WindowCompat.setDecorFitsSystemWindows(window, false)
    ViewCompat.getWindowInsetsController(window.decorView)?.isAppearanceLightNavigationBars = true

    ViewCompat.setOnApplyWindowInsetsListener(mainContainer!!.rootView) { v: View, insets: WindowInsetsCompat ->
      applyWindowInsets(v, insets)
    }
  }

  private fun applyWindowInsets(v: View, insets: WindowInsetsCompat): WindowInsetsCompat {
    val safeInsets = insets.getInsets(WindowInsetsCompat.Type.systemBars())
    // The root takes the left, top and right insets and keeps its own bottom padding, while
    // mainContainer takes the bottom inset; e.g. a 24 px status bar and a 48 px navigation bar
    // give a root top padding of 24 and a container bottom padding of 48.
    v.setPadding(
      safeInsets.left,
      safeInsets.top,
      safeInsets.right,
      v.paddingBottom
    )
    mainContainer!!.setPadding(
      mainContainer!!.paddingLeft,
      mainContainer!!.paddingTop,
      mainContainer!!.paddingRight,
      safeInsets.bottom
    )
    // Consuming the insets stops child views from padding for them a second time.
    return WindowInsetsCompat.CONSUMED
  }

  override fun onStart() {
    super.onStart()
    // The view is attached before presenter.onStart so the presenter can already call it; onStop
    // runs the reverse order, before super.onStop.
    presenter.attachScreen(homeView)
    presenter.onStart()
  }

  override fun onResume() {
    super.onResume()
    presenter.onResume()
  }

  override fun onPause() {
    super.onPause()
    presenter.onPause()
  }

  override fun onStop() {
    presenter.onStop()
    presenter.detach()
    super.onStop()
  }

  override fun onDestroy() {
    super.onDestroy()
    // presenter stays unset when onCreate went to the loading screen.
    if (::presenter.isInitialized) {
      presenter.onDestroy()
    }
    if (isCreated) {
      AppServiceLocator.courseInterstitialController.onActivityDestroyed(this)
      bannerContainer?.destroy()
      isCreated = false
    }
  }

  override fun onRequestPermissionsResult(
    requestCode: Int,
    permissions: Array<out String>,
    grantResults: IntArray
  ) {
    // For request code 88 the section reloads only if the permission is now granted; a denial
    // leaves it unchanged, and other codes go to super.
    if (requestCode == 88) {
      if (PermissionChecker.hasPermission(this)) {
        presenter.reloadHomeSection()
      }
    } else {
      super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }
  }

  override fun onBackPressed() {
    // The system's default back handling runs only when the presenter does not take the press.
    if (!presenter.onBackPressed()) {
      super.onBackPressed()
    }
  }
}
