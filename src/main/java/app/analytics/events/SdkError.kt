/*
 * Pairs an error category with a message as a value object. Two errors are equal when both type
 * and message match, and the hash is 31 times the type's hash plus the message's hash.
 */
package app.analytics.events

class SdkError(private val type: ErrorType, private val message: String) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SdkError) return false

        if (type != other.type) return false
        if (message != other.message) return false

        return true
    }

    override fun hashCode(): Int {
        var result = type.hashCode()
        result = 31 * result + message.hashCode()
        return result
    }

    override fun toString(): String {
        // Prints, for example, Error(type=OnBoardingFailed, message=timeout), showing the enum
        // constant's name.
        return "Error(type=$type, message=$message)"
    }

    /**
     * Each description repeats its constant's name and is private, so nothing outside the enum can
     * read it.
     */
    enum class ErrorType(private val description: String) {
        SynchronizationPatchManifestExtraction("SynchronizationPatchManifestExtraction"),
        CustomScreenFailed("CustomScreenFailed"),
        OnBoardingFailed("OnBoardingFailed");
    }
}
