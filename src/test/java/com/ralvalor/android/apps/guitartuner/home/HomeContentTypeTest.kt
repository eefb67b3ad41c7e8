/*
 * Checks that the home bottom menu and the home navigation graph agree through HomeContentType.
 * The menu is inflated into a bare MenuBuilder, and the graph is inflated through a NavController
 * that has a FragmentNavigator registered, because inflating fragment destinations needs that
 * navigator.
 */
package com.ralvalor.android.apps.guitartuner.home

import android.view.Menu
import androidx.appcompat.view.menu.MenuBuilder
import androidx.appcompat.view.SupportMenuInflater
import androidx.navigation.NavController
import androidx.navigation.fragment.FragmentNavigator
import androidx.fragment.app.FragmentActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import com.ralvalor.android.apps.guitartuner.R

@RunWith(RobolectricTestRunner::class)
class HomeContentTypeTest {

    @Test
    fun eachBottomMenuItemLeadsToADestinationOfTheHomeGraph() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val menu: Menu = MenuBuilder(activity)
        SupportMenuInflater(activity).inflate(R.menu.home_bottom_navigation, menu)
        val navController = NavController(activity).apply {
            navigatorProvider.addNavigator(FragmentNavigator(activity, activity.supportFragmentManager, R.id.nav_host_fragment))
        }
        val graph = navController.navInflater.inflate(R.xml.home_navigation)

        // Maps each menu item, in menu order, to its type; fromItemId throws for an id it does not
        // know.
        val types = (0 until menu.size()).map { HomeContentType.fromItemId(menu.getItem(it).itemId) }

        // Comparing with values() requires the menu to hold exactly one item per enum constant, in
        // declaration order.
        assertEquals(HomeContentType.values().toList(), types)
        // The type's name is the failure message, so a missing destination names the tab that
        // lacks it.
        types.forEach { assertNotNull(it.name, graph.findNode(it.destinationId)) }
        assertEquals(R.id.nav_tuner, graph.startDestination)
    }

    @Test(expected = IllegalStateException::class)
    fun unknownItemIsRejected() {
        // nav_tuner is a graph destination id, not a menu item id, so the lookup has to throw
        // IllegalStateException.
        HomeContentType.fromItemId(R.id.nav_tuner)
    }
}
