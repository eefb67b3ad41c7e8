/*
 * Hosts one dynamic screen from start to finish. onCreate reads the screen name, source screen
 * name and flow id from the launching intent and builds a ScreenModule. It inflates the matching
 * ScreenDefinition into the container, registers the actions found in the metadata view, and wraps
 * them in a UserActionImpl. Between onResume and onPause the activity attaches and detaches that
 * object's listeners, starts and pauses videos, and posts and cancels delayed runnables. If the
 * extras are incomplete or no screen definition is found, the failure is reported and the activity
 * finishes. A closed flow finishes it in onStart or onResume.
 */
package com.ralvalor.android.sdk.dynamic_screen.custom_screen_activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.ralvalor.android.sdk.dynamic_screen.R;
import com.ralvalor.android.sdk.dynamic_screen.view.SolleVikMetadataView;
import com.ralvalor.android.sdk.dynamic_screen.view.SolleVikVideoReaderView;
import com.ralvalor.android.sdk.dynamic_screen.view_action.SolleVikActionView;

import internal.library.android.dynamic.screen.customscreen.ScreenBinder;
import internal.library.android.dynamic.screen.customscreen.ScreenModule;
import internal.library.android.dynamic.screen.customscreen.ScreenView;
import internal.library.android.dynamic.screen.customscreen.UserAction;
import internal.library.android.dynamic.screen.customscreen.UserActionImpl;
import internal.library.android.dynamic.screen.core.action.Action;
import internal.library.android.dynamic.screen.core.action.ActionKey;
import internal.library.android.dynamic.screen.core.action.InjectTextAction;
import internal.library.android.dynamic.screen.core.action.ShowHideAction;
import internal.library.android.dynamic.screen.core.action.TargetedAction;
import internal.library.android.dynamic.screen.core.action.ViewEvent;
import internal.library.android.dynamic.screen.core.datastore.DataStore;
import internal.library.android.dynamic.screen.core.datastore.DataStoreImpl;
import internal.library.android.dynamic.screen.core.executor.ActionExecutor;
import internal.library.android.dynamic.screen.core.layout.ActionRunner;
import internal.library.android.dynamic.screen.core.layout.ScreenDefinition;
import internal.library.android.dynamic.screen.core.notifier.ChangeNotifierImpl;
import internal.library.android.dynamic.screen.core.services.Services;
import internal.library.android.dynamic.screen.model.DataRef;
import internal.library.android.dynamic.screen.model.ErrorReport;
import internal.library.android.dynamic.screen.model.ScreenOrientation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Activity holding custom dynamic screen view.
 */
public class CustomScreenActivity extends AppCompatActivity {

    /**
     * Intent keys shared by start and extractExtra; a screen launched without all three is
     * rejected in onCreate.
     */
    public static final String EXTRA_KEY_SCREEN_NAME = "screen_name";
    public static final String EXTRA_KEY_SOURCE_SCREEN_NAME = "source_screen_name";
    public static final String EXTRA_KEY_FLOW_ID = "flow_id";

    /**
     * Builds an explicit intent carrying every extra that extractExtra requires, so screens opened
     * this way pass the extras check.
     */
    public static void start(Activity activity, @NonNull String screenName, @NonNull String sourceScreenName, @NonNull String flowId) {
        Intent intent = new Intent(activity, CustomScreenActivity.class);
        intent.putExtra(EXTRA_KEY_SCREEN_NAME, screenName);
        intent.putExtra(EXTRA_KEY_SOURCE_SCREEN_NAME, sourceScreenName);
        intent.putExtra(EXTRA_KEY_FLOW_ID, flowId);
        activity.startActivity(intent);
    }

    /**
     * Set in onCreate before the module is built, because the module, the ScreenView and the AddOn
     * all look up inflated views through it.
     */
    public ViewGroup container;
    public View loader;
    public ActionExecutor actionExecutor;
    public UserAction userAction;
    public ScreenExtras extra;

