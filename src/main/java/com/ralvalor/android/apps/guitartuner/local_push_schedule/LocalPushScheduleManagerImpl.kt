/*
 * Schedules local push notifications through WorkManager and decides at run time whether each one
 * is shown. After onboarding completes, scheduleAll enqueues one delayed work request per matching
 * schedule under a first-session tag, used only during a first session, and under a last-session
 * tag. Any pending work with those tags is replaced. Each request later runs
 * LocalPushNotificationWorker, which rechecks login, premium, display count and background state
 * before incrementing the display count and sending the notification. An onboarding listener calls
 * scheduleAll again, so scheduling happens once onboarding finishes.
 */
package com.ralvalor.android.apps.guitartuner.local_push_schedule

import android.content.Context
import androidx.work.Data
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import androidx.work.Worker
import androidx.work.WorkerParameters
import clock.TimeManager as TimeProviderImple
import com.ralvalor.android.apps.guitartuner.app.AppServiceLocator
import displaycount.DisplayCountManager
import app.foreground.ForegroundStateProvider as TimeProvider
import kotlin.math.abs
import app.localnotification.LocalPushNotifier as NotificationManager
import app.onboarding2.OnBoardingManager
import premium.UserManager as PremiumManager
import accountkit.AccountManager as UserManager
import accountkit.SessionManager
import app.startup.KitsHolder
import push.schedule.DisplayCountStorage
import push.schedule.LocalPushScheduleManager
import push.schedule.ScheduleProvider
import session.tracking.FirstSessionState as FirstSessionManager

