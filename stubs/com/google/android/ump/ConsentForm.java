/*
 * Stand-in for Google's User Messaging Platform (see README, "Stand-ins"): a loaded consent form.
 * None is ever loaded here, since no consent server answers.
 */
package com.google.android.ump;

import android.app.Activity;

public interface ConsentForm {
    void show(Activity activity, OnConsentFormDismissedListener onDismissed);

    interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError error);
    }
}
