/*
 * Lets callers read the consent status, start the process with initialize, and add or remove
 * listeners whose onConsentChanged takes no arguments.
 */
package app.ads;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public interface ConsentManager2 {

    ConsentStatus getStatus();

    void addListener(ConsentListener consentChanged);

    void initialize();

    void removeListener(ConsentListener consentChanged);

    /**
     * Each constant's numeric suffix equals its ordinal, from 0 to 5.
     */
    enum ConsentStatus {
        IDLE_0,
        INITIALIZING_GDPR_1,
        INITIALIZING_GDPR_WAITING_APP_TO_CHECK_2,
        INITIALIZING_GDPR_DISPLAYING_3,
        INITIALIZING_MEDIATION_4,
        INITIALIZED_5;

        private static final EnumEntries<ConsentStatus> entries = EnumEntriesKt.enumEntries(values());
    }

    public static interface ConsentListener {
        public void onConsentChanged();
    }
}
