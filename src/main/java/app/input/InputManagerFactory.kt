/*
 * Wraps the InputStore obtained from AppContainer in a new InputImageObserver.
 */
package app.input

import app.di.AppContainer

class InputManagerFactory {
    fun createManager(): InputManager {
        val internalManager = AppContainer.getInputStore()
        return InputImageObserver(internalManager)
    }
}
