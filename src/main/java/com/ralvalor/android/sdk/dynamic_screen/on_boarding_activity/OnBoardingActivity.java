/*
 * Runs a paged onboarding flow. The static start method puts a flow id and a back-press behaviour
 * into an Intent, and onCreate reads them back. onCreate then fills the pager adapter, the
 * per-page description views, the overlay and the background from the layout provider, and links
 * their step indicators to the pager. One OnBoardingUserActionImpl, built from SolleVikGraph when
 * the activity is constructed, holds the shared state (flow id, back behaviour, skip flag,
 * listeners) that lifecycle callbacks and the page-change listener read and change. The step
 * listener registry holds the screen only between onResume and onPause. Page scrolls cross-fade
 * the descriptions and report step hidden and displayed events.
 */
package com.ralvalor.android.sdk.dynamic_screen.on_boarding_activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.IdRes;
import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.ralvalor.android.sdk.dynamic_screen.R;
import com.ralvalor.android.sdk.dynamic_screen.internal.on_boarding_view.OnBoardingView;
import com.ralvalor.android.sdk.dynamic_screen.view.SolleVikOnBoardingStepIndicatorView;

import sollevik.internal.android.core.engine.component.action.ActionExecutor;
import sollevik.internal.android.core.engine.component.flow.FlowManager;
import sollevik.internal.android.core.engine.component.graph.SolleVikGraph;
import sollevik.internal.android.core.engine.component.layout.LayoutProvider;
import sollevik.internal.android.core.engine.component.page.PageLayout;
import sollevik.internal.android.core.engine.component.permission.PermissionManager;
import sollevik.internal.android.core.engine.component.permission.PermissionManagerImpl;
import sollevik.internal.android.core.engine.component.screen.ScreenHandler;
import sollevik.internal.android.core.engine.component.screen.ScreenHandlerImpl;
import sollevik.internal.android.core.engine.component.screen.ScreenKey;
import sollevik.internal.android.core.engine.component.view.OnBoardingController;
import sollevik.internal.android.core.engine.config.OnBoardingParams;
import sollevik.internal.android.core.engine.model.SolleVikError;
import sollevik.internal.android.core.engine.model.SolleVikListener;
import sollevik.internal.android.core.engine.model.ScreenOrientation;
import sollevik.internal.android.core.engine.onboarding.OnBoardingPagerAdapter;
import sollevik.internal.android.core.engine.onboarding.OnBoardingScreen;
import sollevik.internal.android.core.engine.onboarding.OnBoardingUserAction;
import sollevik.internal.android.core.engine.onboarding.OnBoardingUserActionImpl;
import sollevik.internal.android.core.engine.onboarding.StepListenerRegistry;
import sollevik.internal.android.core.engine.onboarding.StepListenerRegistryImpl;
import i.e.d.v.d0;

import java.util.ArrayList;
import java.util.List;

public class OnBoardingActivity extends AppCompatActivity {

    /**
     * Each key's value is its own name; start writes both extras and extractExtra reads them back.
     */
    public static final String EXTRA_KEY_BACK_PRESSED_BEHAVIOUR = "EXTRA_KEY_BACK_PRESSED_BEHAVIOUR";
    public static final String EXTRA_KEY_FLOW_ID = "EXTRA_KEY_FLOW_ID";

    public static final String TAG = "DS_OnBoardingActivity";

    /**
     * Field initializers run before the constructor body, so this needs SolleVikGraph ready
     * when the activity is created. The screen it builds reads adapter, descriptions and overlay
     * only when called, so they can still be unset here.
     */
    @NonNull
    public OnBoardingUserAction userAction = createUserAction();
    /**
     * Set in the constructor rather than inline because it takes viewDelegate, which must already
     * exist. onCreate fills its pages list, and isStepVisible, onBackPressed and the page listener
     * look up page views by position in its views map.
     */
    @NonNull
    public OnBoardingPagerAdapter adapter;
    /**
     * Holds one view per description layout, so index i belongs to pager page i. onCreate rebuilds
     * it, and the page listener keeps only one entry visible at a time.
     */
    @NonNull
    public List<OnBoardingView> descriptions = new ArrayList<>();

