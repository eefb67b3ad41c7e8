package review

/**
 * Asks for an in-app review and tells its listeners whether the review flow ran.
 */
interface AppReviewManager {
    fun addListener(listener: Listener)

    fun requestReview(reviewActivityContainer: ReviewActivity)

    interface Listener {
        fun onSuccess()

        fun onFailure(failReason: ReviewFailReason)
    }

    enum class ReviewFailReason {
        REQUEST_REVIEW_FLOW_FAILED,
        ACTIVITY_NOT_READY,
        REVIEW_FLOW_FAILED
    }
}
