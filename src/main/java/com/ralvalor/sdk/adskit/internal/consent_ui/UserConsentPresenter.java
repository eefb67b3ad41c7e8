/*
 * Receives the two consent-button clicks from the consent screen.
 */
package com.ralvalor.sdk.adskit.internal.consent_ui;

public interface UserConsentPresenter {
    void onDeclineClicked();

    void onAcceptClicked();
}
