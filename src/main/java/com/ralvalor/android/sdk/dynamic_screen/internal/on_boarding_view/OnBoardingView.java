/*
 * Hosts one onboarding step and wires its declared actions to an OnBoardingController that becomes
 * the presenter. initialize reads the action views under the metadata view and rejects a second
 * inject or show-hide action on the same target. It then registers the actions with the loader's
 * registry, records them per screen and step in the activity's user action store, and builds the
 * controller. On attach, the controller's user action, event and signal listeners are hooked; on
 * detach they are unhooked, and attach also selects and activates the step only when it is the
 * activity's current one. Both lifecycle methods do nothing until initialize has set the
 * presenter, so initialize must run before the view is attached for the step to start.
 */
package com.ralvalor.android.sdk.dynamic_screen.internal.on_boarding_view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.FloatRange;
import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ralvalor.android.sdk.dynamic_screen.R;
import com.ralvalor.android.sdk.dynamic_screen.on_boarding_activity.OnBoardingActivity;
import com.ralvalor.android.sdk.dynamic_screen.view.SolleVikMetadataView;
import com.ralvalor.android.sdk.dynamic_screen.view.SolleVikOnBoardingStepIndicatorView;
import com.ralvalor.android.sdk.dynamic_screen.view.SolleVikVideoReaderView;
import com.ralvalor.android.sdk.dynamic_screen.view_action.SolleVikActionView;

