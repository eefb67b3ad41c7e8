/*
 * Contract for an ad host reporting load and show readiness, taking a Tone listener and gravity,
 * and requesting ads via an activity provider.
 */
package app.ads.host;

import android.app.Activity;

import app.music.Tone;

public interface AdHost {

    boolean isLoaded();

    boolean canShow();

    void setListener(Tone listener);

    void setPosition(int gravity);

    void hide();

    boolean isEnabled();

    void requestAd(ActivityProvider activityProvider, String scope, String placement);

    interface ActivityProvider {

        boolean isActive();

        Activity getActivity();
    }
}
