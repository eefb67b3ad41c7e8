package app.navigation

/**
 * Resolves a navigation definition to the screen that it names; a definition names itself.
 */
class DefinitionResolver {
    fun resolve(definition: NavigationDefinition): NavigationDefinition = definition
}