    public FrameLayout staticDescriptionContainer;
    public OnBoardingView background;
    public OnBoardingView overlay;
    public OnBoardingViewPager viewPager;
    public View loader;

    /**
     * The delegate is created first because the adapter is given it. The field initializers for
     * userAction and descriptions have already run before this body.
     */
    public OnBoardingActivity() {
        super();

        viewDelegate = createViewDelegate();
        adapter = new OnBoardingPagerAdapter(viewDelegate);
    }

    /**
     * Stays null until onCreate calls extractExtra.
     */
    @Nullable
    public ExtraParams extra;

    /**
     * A context that is not an Activity has no task to start into, so FLAG_ACTIVITY_NEW_TASK is
     * added. The enum travels as one of the string constants below and is parsed back in
     * extractExtra.
     */
    public static void start(@NonNull final Context context,
                             @NonNull final String flowId,
                             @NonNull final OnBoardingParams.BackPressedBehaviour backPressedBehaviour) {
        Intent intent = new Intent(context, OnBoardingActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        intent.putExtra(EXTRA_KEY_BACK_PRESSED_BEHAVIOUR, convertBackPressedBehaviourToString(backPressedBehaviour));
        intent.putExtra(EXTRA_KEY_FLOW_ID, flowId);
        context.startActivity(intent);
    }

    // BackPressedBehaviour boilerplate

    public static final String BACK_PRESSED_BEHAVIOUR_NOTHING = "BACK_PRESSED_BEHAVIOUR_NOTHING";
    public static final String BACK_PRESSED_BEHAVIOUR_FINISH = "BACK_PRESSED_BEHAVIOUR_FINISH";
    public static final String BACK_PRESSED_BEHAVIOUR_FINISH_WITH_AFFINITY = "BACK_PRESSED_BEHAVIOUR_FINISH_WITH_AFFINITY";

    /**
     * Inverse of convertBackPressedBehaviourToString. Any string other than the three constants
     * throws IllegalStateException instead of falling back.
     */
    public static OnBoardingParams.BackPressedBehaviour convertBackPressedBehaviourFromString(
        @NonNull final String backPressedBehaviourString) {
        switch (backPressedBehaviourString) {
            case BACK_PRESSED_BEHAVIOUR_NOTHING: {
                return OnBoardingParams.BackPressedBehaviour.NOTHING;
            }

            case BACK_PRESSED_BEHAVIOUR_FINISH: {
                return OnBoardingParams.BackPressedBehaviour.FINISH;
            }

            case BACK_PRESSED_BEHAVIOUR_FINISH_WITH_AFFINITY: {
                return OnBoardingParams.BackPressedBehaviour.FINISH_WITH_AFFINITY;
            }

            default: {
                throw new IllegalStateException("Behaviour not supported: " + backPressedBehaviourString);
            }
        }
    }

    @NonNull
    public static String convertBackPressedBehaviourToString(
        @NonNull final OnBoardingParams.BackPressedBehaviour backPressedBehaviour) {
        // The default branch only runs for an enum value that is not listed here, and it throws.
        switch (backPressedBehaviour) {
            case NOTHING: {
                return BACK_PRESSED_BEHAVIOUR_NOTHING;
            }

            case FINISH: {
                return BACK_PRESSED_BEHAVIOUR_FINISH;
            }

            case FINISH_WITH_AFFINITY: {
                return BACK_PRESSED_BEHAVIOUR_FINISH_WITH_AFFINITY;
            }

            default: {
                throw new IllegalStateException("Behaviour not supported: " + backPressedBehaviour);
            }
        }
    }

    //region Override

    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view must be set before any findViewById below, or every lookup returns
        // null.
        setContentView(R.layout.activity_dynamic_screen_on_boarding);

        staticDescriptionContainer = findViewById(R.id.activity_dynamic_screen_on_boarding_static_description_container);
        background = findViewById(R.id.activity_dynamic_screen_on_boarding_background);
        overlay = findViewById(R.id.activity_dynamic_screen_on_boarding_overlay);
        viewPager = findViewById(R.id.activity_dynamic_screen_on_boarding_view_pager);
        // The adapter exists from the constructor but has no pages until the layout provider is
        // read further down.
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(createOnPageChangeListener());

        loader = findViewById(R.id.activity_dynamic_screen_on_boarding_loader);
        ProgressBar loadingProgressBar = findViewById(R.id.activity_dynamic_screen_on_boarding_loader_progress_bar);

        // SRC_IN keeps the drawable's alpha and tints it white.
        loadingProgressBar.getIndeterminateDrawable().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);