    /**
     * When null, onBackPressed only tracks the press; since super.onBackPressed is never called,
     * back alone does not finish the activity.
     */
    @Nullable
    public Action backButtonAction;

    /**
     * Every video here is started in onResume and paused in onPause.
     */
    @SuppressLint("UseSparseArrays")
    public final Map<Integer, SolleVikVideoReaderView> videoViews = new HashMap<>();
    /**
     * Each runnable is posted on the container with its key's delay in onResume and cancelled in
     * onPause, so the delay restarts in full after each resume: with a 3000 ms delay and a pause
     * at 2000 ms, it fires 3000 ms after the next resume.
     */
    public final Map<ActionKey, Runnable> delayedActionToRunnable = new HashMap<>();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Window features must be requested before setContentView.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        // Touches outside the window do not finish the activity.
        setFinishOnTouchOutside(false);
        setContentView(R.layout.activity_dynamic_screen_custom_screen);
        this.container = findViewById(R.id.activity_dynamic_screen_custom_screen_container);
        this.loader = findViewById(R.id.activity_dynamic_screen_custom_screen_loader);

        ProgressBar progressBar = findViewById(R.id.activity_dynamic_screen_custom_screen_loader_progress_bar);
        // Tints the spinner opaque white; SRC_IN keeps the drawable's shape and replaces its
        // colour.
        progressBar.getIndeterminateDrawable().setColorFilter(0xFFFFFFFF, PorterDuff.Mode.SRC_IN);

        // Must run before the module is created, because createScreenCustomScreenActivityModule
        // reads the screen name, source screen name and flow id from extra.
        this.extra = extractExtra();
        if (extra == null) {
            Services.getErrorReporter().report(ErrorReport.ErrorCode.CustomScreenFailed, "Extract extra failed");
            finish();
            return;
        }

        ScreenModule screenModule = createScreenCustomScreenActivityModule();
        ScreenBinder screenBinder = screenModule.screenBinder;
        // Stays null unless a definition for the screen name is found and inflated; the null check
        // below turns that into a reported failure.
        List<Action> usedActions = null;
        Map<String, ScreenDefinition> screens = screenBinder.screenRepository.getScreens();
        if (screens != null && screens.containsKey(screenBinder.screenName)) {
            ScreenDefinition screenDefinition = screens.get(screenBinder.screenName);
            if (screenDefinition != null) {
                screenBinder.viewInflater.inflate(screenDefinition, screenBinder.container);
                // The inflated layout must contain a SolleVikMetadataView with this id, since its
                // children are read without a null check.
                ViewGroup metadataView = (SolleVikMetadataView) screenBinder.container.findViewById(R.id.ds_metadata_id);
                usedActions = new ArrayList<>();
                // Collect the actions declared in the metadata view; each ds_target may be claimed once per action kind
                for (int i = 0; i < metadataView.getChildCount(); i++) {
                    View child = metadataView.getChildAt(i);
                    if (child instanceof SolleVikActionView) {
                        Action action = ((SolleVikActionView) child).getAction();
                        if (action instanceof InjectTextAction) {
                            TargetedAction targetedAction = (InjectTextAction) action;
                            // A duplicate target throws out of onCreate uncaught, unlike a missing
                            // screen, which is reported and finishes quietly.
                            if (!screenBinder.injectInputTextTargets.add(targetedAction.target)) {
                                throw new IllegalStateException("Multiples InjectInputTextAction targeting the same ds_target is prohibited");
                            }
                        } else if (action instanceof ShowHideAction) {
                            TargetedAction targetedAction = (ShowHideAction) action;
                            if (!screenBinder.showHideTargets.add(targetedAction.target)) {
                                throw new IllegalStateException("Multiples ShowHideWithInputsConditionsAction targeting the same ds_target is prohibited");
                            }
                        }
                        // Every action view's action is registered and kept, not only the two
                        // targeted kinds checked above.
                        screenBinder.actionRegistry.register(action);
                        usedActions.add(action);
                    }
                }
            }
        }

