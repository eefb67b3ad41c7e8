/*
 * Decides when to ask the user for an in-app review and sends the request. Every public check
 * first requires isRatingEligible: onboarding finished, no rating recorded, no request yet this
 * session and fewer than three stored requests in total. Each check then adds its own condition:
 * session index exactly 3, eventCount equal to the target, or the number of distinct tones equal
 * to the target. setPosition sets that target. requestAd stores the running total through
 * ratingStorage, and the review success callback stores the rated flag.
 */
package app.ads.host

import analytics2.AnalyticsLogger
import android.app.Activity
import app.music.Tone
import app.onboarding2.OnBoardingManager
import review.ReviewActivity
import review.AppReviewManager as ReviewManager
import session.tracking.SessionManager

class RatingManagerImpl(
    private val appEventSender: AnalyticsLogger,
    private val onBoardingManager: OnBoardingManager,
    private val ratingStorage: ModeSetting,
    private val reviewManager: ReviewManager,
    private val sessionManager: SessionManager,
) : AdHost {

    /**
     * Holds distinct tones only, because setListener skips duplicates; it is cleared whenever
     * setPosition changes the target.
     */
    private val tones: MutableList<Tone> = ArrayList()

    private var requestsThisSession: Int = 0
    private var eventCount: Int = 0
    private var requiredEvents: Int = 0

    /**
     * Both persisted values are read once, at construction; after that, the in-memory copies are
     * what the checks use.
     */
    private var ratingStatus: Boolean = ratingStorage.isRunning()

    private var requestCount: Int = ratingStorage.getMode()

    init {
        reviewManager.addListener(createReviewCallback())
    }

    override fun isLoaded(): Boolean {
        if (isRatingEligible().not()) return false
        return sessionManager.getSessionIndex() == 3
    }

    override fun canShow(): Boolean {
        if (isRatingEligible().not()) return false
        // Uses equality, not at-least: if hide runs past the target, for example target 2 and
        // three calls, this stays false until setPosition sets a new target.
        return eventCount == requiredEvents
    }

    override fun setListener(tone: Tone) {
        if (tones.contains(tone)) return
        tones.add(tone)
    }

    override fun setPosition(position: Int) {
        // Repeating the current target keeps progress; a new one resets it, e.g. target 2 with one
        // event, then setPosition(3) gives eventCount 0 and an empty tone list.
        if (requiredEvents == position) return

        tones.clear()
        eventCount = 0
        requiredEvents = position
    }

    override fun hide() {
        eventCount += 1
    }

    override fun isEnabled(): Boolean {
        if (isRatingEligible().not()) return false
        return tones.size == requiredEvents
    }

    override fun requestAd(
        activityContainer: AdHost.ActivityProvider,
        source: String,
        origin: String?,
    ) {
        val activity = ReviewActivityAdapter(activityContainer)
        reviewManager.requestReview(activity)
        // Both counters rise when the request is sent, before any callback, so with a per-session
        // limit of 1 every eligibility check returns false for the rest of the session.
        requestsThisSession += 1
        requestCount += 1
        ratingStorage.setMode(requestCount)
    }

    private fun createReviewCallback() =
        object : ReviewManager.Listener {
            override fun onSuccess() {
                appEventSender.flush()
                markRated()
            }

            // A failure does not mark the app as rated, so later sessions stay eligible until
            // three requests have been counted in total.
            override fun onFailure(failReason: ReviewManager.ReviewFailReason) {
                appEventSender.onAppStop()
            }
        }

    private fun isRatingEligible(): Boolean =
        when {
            !onBoardingManager.isOnBoardingCompleted -> false
            ratingStatus -> false
            requestsThisSession >= MAX_REQUEST_COUNT_PER_SESSION -> false
            requestCount >= MAX_REQUEST_COUNT_PER_APP -> false
            else -> true
        }

    fun markRated() {
        ratingStatus = true
        ratingStorage.setEnabledState(ratingStatus)
    }

    private class ReviewActivityAdapter(
        private val activityProvider: AdHost.ActivityProvider,
    ) : ReviewActivity {
        override fun isActive(): Boolean = activityProvider.isActive()

        override fun getActivity(): Activity = activityProvider.getActivity()
    }

    companion object {
        private const val MAX_REQUEST_COUNT_PER_SESSION = 1
        private const val MAX_REQUEST_COUNT_PER_APP = 3
    }
}
