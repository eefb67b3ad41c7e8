/*
 * Pairs each local push kind with a delay and with the session it counts from. fromId resolves an
 * id string through LocalPushNotificationKind.fromId and then picks the entry holding that kind,
 * so notificationId and fromId map back and forth for every entry.
 */
package com.ralvalor.android.apps.guitartuner.local_push_schedule

import com.ralvalor.android.apps.guitartuner.local_push_notification.LocalPushNotificationKind
import java.util.concurrent.TimeUnit

/**
 * When each local push is shown. The early-engagement pushes count from the first session; the
 * others from the last session, so each new session postpones them.
 */
enum class LocalPushSchedule(
    private val kind: LocalPushNotificationKind,
    val delayValue: Long,
    val delayUnit: TimeUnit,
    val isFirstSession: Boolean
) {
    EARLY_ENGAGEMENT_D1(LocalPushNotificationKind.EARLY_ENGAGEMENT_D1, 1, TimeUnit.DAYS, true),
    EARLY_ENGAGEMENT_D2(LocalPushNotificationKind.EARLY_ENGAGEMENT_D2, 2, TimeUnit.DAYS, true),
    EARLY_ENGAGEMENT_D3(LocalPushNotificationKind.EARLY_ENGAGEMENT_D3, 3, TimeUnit.DAYS, true),
    RE_ENGAGEMENT_D15(LocalPushNotificationKind.RE_ENGAGEMENT_D15, 15, TimeUnit.DAYS, false),
    RE_ENGAGEMENT_D30(LocalPushNotificationKind.RE_ENGAGEMENT_D30, 30, TimeUnit.DAYS, false),
    FREE_TRIAL_CONVERT_D1(LocalPushNotificationKind.FREE_TRIAL_CONVERT_D1, 1, TimeUnit.DAYS, false);

    /**
     * Derived as the negation of isFirstSession, so each entry counts from exactly one of the two
     * sessions.
     */
    val isLastSession: Boolean
        get() = !isFirstSession

    fun notificationId(): String = kind.id

    fun notificationKind(): LocalPushNotificationKind = kind

    companion object {
        fun fromId(id: String): LocalPushSchedule = notificationKindOf(LocalPushNotificationKind.fromId(id))

        /**
         * first throws NoSuchElementException when no entry holds the kind; the six entries hold
         * six distinct kinds, so a match is unique.
         */
        private fun notificationKindOf(kind: LocalPushNotificationKind) = values().first { it.kind == kind }
    }
}
