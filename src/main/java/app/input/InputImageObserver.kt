/*
 * Relays change notifications from an InputStore to this object's own listeners. On construction
 * it registers one InputStore.Listener, which forwards each text or image change, with its input
 * image id, to every listener added here, in the order they were added.
 */
package app.input

import preferences.InputStore

class InputImageObserver(private val internalManager: InputStore) : InputManager {
    private val listeners = ArrayList<InputManager.Listener>()

    override fun addListener(listener: InputManager.Listener) {
        listeners.add(listener)
    }

    override fun removeListener(listener: InputManager.Listener) {
        listeners.remove(listener)
    }

    init {
        // Register with internal manager
        internalManager.addListener(createListener())
    }

    private fun createListener(): InputStore.Listener {
        return object : InputStore.Listener {
            override fun onTextChanged(inputImageId: String) {
                listeners.forEach { it.onInputImageTextChanged(inputImageId) }
            }

            override fun onImageChanged(inputImageId: String) {
                listeners.forEach { it.onInputImageImageChanged(inputImageId) }
            }
        }
    }
}
