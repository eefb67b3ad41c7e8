/*
 * Presenter that forwards each button click one-to-one to the UserConsentScreenManager it was
 * built with. The manager is checked against null when the presenter is constructed, so a missing
 * manager fails there and not at click time.
 */
package com.ralvalor.sdk.adskit.internal.consent_ui;

import com.ralvalor.sdk.adskit.internal.precondition.Precondition;

class UserConsentPresenterImpl implements UserConsentPresenter {
    private final UserConsentScreenManager screenManager;

    UserConsentPresenterImpl(UserConsentScreenManager screenManager) {
        Precondition.checkNotNull(screenManager);
        this.screenManager = screenManager;
    }

    @Override
    public void onDeclineClicked() {
        screenManager.onDeclineBtnClicked();
    }

    @Override
    public void onAcceptClicked() {
        screenManager.onAcceptBtnClicked();
    }
}
