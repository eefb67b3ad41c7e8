package com.ralvalor.sdk.adskit.internal.rewardedvideo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.ralvalor.sdk.adskit.R;
import com.safedk.android.utils.Logger;

/**
 * Loading screen that shows a rewarded video or loads one first. It finishes itself when the video
 * is shown, fails to load or times out.
 */
public class LoadingRewardedVideoActivity extends AppCompatActivity implements LoadingRewardedVideoView {

    private static final String EXTRA_KEY_PLACEMENT = "extra.key.meta_placement";
    private static final String EXTRA_KEY_ORIGIN = "extra.key.origin";

    private RewardedVideoPresenter presenter;

    /**
     * Start this activity in order to display an ad placement from AdsKit.
     * Doing this will attempt to display a Rewarded Video placement.
     * If it doesn't exist, it will try to load one.
     * If it fails to load (network error...), an error will be displayed to the user.
     *
     * @param context       the context
     * @param metaPlacement the meta placement that was triggered
     * @param origin        a string representing the origin of the call
     */
    public static void startActivity(@NonNull Context context, @NonNull String metaPlacement, @NonNull String origin) {
        Intent startIntent = new Intent(context, LoadingRewardedVideoActivity.class);
        // Starting from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK. CLEAR_TOP reuses
        // an instance of this screen already in that task.
        if (!(context instanceof Activity)) {
            startIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        startIntent.putExtra(EXTRA_KEY_PLACEMENT, metaPlacement);
        startIntent.putExtra(EXTRA_KEY_ORIGIN, origin);

        safeDkStartActivity(context, startIntent);
    }

    @Override
    public void displayErrorMessage() {
        Toast.makeText(this, getString(R.string.adChoicesDescription), Toast.LENGTH_SHORT).show();
    }

    /**
     * Both extras must be present. Only startActivity sets them.
     */
    private Bundle checkExtras() {
        Bundle extras = getIntent().getExtras();
        if (!extras.containsKey(EXTRA_KEY_PLACEMENT)
                || !extras.containsKey(EXTRA_KEY_ORIGIN)) {
            throw new IllegalStateException("You must start this activity by calling startActivity(Context, String, String)");
        }
        return extras;
    }

    @Override
    public void hideScreen() {
        LoadingRewardedVideoActivity.this.finish();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bannerLayout);
        RewardedVideoManager rewardedVideoManager = RewardedVideoManagerHolder.get();
        // The manager's capacity is used as the timeout in seconds. Without mediation it is 0,
        // which gives a zero-delay timeout.
        PlacementTimerImpl placementTimer = new PlacementTimerImpl(rewardedVideoManager.getCapacity());
        presenter = new RewardedVideoPresenterImpl(this, rewardedVideoManager, placementTimer);
    }

    @Override
    protected void onPause() {
        // Stopping before super.onPause detaches the listener and cancels the timer, so no event
        // reaches a paused screen.
        presenter.stop();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Extras are read on every resume, so each return to this screen restarts the show-or-load
        // flow.
        Bundle extras = checkExtras();
        String metaPlacement = extras.getString(EXTRA_KEY_PLACEMENT);
        String origin = extras.getString(EXTRA_KEY_ORIGIN);
        presenter.start(metaPlacement, origin);
    }

    // Logs the call through SafeDK, then starts the activity unless the intent is null.
    public static void safeDkStartActivity(Context context, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        context.startActivity(intent);
    }
}