        if (usedActions == null) {
            Services.getErrorReporter().report(ErrorReport.ErrorCode.CustomScreenFailed, "Inflate failed");
            finish();
            return;
        }

        this.actionExecutor = screenModule.actionExecutor;
        // createUserAction reads extra and the container-backed ScreenView, both ready by this
        // point.
        this.userAction = createUserAction(usedActions, actionExecutor);

        UserActionImpl userActionImpl = (UserActionImpl) userAction;
        // The transparent subclass never has its orientation locked; the flag is set by the
        // instanceof check in createUserAction.
        if (!userActionImpl.transparent) {
            ScreenDefinition screenDefinition = userActionImpl.screenRepository.getScreen(userActionImpl.screenName);
            // NONE leaves the requested orientation unchanged.
            if (screenDefinition != null && screenDefinition.getOrientation() != ScreenOrientation.NONE) {
                int orientation = screenDefinition.getOrientation().toActivityOrientation();
                setRequestedOrientation(orientation);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Null only when onCreate bailed out early, in which case the screen is already finishing.
        if (userAction != null) {
            UserActionImpl userActionImpl = (UserActionImpl) userAction;
            ((ChangeNotifierImpl) userActionImpl.changeNotifier).listeners.add(userActionImpl.changeListener);
            // Both listeners are attached before refresh, so updates triggered by the refresh or
            // after it reach the screen.
            userActionImpl.dataStore.addListener(userActionImpl.dataStoreListener);
            userActionImpl.refresh();
            for (SolleVikVideoReaderView videoView : videoViews.values()) {
                videoView.startVideo();
            }
            for (ActionKey actionKey : delayedActionToRunnable.keySet()) {
                Runnable runnable = delayedActionToRunnable.get(actionKey);
                // Re-posts with the full delay; the matching removeCallbacks is in onPause.
                container.postDelayed(runnable, actionKey.delay);
            }
            userActionImpl.screenTracker.trackResumed(userActionImpl.screenName, userActionImpl.sourceScreenName, this);
        }

        // Checked on every resume, so returning to this screen after its flow was closed elsewhere
        // finishes it.
        if (Services.getFlowTracker().isFlowClosed(extra.flowId)) {
            finish();
        }
    }

    @Nullable
    private ScreenExtras extractExtra() {
        Intent intent = getIntent();
        if (intent == null) {
            return null;
        }
        Bundle extras = intent.getExtras();
        if (extras == null) {
            return null;
        }
        if (!extras.containsKey(EXTRA_KEY_SCREEN_NAME)) {
            return null;
        }
        if (!extras.containsKey(EXTRA_KEY_SOURCE_SCREEN_NAME)) {
            return null;
        }
        if (!extras.containsKey(EXTRA_KEY_FLOW_ID)) {
            return null;
        }
        return new ScreenExtras(
                extras.getString(EXTRA_KEY_SCREEN_NAME),
                extras.getString(EXTRA_KEY_SOURCE_SCREEN_NAME),
                extras.getString(EXTRA_KEY_FLOW_ID));
    }

    @Override
    public void onBackPressed() {
        // Tracking happens on every back press, whether or not a back action is set.
        UserActionImpl userActionImpl = (UserActionImpl) userAction;
        userActionImpl.screenTracker.trackBackPressed(userActionImpl.screenName, userActionImpl.sourceScreenName);
        Action action = backButtonAction;
        if (action != null) {
            userActionImpl.actionExecutor.execute(action);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (userAction != null) {
            UserActionImpl userActionImpl = (UserActionImpl) userAction;
            if (userActionImpl.flowTracker.isFlowClosed(userActionImpl.flowId)) {
                finish();
            }
        }
    }

    @Override
    public void onPause() {
        // Mirrors onResume in the opposite direction, undoing its work before super.onPause.
        if (userAction != null) {
            UserActionImpl userActionImpl = (UserActionImpl) userAction;
            for (SolleVikVideoReaderView videoView : videoViews.values()) {
                videoView.pauseVideo();
            }
            for (ActionKey actionKey : delayedActionToRunnable.keySet()) {
                Runnable runnable = delayedActionToRunnable.get(actionKey);
                container.removeCallbacks(runnable);
            }
            // The listeners are removed through the implementation lists directly, so these casts
            // must match the objects the Services supply.
            userActionImpl.screenTracker.trackPaused(userActionImpl.screenName, userActionImpl.sourceScreenName, this);
            ((ChangeNotifierImpl) userActionImpl.changeNotifier).listeners.remove(userActionImpl.changeListener);
            ((DataStoreImpl) userActionImpl.dataStore).listeners.remove(userActionImpl.dataStoreListener);
        }

        super.onPause();
    }

    /**
     * Combines the screen's actions and executor with shared Services instances and the intent
     * extras; the transparent flag comes from the runtime class.
     */
    private UserAction createUserAction(List<Action> usedAction, ActionExecutor actionExecutor) {

        return new UserActionImpl(createScreen(),
                this instanceof CustomScreenTransparentActivity,
                usedAction,
                actionExecutor,
                Services.getNavigator(),
                Services.getFlowTracker(),
                Services.getPermissionManager(),
                Services.getScreenTracker(),
                Services.getDataStore(),
                Services.getScreenRepository(),
                Services.getAnalytics(),
                extra.screenName,
                extra.sourceScreenName,
                extra.flowId,
                createAddOn());
    }

    private ScreenModule createScreenCustomScreenActivityModule() {

        // The runner is bound to this activity instance.
        ActionRunner actionRunner = new ActionRunner(this);

        String screenName = extra.screenName;
        String sourceScreenName = extra.sourceScreenName;
        String flowId = extra.flowId;

        ScreenModule.ScreenModuleAddOn screenCustomScreenActivityModuleAddOn = createScreenCustomScreenActivityModuleAddOn();

        return new ScreenModule(
                this,
                screenCustomScreenActivityModuleAddOn,
                container,
                actionRunner,
                screenName,
                sourceScreenName,
                flowId);
    }

    /**
     * Supplies an add-on that overrides nothing.
     */
    private ScreenModule.ScreenModuleAddOn createScreenCustomScreenActivityModuleAddOn() {

        return new ScreenModule.ScreenModuleAddOn() {

        };
    }

    /**
     * On an event whose type ordinal is 1, marks the event's view selected exactly when the data
     * store's values for the ref name contain the ref value. For example, with values red and blue
     * under color, a ref of color and red selects the view, and a ref of color and green deselects
     * it.
     */
    private UserActionImpl.AddOn createAddOn() {

        return new UserActionImpl.AddOn() {
            @Override
            public void onEvent(ViewEvent event) {
                DataStore dataStore = Services.getDataStore();
                DataRef dataRef = event.dataRef;
                String name = dataRef.name;
                String value = dataRef.value;
                if (event.type.ordinal() == 1) {
                    boolean selected = dataStore.getValues(name).contains(value);
                    container.findViewById(event.viewId).setSelected(selected);
                }
            }
        };
    }


    /**
     * Hidden views become INVISIBLE rather than GONE, so they keep their layout space.
     */
    private ScreenView createScreen() {
        return new ScreenView() {

            @Override
            public void setVisible(int viewId, boolean shown) {
                View view = container.findViewById(viewId);
                if (shown) {
                    view.setVisibility(View.VISIBLE);
                } else {
                    view.setVisibility(View.INVISIBLE);
                }
            }
        };
    }

    /**
     * Immutable holder for the three intent extras; any field may be null when its key was present
     * with no value.
     */
    public static class ScreenExtras {

        public final String screenName;

        public final String sourceScreenName;

        public final String flowId;

        public ScreenExtras(String screenName, String sourceScreenName, String flowId) {
            this.screenName = screenName;
            this.sourceScreenName = sourceScreenName;
            this.flowId = flowId;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // After the framework call, the result is forwarded with this activity to the permission
        // manager held by the user action.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        ((UserActionImpl) userAction).permissionManager.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }
}
