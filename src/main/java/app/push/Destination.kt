/*
 * Closed set of navigation targets; every subclass lives in this package.
 */
package app.push

sealed class Destination
