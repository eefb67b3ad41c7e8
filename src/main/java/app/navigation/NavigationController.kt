/*
 * Resolves a navigation definition into a screen through its resolver, then passes the screen to
 * g_2.a.
 */
package app.navigation

import androidx.navigation.ui.g_2

class NavigationController {

    private val resolver = DefinitionResolver()

    fun navigate(definition: NavigationDefinition, arg: Any?) {
        val screen = resolver.resolve(definition)
        g_2.a(screen)
    }
}
