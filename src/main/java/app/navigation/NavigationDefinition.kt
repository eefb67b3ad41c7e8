package app.navigation

/**
 * A destination that [NavigationController.navigate] is asked to reach.
 */
interface NavigationDefinition
