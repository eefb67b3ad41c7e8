/*
 * Maps local push notification kinds to the string ids carried in intent extras and to the
 * analytics engagement kinds used when logging clicks and dismissals; fromId and id convert in
 * both directions.
 */
package com.ralvalor.android.apps.guitartuner.local_push_notification

import analytics2.AnalyticsLogger.EngagementKind

enum class LocalPushNotificationKind(val id: String) {
    EARLY_ENGAGEMENT_D1("early_engagement_d1"),
    EARLY_ENGAGEMENT_D2("early_engagement_d2"),
    EARLY_ENGAGEMENT_D3("early_engagement_d3"),

    RE_ENGAGEMENT_D15("re_engagement_d15"),
    RE_ENGAGEMENT_D30("re_engagement_d30"),

    FREE_TRIAL_CONVERT_D1("free_trial_convert_d1"),
    ;

    /**
     * The when is exhaustive over the enum, so adding a constant without a branch fails to
     * compile.
     */
    fun toManagerType(): EngagementKind {
        return when (this) {
            EARLY_ENGAGEMENT_D1 -> EngagementKind.EARLY_ENGAGEMENT_D1
            EARLY_ENGAGEMENT_D2 -> EngagementKind.EARLY_ENGAGEMENT_D2
            EARLY_ENGAGEMENT_D3 -> EngagementKind.EARLY_ENGAGEMENT_D3
            RE_ENGAGEMENT_D15 -> EngagementKind.RE_ENGAGEMENT_D15
            RE_ENGAGEMENT_D30 -> EngagementKind.RE_ENGAGEMENT_D30
            FREE_TRIAL_CONVERT_D1 -> EngagementKind.FREE_TRIAL_CONVERT_D1
        }
    }

    companion object {
        /**
         * Matches the exact stored id, so "re_engagement_d15" gives RE_ENGAGEMENT_D15; any other
         * string throws IllegalStateException through error.
         */
        fun fromId(localPushNotificationId: String): LocalPushNotificationKind {
            return when (localPushNotificationId) {
                EARLY_ENGAGEMENT_D1.id -> EARLY_ENGAGEMENT_D1
                EARLY_ENGAGEMENT_D2.id -> EARLY_ENGAGEMENT_D2
                EARLY_ENGAGEMENT_D3.id -> EARLY_ENGAGEMENT_D3
                RE_ENGAGEMENT_D15.id -> RE_ENGAGEMENT_D15
                RE_ENGAGEMENT_D30.id -> RE_ENGAGEMENT_D30
                FREE_TRIAL_CONVERT_D1.id -> FREE_TRIAL_CONVERT_D1
                else -> error("Unknown ${localPushNotificationId}")
            }
        }
    }
}