import lib.screen.android.sdk.core.internal.action.ActionKey;
import lib.screen.android.sdk.core.internal.action.ShowHideAction;
import lib.screen.android.sdk.core.internal.action.ResetAction;
import lib.screen.android.sdk.core.internal.action.InjectTextAction;
import lib.screen.android.sdk.core.internal.action.Action2;
import lib.screen.android.sdk.core.internal.event.DefaultEventSource;
import lib.screen.android.sdk.core.internal.graph.Graph;
import lib.screen.android.sdk.core.internal.indicator.StepIndicatorBinder;
import lib.screen.android.sdk.core.internal.registry.ActionRegistry;
import lib.screen.android.sdk.core.internal.runner.ActionRunner;
import lib.screen.android.sdk.core.internal.runner.ViewListener;
import lib.screen.android.sdk.core.internal.screen.ScreenKey;
import lib.screen.android.sdk.core.internal.signal.DefaultSignalSource;
import lib.screen.android.sdk.core.internal.onboarding.LoaderCallback;
import lib.screen.android.sdk.core.internal.onboarding.OnBoardingAdapter;
import lib.screen.android.sdk.core.internal.onboarding.StepListener;
import lib.screen.android.sdk.core.internal.onboarding.OnBoardingPresenter;
import lib.screen.android.sdk.core.internal.onboarding.OnBoardingLoader;
import lib.screen.android.sdk.core.internal.onboarding.OnBoardingController;
import lib.screen.android.sdk.core.useraction.ObserverList;
import lib.screen.android.sdk.core.useraction.UserActionStore;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class OnBoardingView extends FrameLayout {
    /**
     * Taken from the loader in initialize and handed to the controller, so both share one binder.
     */
    public StepIndicatorBinder stepIndicatorBinder;
    public OnBoardingPresenter presenter;
    @Nullable
    public Action2 pendingAction;

    public interface StepCallback {
    }

    @SuppressLint("UseSparseArrays")
    public final Map<Integer, SolleVikVideoReaderView> videoReaderViews = new HashMap<>();
    public final Map<ActionKey, Runnable> pendingRunnables = new HashMap<>();
    /**
     * Views that setViewsAlpha fades together; each gets the same alpha value.
     */
    public final List<View> fadeableViews = new ArrayList<>();
    /**
     * Gains at most one indicator per initialize call, the view with the step indicator id when it
     * has the right type.
     */
    public final List<SolleVikOnBoardingStepIndicatorView> stepIndicatorViews = new ArrayList<>();

    // For a given OnBoardingView a view id is used by only one InjectInputTextAction
    public final Set<Integer> usedInjectTargets = new HashSet<>();

    // For a given OnBoardingView a view id is used by only one ShowHideWithInputsConditionsAction
    public final Set<Integer> usedShowHideTargets = new HashSet<>();

    public OnBoardingView(@NonNull Context context) {
        super(context);
    }

    public OnBoardingView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Applies one alpha to every registered fadeable view; with an empty list nothing changes.
     */
    public void setViewsAlpha(@FloatRange(from = 0.0, to = 1.0) float alpha) {
        for (View fadeableView : fadeableViews) {
            fadeableView.setAlpha(alpha);
        }

    }

    /**
     * Returns true only when a presenter exists and pendingAction is non-null. pendingAction is
     * not cleared after execution, so a second call runs the same action again.
     */
    public boolean runPendingAction() {
        if (presenter == null) return false;
        if (pendingAction != null) {
            ((OnBoardingController) presenter).actionExecutor.execute(pendingAction);
            return true;
        }
        return false;
    }

    /**
     * Sets up the step: registers the actions declared in the metadata view and creates the presenter.
     * {@link OnBoardingView#onAttachedToWindow()} receives the updates that occur after this method.
     */
    public void initialize(@NonNull ScreenKey screenKey, @IntRange(from = 0) int currentStepIndex, @NonNull ViewListener viewListener, @NonNull StepCallback stepCallback) {
        (new ActionRunner(getContext())).run(viewListener, this);


        // getContext() is cast to Activity and stepCallback to
        // OnBoardingActivity.StepCallbackImpl, so the view must be inflated with an Activity
        // context and driven by that callback, or the casts throw.
        OnBoardingLoader onBoardingLoader = new OnBoardingLoader(
                (Activity) getContext(),
                new LoaderCallback(this, stepCallback),
                this,
                new ActionRunner(getContext()),
                "on_boarding",
                "app_launch",
                ((OnBoardingActivity.StepCallbackImpl) stepCallback).activity.extra.onBoardingId,
                currentStepIndex);
        ActionRegistry actionRegistry = onBoardingLoader.actionRegistry;
        stepIndicatorBinder = onBoardingLoader.binder;

        // Retrieve available view actions from metadata view.
        SolleVikMetadataView metadataView = findViewById(R.id.ds_metadata_id);
        // Every step layout must contain the metadata view; without it initialize fails before
        // anything is registered.
        if (metadataView == null) {
            throw new IllegalStateException("Cannot find SolleVikMetadataView with id R.id.ds_metadata_id: " + R.id.ds_metadata_id);
        }
        List<Action2> actions = new ArrayList<>();
        // Only direct children that are SolleVikActionView contribute, in child order; other
        // children are skipped.
        for (int i = 0; i < metadataView.getChildCount(); i++) {
            View view = metadataView.getChildAt(i);
            if (view instanceof SolleVikActionView) {
                Action2 action = ((SolleVikActionView) view).getAction();
                if (action instanceof InjectTextAction) {
                    int targetId = ((InjectTextAction) action).targetId;
                    // An InjectInputTextAction can not target the same ds_target as another inject action
                    if (!usedInjectTargets.add(targetId)) {
                        throw new IllegalStateException("Multiples InjectInputTextAction targeting the same ds_target is prohibited");
                    }
                } else if (action instanceof ShowHideAction) {
                    int targetId = ((ShowHideAction) action).targetId;
                    // An ShowHideWithInputsConditionsAction can not target the same ds_target as another show hide action
                    if (!usedShowHideTargets.add(targetId)) {
                        throw new IllegalStateException("Multiples ShowHideWithInputsConditionsAction targeting the same ds_target is prohibited");
                    }
                }

                // Every action is kept, whatever its type, once its target passes the duplicate
                // checks.
                actions.add(action);
            }
        }

        // Register all actions of the step
        for (Action2 action : actions) {
            actionRegistry.register(action);
        }

        {
            // The store is keyed by screen, then by step index; the inner map is created the first
            // time a screen records a step.
            UserActionStore userActionStore = (UserActionStore) ((OnBoardingActivity.StepCallbackImpl) stepCallback).activity.userAction;
            if (!userActionStore.actionsByScreen.containsKey(screenKey)) {
                userActionStore.actionsByScreen.put(screenKey, new HashMap<Integer, List<Action2>>());
            }
            Map<Integer,List<Action2>> listMap = userActionStore.actionsByScreen.get(screenKey);
            // An unmodifiable copy is stored, so later changes to the actions list do not reach
            // the store; initializing the same step again replaces its entry.
            listMap.put(currentStepIndex, Collections.unmodifiableList(new ArrayList<>(actions)));
            userActionStore.actionsByScreen.put(screenKey, listMap);
        }

        View viewIndicator = findViewById(R.id.ds_step_indicator_id);
        if (viewIndicator != null && viewIndicator instanceof SolleVikOnBoardingStepIndicatorView) {
            stepIndicatorViews.add(((SolleVikOnBoardingStepIndicatorView) viewIndicator));
        }
        // The controller receives the same actions list that was registered, the shared Graph
        // components, and an adapter and step listener wrapping this view.
        presenter = new OnBoardingController(
                new OnBoardingAdapter(this, stepCallback),
                actions,
                Graph.getInputManager(),
                Graph.getActionExecutor(),
                stepIndicatorBinder,
                Graph.getDispatcher(),
                Graph.getEventSource(),
                Graph.getSignalSource(),
                "on_boarding",
                "app_launch",
                currentStepIndex,
                new StepListener(this));
    }

    /**
     * Requires initialize to have run, since presenter is cast and used without a null check.
     * After resetState, only reset and inject actions are re-executed, in registration order: for
     * [inject, show-hide, reset] the inject runs, then the reset.
     */
    public void resetActions() {
        OnBoardingController presenter = (OnBoardingController) this.presenter;
        presenter.resetState();

        // Re-run the reset and inject actions of the step
        for (Action2 action : presenter.actions) {
            if (action instanceof ResetAction || action instanceof InjectTextAction) {
                presenter.actionExecutor.execute(action);
            }
        }
    }

    public List<SolleVikOnBoardingStepIndicatorView> getOnBoardingStepIndicatorViews() {
        // Returns a copy, so callers cannot change the internal list.
        return new ArrayList<>(stepIndicatorViews);
    }

    /**
     * Called every time OnBoardingView is attached or re-attached: registers the presenter listeners
     * and updates the step depending on whether it is the current one.
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (presenter != null) {
            OnBoardingController controller = (OnBoardingController) presenter;
            ObserverList userActionObservable = (ObserverList) controller.userActionObservable;
            // The contains check keeps a re-attach from adding the user action listener twice.
            if (!userActionObservable.listeners.contains(controller.userActionListener)) {
                userActionObservable.listeners.add(controller.userActionListener);
            }
            ((DefaultEventSource) controller.eventSource).listeners.add(controller.eventListener);
            ((DefaultSignalSource) controller.signalSource).addListener(controller.signalListener);
            OnBoardingAdapter adapter = (OnBoardingAdapter) controller.adapter;
            // Compares the activity's current step with this controller's step; for example, with
            // current step 2, only the view for step 2 is selected and activated.
            if (((OnBoardingActivity.StepCallbackImpl) adapter.stepCallback).activity.getCurrentStepIndex() == controller.stepIndex) {
                adapter.select();
                adapter.activate();
            } else {
                adapter.deselect();
                adapter.deactivate();
            }
            // Runs in both branches, so every attach resets and restarts the controller whether or
            // not the step is current.
            controller.resetState();
            controller.start();
        }
    }

    @Override
    public void onDetachedFromWindow() {
        // Removes the three listeners added on attach, so a detached step stops receiving user
        // actions, events and signals.
        if (presenter != null) {
            OnBoardingController controller = (OnBoardingController) presenter;
            ((ObserverList) controller.userActionObservable).listeners.remove(controller.userActionListener);
            ((DefaultEventSource) controller.eventSource).listeners.remove(controller.eventListener);
            ((DefaultSignalSource) controller.signalSource).listeners.remove(controller.signalListener);
        }
        super.onDetachedFromWindow();
    }
}