        // Never null after this, because every failure path in extractExtra returns NOTHING and
        // the default flow id.
        extra = extractExtra();

        // savedInstanceState is null only on the first creation, not after a recreation such as a
        // rotation.
        boolean isFirstCreate = savedInstanceState == null;
        OnBoardingParams.BackPressedBehaviour backPressedBehaviour = extra.backPressedBehaviour;
        String flowId = extra.flowId;
        OnBoardingUserActionImpl userActionImpl = (OnBoardingUserActionImpl) userAction;
        d0.E(backPressedBehaviour);
        d0.E(flowId);
        // A recreated activity does not report its first page again.
        userActionImpl.skipNextPageEvent = !isFirstCreate;
        userActionImpl.backPressedBehaviour = backPressedBehaviour;
        userActionImpl.flowId = flowId;
        // onScreenCreated is sent once per screen and not again when the activity is recreated.
        if (isFirstCreate) {
            userActionImpl.eventListener.onScreenCreated(userActionImpl.screenName, userActionImpl.trigger);
        }

        ScreenOrientation orientation = userActionImpl.layoutProvider.getOrientation();
        // NONE leaves the activity's requested orientation unchanged.
        if (orientation != ScreenOrientation.NONE) {
            setRequestedOrientation(orientation.toActivityInfoOrientation());
        }

        // When the provider returns no pages, the descriptions, overlay and background are left
        // unset as well. Only the paging flag at the end is still applied.
        List<PageLayout> pages = userActionImpl.layoutProvider.getPages();
        if (pages != null) {
            // The list is cleared before adding, so running this again does not duplicate pages.
            // notifyDataSetChanged makes the pager rebuild its items.
            adapter.pages.clear();
            adapter.pages.addAll(pages);
            adapter.notifyDataSetChanged();

            List<PageLayout> descriptionLayouts = userActionImpl.layoutProvider.getDescriptions();
            if (descriptionLayouts != null) {
                // The container and the list are emptied together, so descriptions.get(i), the
                // container's i-th child and page i stay in step.
                staticDescriptionContainer.removeAllViews();
                descriptions.clear();
                for (int i = 0; i < descriptionLayouts.size(); i++) {
                    PageLayout descriptionLayout = descriptionLayouts.get(i);
                    OnBoardingView description = new OnBoardingView(this);
                    // Every description is added to the container. The page listener later sets
                    // all but one to GONE.
                    description.setup(ScreenKey.DESCRIPTION, i, descriptionLayout, viewDelegate);
                    descriptions.add(description);
                    staticDescriptionContainer.addView(description);
                }
            }

            PageLayout overlayLayout = userActionImpl.layoutProvider.getOverlay();
            if (overlayLayout != null) {
                // The overlay is set up with index 0. Its step indicators are bound to the pager
                // so they follow page changes.
                overlay.setup(ScreenKey.OVERLAY, 0, overlayLayout, viewDelegate);
                for (SolleVikOnBoardingStepIndicatorView indicatorView : overlay.getOnBoardingStepIndicatorViews()) {
                    indicatorView.setViewPager(viewPager);
                }
            }

            PageLayout backgroundLayout = userActionImpl.layoutProvider.getBackground();
            if (backgroundLayout != null) {
                background.setup(ScreenKey.BACKGROUND, 0, backgroundLayout, viewDelegate);
                for (SolleVikOnBoardingStepIndicatorView indicatorView : background.getOnBoardingStepIndicatorViews()) {
                    indicatorView.setViewPager(viewPager);
                }
            }
        }

