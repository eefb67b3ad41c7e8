/*
 * Contract for registering consent-screen listeners and receiving accept and decline clicks; the
 * nested listener type declares no methods.
 */
package com.ralvalor.sdk.adskit.internal.consent_ui;

import androidx.annotation.Keep;

@Keep
public interface UserConsentScreenManager {
    interface ConsentScreenListener {
    }

    void addListener(ConsentScreenListener listener);

    void removeListener(ConsentScreenListener listener);

    void onAcceptBtnClicked();

    void onDeclineBtnClicked();
}
