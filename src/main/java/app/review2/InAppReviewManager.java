/*
 * Contract for requesting and then launching an in-app review flow.
 */
package app.review2;

import android.app.Activity;

import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewInfo;

public interface InAppReviewManager {
    Task requestReviewFlow();
    Task launchReviewFlow(Activity activity, ReviewInfo reviewInfo);
}
