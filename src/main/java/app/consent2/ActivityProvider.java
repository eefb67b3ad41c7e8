package app.consent2;

import android.app.Activity;

import androidx.annotation.Nullable;

/** The activity the consent form can be shown on, if any is alive. */
public interface ActivityProvider {
    @Nullable
    Activity getCurrentActivity();
}
