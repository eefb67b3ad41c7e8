package reviewclient

/**
 * The Play in-app review client that InAppReviewManager drives.
 */
typealias ReviewClient = com.google.android.play.core.review.ReviewManager