        // This runs even when pages was null, so paging is always set from the provider.
        viewPager.setPagingEnabled(userActionImpl.layoutProvider.isPagingEnabled());
    }

    @NonNull
    private ExtraParams extractExtra() {
        OnBoardingParams.BackPressedBehaviour backPressedBehaviour;
        String flowId;

        Intent intent = getIntent();
        if (intent == null) {
            SolleVikGraph.getErrorReporter().report(SolleVikError.Code.OnBoardingFailed, "intent is null");

            Log.e(TAG, "intent is null");

            backPressedBehaviour = OnBoardingParams.BackPressedBehaviour.NOTHING;
            flowId = SolleVikGraph.getFlowManager().getDefaultFlowId();

            return new ExtraParams(backPressedBehaviour, flowId);
        }
        Bundle extras = intent.getExtras();
        if (extras == null) {
            SolleVikGraph.getErrorReporter().report(SolleVikError.Code.OnBoardingFailed, "intent extras are null");

            Log.e(TAG, "intent extras are null");

            backPressedBehaviour = OnBoardingParams.BackPressedBehaviour.NOTHING;
            flowId = SolleVikGraph.getFlowManager().getDefaultFlowId();

            return new ExtraParams(backPressedBehaviour, flowId);
        }

        String backPressedBehaviourString = extras.getString(EXTRA_KEY_BACK_PRESSED_BEHAVIOUR);
        if (backPressedBehaviourString == null) {
            SolleVikGraph.getErrorReporter().report(SolleVikError.Code.OnBoardingFailed, "backPressedBehaviourString is null");

            Log.e(TAG, "backPressedBehaviourString is null");

            backPressedBehaviour = OnBoardingParams.BackPressedBehaviour.NOTHING;
            flowId = SolleVikGraph.getFlowManager().getDefaultFlowId();

            return new ExtraParams(backPressedBehaviour, flowId);
        }

        // An unknown string throws here. Only a missing string takes the fallback above.
        backPressedBehaviour = convertBackPressedBehaviourFromString(backPressedBehaviourString);
        flowId = intent.getStringExtra(EXTRA_KEY_FLOW_ID);

        return new ExtraParams(backPressedBehaviour, flowId);
    }

    /**
     * Holds the two values read from the launch intent. Both fields are final.
     */
    public static class ExtraParams {
        public final OnBoardingParams.BackPressedBehaviour backPressedBehaviour;
        @NonNull
        public final String flowId;

        ExtraParams(
            @NonNull final OnBoardingParams.BackPressedBehaviour backPressedBehaviour,
            @NonNull final String flowId) {
            this.backPressedBehaviour = backPressedBehaviour;
            this.flowId = flowId;
        }
    }

    /**
     * Descriptions are resumed first, then the registry gets the screen. If the flow is already
     * done, the current step is closed with ExitReason OTHER, the screen finishes without
     * affinity, and the screen handler is told. There is no return in that case, so onStepResumed
     * and onScreenResumed are still sent.
     */
    @Override
    public void onResume() {
        super.onResume();

        @IntRange(from = 0) int currentStepIndex = getCurrentStepIndex();

        for (OnBoardingView description : descriptions) {
            ((OnBoardingController) description.controller).resume();
        }

        OnBoardingUserActionImpl userActionImpl = (OnBoardingUserActionImpl) userAction;
        StepListenerRegistry stepListenerRegistry = userActionImpl.stepListenerRegistry;
        OnBoardingScreen screen = userActionImpl.screen;
        ((StepListenerRegistryImpl) stepListenerRegistry).screen = screen;
        // For example, if the flow was completed while this activity was in the background, coming
        // back to it closes the current step and finishes.
        if (userActionImpl.flowManager.isFlowDone(userActionImpl.flowId)) {
            userActionImpl.eventListener.onStepClosed(userActionImpl.screenName, userActionImpl.trigger, currentStepIndex,
                userActionImpl.getStepId(currentStepIndex), userActionImpl.getStepName(currentStepIndex),
                userActionImpl.getStepType(currentStepIndex), SolleVikListener.ExitReason.OTHER, null);
            userActionImpl.screen.finishScreen(false);
            ((ScreenHandlerImpl) userActionImpl.screenHandler).onFinished();
        }
        for (StepListenerRegistry.Listener listener : ((StepListenerRegistryImpl) userActionImpl.stepListenerRegistry).listeners) {
            listener.onStepResumed(currentStepIndex);
        }
        userActionImpl.eventListener.onScreenResumed(userActionImpl.screenName, userActionImpl.trigger, this);
    }

    /**
     * Listeners and the event listener are notified while the registry still holds the screen. The
     * screen is cleared last.
     */
    @Override
    public void onPause() {
        super.onPause();

        OnBoardingUserActionImpl userActionImpl = (OnBoardingUserActionImpl) userAction;
        for (StepListenerRegistry.Listener listener : ((StepListenerRegistryImpl) userActionImpl.stepListenerRegistry).listeners) {
            listener.onScreenPaused();
        }
        userActionImpl.eventListener.onScreenPaused(userActionImpl.screenName, userActionImpl.trigger, this);
        ((StepListenerRegistryImpl) userActionImpl.stepListenerRegistry).screen = null;
    }

    @Override
    public void onRequestPermissionsResult(
        final int requestCode,
        @NonNull final String[] permissions,
        @NonNull final int[] grantResults) {
        // After the framework call, the result goes to the permission manager together with this
        // activity.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        ((PermissionManagerImpl) ((OnBoardingUserActionImpl) userAction).permissionManager)
            .onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    public void onBackPressed() {
        getCurrentStepIndex();

        OnBoardingUserActionImpl userActionImpl = (OnBoardingUserActionImpl) userAction;
        // These are the same literal screen name and trigger passed in createUserAction.
        userActionImpl.eventListener.onBackPressed("on_boarding", "app_launch");

        int currentItem = viewPager.getCurrentItem();
        OnBoardingView page;
        boolean pageHandled;
        // A position the adapter has no view for counts as not handled.
        if (adapter.views.containsKey(currentItem) && (page = adapter.views.get(currentItem)) != null) {
            pageHandled = page.onBackPressed();
        } else {
            pageHandled = false;
        }
        boolean descriptionHandled = false;
        // The |= operator does not short-circuit, so every description gets the back press even
        // after one has handled it.
        for (OnBoardingView description : descriptions) {
            descriptionHandled |= description.onBackPressed();
        }
        // The overlay is always asked as well. The background is never asked.
        boolean overlayHandled = overlay.onBackPressed();

        // The screen only reacts when no view consumed the back press.
        if (!pageHandled && !descriptionHandled && !overlayHandled) {
            // NOTHING falls into the default branch and ignores the press. FINISH_WITH_AFFINITY
            // uses finishAffinity, which also finishes the activities below this one in the task
            // that share its affinity.
            switch (userActionImpl.backPressedBehaviour) {
                case FINISH: {
                    userActionImpl.screen.finishScreen(false);
                    break;
                }

                case FINISH_WITH_AFFINITY: {
                    userActionImpl.screen.finishScreen(true);
                    break;
                }

                default: {
                    break;
                }
            }
        }
    }

    //endregion

    //region User action

    @NonNull
    private OnBoardingUserAction createUserAction() {
        // Called from a field initializer, so every SolleVikGraph getter below runs at
        // construction time.
        OnBoardingScreen screen = createScreen();
        LayoutProvider layoutProvider = SolleVikGraph.getLayoutProvider();
        FlowManager flowManager = SolleVikGraph.getFlowManager();
        SolleVikListener solleVikListener = SolleVikGraph.getSolleVikListener();
        ActionExecutor actionExecutor = SolleVikGraph.getActionModule().getActionExecutor();
        StepListenerRegistry stepListenerRegistry = SolleVikGraph.getStepListenerRegistry();
        ScreenHandler screenHandler = SolleVikGraph.getScreenHandler();
        PermissionManager permissionManager = SolleVikGraph.getPermissionManager();
        // The last two arguments are the screen name and trigger literals that onBackPressed also
        // passes to the event listener.
        OnBoardingUserActionImpl userAction = new OnBoardingUserActionImpl(screen,
            layoutProvider,
            flowManager,
            solleVikListener,
            actionExecutor,
            screenHandler,
            stepListenerRegistry,
            permissionManager,
            "on_boarding",
            "app_launch");

        return userAction;
    }

    @NonNull
    private OnBoardingScreen createScreen() {
        // The anonymous screen reads adapter, descriptions and overlay from the activity on each
        // call, so it always sees their current values.
        return new OnBoardingScreen() {

            @Override
            public boolean isStepVisible(
                @IntRange(from = 0) int stepIndex,
                @IdRes int viewId) {
                // The view is searched for in the page at stepIndex first, then the description
                // with the same index, then the overlay. The first match decides the result, and
                // an id found nowhere gives false.
                View view = adapter.views.get(stepIndex).findViewById(viewId);
                if (view != null) {
                    return isViewAndParentsVisible(view);
                }

                view = stepIndex < descriptions.size() ? descriptions.get(stepIndex).findViewById(viewId) : null;
                if (view != null) {
                    return isViewAndParentsVisible(view);
                }

                view = overlay.findViewById(viewId);
                if (view != null) {
                    return isViewAndParentsVisible(view);
                }

                return false;
            }

            // Walks up the parents and returns false at the first one that is not VISIBLE. The
            // walk stops with true at a null parent or a parent that is not a View, such as the
            // window root. For example, a VISIBLE button inside an INVISIBLE container gives
            // false.
            public final boolean isViewAndParentsVisible(@Nullable final View view) {
                int viewVisibility = view.getVisibility();
                if (viewVisibility != View.VISIBLE) {
                    return false;
                }

                ViewParent parent = view.getParent();
                if (parent == null) {
                    return true;
                }
                if (!(parent instanceof View)) {
                    return true;
                }

                return isViewAndParentsVisible((View) parent);
            }

            @Override
            public void finishScreen(final boolean affinity) {
                if (affinity) {
                    finishAffinity();
                } else {
                    finish();
                }
            }

        };
    }

    //endregion

    //region View delegate

    @NonNull
    public OnBoardingView.StepCallback viewDelegate;

    /**
     * Overrides no method of StepCallback. The same instance is passed to the adapter and to every
     * description, overlay and background view.
     */
    @NonNull
    private OnBoardingView.StepCallback createViewDelegate() {
        return new OnBoardingView.StepCallback() {
        };
    }

    //endregion

    private ViewPager.OnPageChangeListener createOnPageChangeListener() {
        return new ViewPager.OnPageChangeListener() {

            // -1 means no page has been reported yet, so the first callback always passes the
            // position-change check below.
            private int lastPosition = -1;

            @Override
            public void onPageScrolled(@IntRange(from = 0) int position,
                                       float positionOffset,
                                       @IntRange(from = 0) int positionOffsetPixels) {
                if (!descriptions.isEmpty()) {
                    // Treating -1 as 0 lets the first callback follow the same rules as a swipe
                    // starting from page 0.
                    int adjustedLastPosition = lastPosition < 0 ? 0 : lastPosition;
                    // Only the description of the page covering most of the screen stays visible.
                    int nextInterestingPosition;
                    // Example: last position 2, position 2, offset 0.7 is a forward swipe past
                    // halfway, so page 3 is chosen. Last position 3, position 2 is a backward
                    // drag, so offset 0.4 picks 2 and offset 0.6 picks 3. Any other pair, such as
                    // a jump, picks position.
                    if (adjustedLastPosition == position) {
                        if (positionOffset > 0.5f) {
                            nextInterestingPosition = position + 1;
                        } else {
                            nextInterestingPosition = position;
                        }
                    } else if (adjustedLastPosition == position + 1) {
                        if (positionOffset < 0.5f) {
                            nextInterestingPosition = position;
                        } else {
                            nextInterestingPosition = position + 1;
                        }
                    } else {
                        nextInterestingPosition = position;
                    }

                    // This is null when there are fewer descriptions than the chosen page index.
                    OnBoardingView nextInterestingView = nextInterestingPosition < descriptions.size()
                        ? descriptions.get(nextInterestingPosition) : null;

                    int descriptionsCount = descriptions.size();
                    for (int i = 0; i < descriptionsCount; i++) {
                        View view = descriptions.get(i);
                        if (i == nextInterestingPosition) {
                            view.setVisibility(View.VISIBLE);
                        } else {
                            view.setVisibility(View.GONE);
                        }
                    }

                    OnBoardingView viewPagerPositionView = position < descriptions.size() ? descriptions.get(position) : null;
                    OnBoardingView viewPagerPositionPlus1View = null;
                    if (position + 1 < descriptions.size()) {
                        viewPagerPositionPlus1View = descriptions.get(position + 1);
                    }

                    // These reduce to max(1 - 4o, 0) and max(4o - 3, 0). The left description
                    // fades out over the first quarter of the swipe, and the right one fades in
                    // over the last quarter. Between offsets 0.25 and 0.75 both are fully
                    // transparent. For example, o = 0.1 gives 0.6 and 0.
                    float alpha1 = Math.max(((1f - positionOffset) * 2f - 1f) * 2f - 1f, 0f);
                    float alpha2 = Math.max((2f * positionOffset - 1f) * 2f - 1f, 0f);

                    if (viewPagerPositionView != null) {
                        viewPagerPositionView.setViewsAlpha(alpha1);
                    }
                    if (viewPagerPositionPlus1View != null) {
                        viewPagerPositionPlus1View.setViewsAlpha(alpha2);
                    }
                    // The visible description gets alpha2 once past halfway and alpha1 before it.
                    if (nextInterestingView != null && positionOffset > 0.5f) {
                        nextInterestingView.setViewsAlpha(alpha2);
                    } else if (nextInterestingView != null) {
                        nextInterestingView.setViewsAlpha(alpha1);
                    }
                }

                // The rest runs only when position changes. The position is the leftmost page on
                // screen, so dragging back from page 3 reports 2 as soon as the drag begins.
                if (lastPosition == position) {
                    return;
                }
                OnBoardingUserActionImpl userActionImpl = (OnBoardingUserActionImpl) userAction;
                // After a recreation the first change is skipped once, with no hidden, changed or
                // displayed events, but lastPosition is still updated.
                if (userActionImpl.skipNextPageEvent) {
                    userActionImpl.skipNextPageEvent = false;
                } else {
                    // On the first report lastPosition is -1, so no hidden event is sent for a
                    // previous page.
                    if (lastPosition >= 0) {
                        userActionImpl.eventListener.onStepHidden(userActionImpl.screenName, userActionImpl.trigger,
                            lastPosition, userActionImpl.getStepId(lastPosition),
                            userActionImpl.getStepName(lastPosition), userActionImpl.getStepType(lastPosition));
                    }
                    for (StepListenerRegistry.Listener listener : ((StepListenerRegistryImpl) userActionImpl.stepListenerRegistry).listeners) {
                        listener.onStepChanged(position);
                    }
                    userActionImpl.eventListener.onStepDisplayed(userActionImpl.screenName, userActionImpl.trigger,
                        position, userActionImpl.getStepId(position),
                        userActionImpl.getStepName(position), userActionImpl.getStepType(position));
                }
                lastPosition = position;

                // The page at the new position, and its description if one exists, is resumed on
                // every position change.
                OnBoardingView page = adapter.views.get(position);
                page.resume();

                if (position >= 0 && position < descriptions.size()) {
                    OnBoardingView description = descriptions.get(position);
                    description.resume();
                }
            }

            @Override
            public void onPageSelected(@IntRange(from = 0) final int position) {

            }

            @Override
            public void onPageScrollStateChanged(final int state) {

            }
        };
    }

    /**
     * The pager's item index is used directly as the step index everywhere in this class.
     */
    @IntRange(from = 0)
    public final int getCurrentStepIndex() {
        return viewPager.getCurrentItem();
    }

}
