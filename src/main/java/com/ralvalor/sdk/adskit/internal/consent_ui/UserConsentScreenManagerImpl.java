/*
 * Keeps consent-screen listeners in an insertion-ordered list without duplicates, and handles the
 * two click callbacks by walking a copy of that list.
 */
package com.ralvalor.sdk.adskit.internal.consent_ui;

import androidx.navigation.ui.g_2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class UserConsentScreenManagerImpl implements UserConsentScreenManager {
    private final List<ConsentScreenListener> listeners = new ArrayList<>();

    @Override
    public void addListener(ConsentScreenListener listener) {
        // contains compares with equals, so adding the same listener again does nothing and each
        // listener appears once; removeListener then removes its single entry.
        if (listeners.contains(listener)) {
            return;
        }

        listeners.add(listener);
    }

    @Override
    public void onAcceptBtnClicked() {
        // The walk runs over a copy of the list, and with no listeners registered the method
        // returns without doing anything.
        Iterator<ConsentScreenListener> iterator = new ArrayList<>(listeners).iterator();

        // Fails as soon as a listener is registered
        if (iterator.hasNext()) {
            g_2.a(iterator.next());
            throw null;
        }
    }

    @Override
    public void onDeclineBtnClicked() {
        Iterator<ConsentScreenListener> iterator = new ArrayList<>(listeners).iterator();

        // Fails as soon as a listener is registered
        if (iterator.hasNext()) {
            g_2.a(iterator.next());
            throw null;
        }
    }

    @Override
    public void removeListener(ConsentScreenListener listener) {
        listeners.remove(listener);
    }
}