class LocalPushScheduleManagerImpl(
    private val firstSessionManager: FirstSessionManager,
    private val localPushScheduleAvailableManager: ScheduleProvider,
    private val localPushScheduleDisplayCountManager: DisplayCountStorage,
    private val onBoardingManager: OnBoardingManager,
    private val workManager: WorkManager
) : LocalPushScheduleManager {
    /**
     * Set only after both tags were enqueued, which makes scheduleAll a one-time action per
     * instance; the early return for incomplete onboarding leaves it false, so a later call can
     * still schedule.
     */
    private var scheduled: Boolean = false
    /**
     * Read once on first use and then fixed for this instance's lifetime, even if the first
     * session ends.
     */
    private val firstSessionEnabled: Boolean by lazy { isFirstSessionEnabled() }

    /**
     * Declared above the init block so it already exists when init registers it; Kotlin runs
     * property initializers and init blocks in source order.
     */
    private val onBoardingListener: OnBoardingManager.Listener = createOnBoardingListener()

    private fun createOnBoardingListener(): OnBoardingManager.Listener {
        return object : OnBoardingManager.Listener {
            override fun onChanged() {

                scheduleAll()
            }
        }
    }

    init {
        onBoardingManager.addListener(onBoardingListener)
    }

    private fun isFirstSessionEnabled(): Boolean {
        return firstSessionManager.isFirstSession()
    }

    /**
     * Filters schedules per tag: first-session work needs both an active first session and a
     * first-session schedule, while last-session work needs only the schedule flag; any other tag
     * throws.
     */
    private fun shouldScheduleForTag(schedule: LocalPushSchedule, tag: String): Boolean {
        return when (tag) {
            "tag_first_session_local_push_notification_worker" -> firstSessionEnabled && schedule.isFirstSession
            "tag_last_session_local_push_notification_worker" -> schedule.isLastSession
            else -> throw IllegalStateException("Unknown tag ${tag}")
        }
    }

    private fun enqueueForTag(tag: String) {
        // Cancelling first means that enqueueing again replaces earlier pending work for this tag
        // instead of adding duplicates.
        workManager.cancelAllWorkByTag(tag)

        val workRequests = localPushScheduleAvailableManager.getSchedules()
            .filter { shouldScheduleForTag(it, tag) }
            .map { createWorkRequest(it, tag) }

        workRequests
            .filter { request -> request.tags.contains(tag) }
            .forEach { request -> workManager.enqueue(request) }
    }

    /**
     * The notification id travels as input data for doWork and also becomes a second tag next to
     * the group tag.
     */
    private fun createWorkRequest(schedule: LocalPushSchedule, tag: String): OneTimeWorkRequest {
        val notificationId = schedule.notificationId()
        val data =
            Data.Builder().putString("key_local_push_notification_data", notificationId)
                .build()

        return OneTimeWorkRequest.Builder(LocalPushNotificationWorker::class.java)
            .setInputData(data)
            .setInitialDelay(schedule.delayValue, schedule.delayUnit)
            .addTag(tag)
            .addTag(schedule.notificationId())
            .build()
    }

    /**
     * Only increments the stored display count for this schedule; it enqueues no work.
     */
    override fun schedule(localPushScheduleData: LocalPushSchedule) {
        localPushScheduleDisplayCountManager.incrementDisplayCount(localPushScheduleData)
    }

    override fun scheduleAll() {
        if (scheduled) {
            return
        }
        if (!onBoardingManager.isOnBoardingCompleted) {
            return
        }
        if (firstSessionEnabled) {
            enqueueForTag("tag_first_session_local_push_notification_worker")
        }
        enqueueForTag("tag_last_session_local_push_notification_worker")

        scheduled = true
    }

    companion object

    /**
     * Runs once a request's initial delay has elapsed; its collaborators are fetched lazily from
     * the service locators on first use.
     */
    class LocalPushNotificationWorker(context: Context, workerParams: WorkerParameters) :
        Worker(context, workerParams) {
        private val timeProvider: TimeProvider by lazy { createTimeProvider() }
        private val scheduleManager: LocalPushScheduleManager by lazy { createScheduleManager() }
        private val notificationManager: NotificationManager by lazy { createNotificationManager() }
        private val premiumManager: PremiumManager by lazy { createPremiumManager() }
        private val displayCountManager: DisplayCountManager by lazy { createDisplayCountManager() }
        private val clock: TimeProviderImple by lazy { createClock() }
        private val userManager: UserManager by lazy { createUserManager() }

        private fun createUserManager(): UserManager {
            return KitsHolder.getAccountManager()
        }

        private fun createClock(): TimeProviderImple {
            return AppServiceLocator.tutorialController
        }

        private fun createDisplayCountManager(): DisplayCountManager {
            return AppServiceLocator.storeClient
        }

        private fun createPremiumManager(): PremiumManager {
            return AppServiceLocator.clockProvider
        }

        private fun createNotificationManager(): NotificationManager {
            return AppServiceLocator.trackingSession
        }

        private fun createScheduleManager(): LocalPushScheduleManager {
            return AppServiceLocator.subscriptionSync
        }

        private fun createTimeProvider(): TimeProvider {
            return AppServiceLocator.noteGenerator
        }

        private fun isScheduleDisplayable(schedule: LocalPushSchedule): Boolean {
            val userLoggedIn = userManager.accessToken.value() is SessionManager.SessionState.SessionValid
            val userPremium = premiumManager.isPremium
            val displayCount = displayCountManager.displayCount()
            val currentTime = clock.now()
            val timeProvider = timeProvider
            val inForeground = timeProvider.isInForeground()
            val lastBackgroundTime = timeProvider.getBackgroundSince()
            // abs makes the gap positive either way; for example, now 10000 and background since
            // 7500 give 2500, which passes the 2000 ms threshold, so the app counts as
            // backgrounded if it is not in the foreground.
            val inBackgroundTimeElapsed = abs(currentTime - lastBackgroundTime)
            val inBackgroundDelayElapsed = inBackgroundTimeElapsed >= 2000L
            val inBackground = !inForeground && inBackgroundDelayElapsed
            val displayCountCompleted = displayCount >= 3

            // Early engagement always shows, and re-engagement shows only to users without a valid
            // session. The free trial prompt needs a non-premium user, at least 2 s in the
            // background and a display count of 3 or more.
            return when (schedule) {
                LocalPushSchedule.EARLY_ENGAGEMENT_D1 -> {
                    true
                }
                LocalPushSchedule.EARLY_ENGAGEMENT_D2 -> {
                    true
                }
                LocalPushSchedule.EARLY_ENGAGEMENT_D3 -> {
                    true
                }
                LocalPushSchedule.RE_ENGAGEMENT_D15 -> {
                    !userLoggedIn
                }
                LocalPushSchedule.RE_ENGAGEMENT_D30 -> {
                    !userLoggedIn
                }
                LocalPushSchedule.FREE_TRIAL_CONVERT_D1 -> {
                    !userPremium && inBackground && displayCountCompleted
                }
            }
        }

        /**
         * The !! throws if the input key is missing. The display count is incremented before
         * sending. The result is success whether or not a notification was shown, so WorkManager
         * does not retry the skipped ones.
         */
        override fun doWork(): Result {
            val localPushNotificationId: String =
                inputData.getString("key_local_push_notification_data")!!
            val localPushSchedule = LocalPushSchedule.fromId(localPushNotificationId)

            if (isScheduleDisplayable(localPushSchedule)) {
                scheduleManager.schedule(localPushSchedule)
                val localPushNotificationKind = localPushSchedule.notificationKind()
                notificationManager.send(localPushNotificationKind)
            }

            return Result.success()
        }
    }

}
