/*
 * Gives callers an Activity to work with and a way to finish it.
 */
package app.push2;

import android.app.Activity;

public interface ActivityControl {
    public Activity getActivity();

    public void finish();
}
