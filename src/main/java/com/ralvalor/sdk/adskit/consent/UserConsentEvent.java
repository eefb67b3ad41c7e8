/*
 * Immutable value type carrying one consent-screen event code, limited at compile time to the five
 * integer constants by an IntDef annotation and handed to UserConsentListener callbacks. The code
 * is stored as given and nothing checks it at runtime.
 */
package com.ralvalor.sdk.adskit.consent;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class UserConsentEvent {
    /**
     * SOURCE retention means the annotation only drives lint checks, so at runtime eventType is a
     * plain int and any value, such as 0 or 9, is accepted.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({TYPE_CONSENT_SCREEN_DISPLAYED,
        TYPE_CONSENT_SCREEN_BTN_ACCEPT_CLICKED,
        TYPE_CONSENT_SCREEN_BTN_DECLINE_CLICKED,
        TYPE_CONSENT_SCREEN_SKIPPED_ALREADY_ACCEPTED,
        TYPE_CONSENT_SCREEN_SKIPPED})
    public @interface EventType {
    }

    public static final int TYPE_CONSENT_SCREEN_DISPLAYED = 1;
    public static final int TYPE_CONSENT_SCREEN_BTN_ACCEPT_CLICKED = 2;
    public static final int TYPE_CONSENT_SCREEN_BTN_DECLINE_CLICKED = 3;
    public static final int TYPE_CONSENT_SCREEN_SKIPPED_ALREADY_ACCEPTED = 4;
    public static final int TYPE_CONSENT_SCREEN_SKIPPED = 5;

    private final int eventType;

    public UserConsentEvent(@EventType int eventType) {
        this.eventType = eventType;
    }

    @EventType
    public int getEventType() {
        return eventType;
    }

    @NonNull
    @Override
    public String toString() {
        return "UserConsentEvent: {" +
            "type: " + getEventType() +
            " }";
    }
}
