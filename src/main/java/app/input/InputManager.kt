package app.input

/**
 * Tells its listeners when an input image's text or image changes.
 */
interface InputManager {
    interface Listener {
        fun onInputImageTextChanged(inputImageId: String)
        fun onInputImageImageChanged(inputImageId: String)
    }

    fun addListener(listener: Listener)

    fun removeListener(listener: Listener)
}
