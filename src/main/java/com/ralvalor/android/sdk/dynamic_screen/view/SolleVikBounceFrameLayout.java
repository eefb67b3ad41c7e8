/*
 * Frame layout that, while attached to a window, repeatedly plays a pulsing scale animation on
 * itself and its children. Timing and scale values come from XML attributes or from setters, and
 * most setters rebuild the AnimationSet at once. Attaching schedules the first run after the
 * offset delay, and each run's end listener schedules the next after the same delay. Detaching
 * clears the animation and the pending runnable, which stops the loop.
 */
package com.ralvalor.android.sdk.dynamic_screen.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;

import androidx.annotation.AttrRes;
import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ralvalor.android.sdk.dynamic_screen.R;

/**
 * Keeps the class from being removed or renamed by code shrinking, so it can still be named in
 * layouts.
 */
@Keep
public class SolleVikBounceFrameLayout extends FrameLayout {
    /**
     * Attribute names as strings; the values are read through the generated styleable indexes.
     */
    public static final String ds_bounceFrameLayoutScalePercent1 = "ds_bounceFrameLayoutScalePercent1";
    public static final String ds_bounceFrameLayoutScalePercent2 = "ds_bounceFrameLayoutScalePercent2";
    public static final String ds_bounceFrameLayoutGrowDurationMillis = "ds_bounceFrameLayoutGrowDurationMillis";
    public static final String ds_bounceFrameLayoutOffsetDurationMillis = "ds_bounceFrameLayoutOffsetDurationMillis";
    public static final String ds_bounceFrameLayoutBounceRepetition = "ds_bounceFrameLayoutBounceRepetition";

    /**
     * Defaults, overwritten by any matching XML attribute and later by the setters.
     */
    private float bounceFrameLayoutScalePercent1Internal = 0.97f;
    private float bounceFrameLayoutScalePercent2Internal = 1.08f;
    private int bounceFrameLayoutGrowDurationMillisInternal = 500;
    private int bounceFrameLayoutOffsetDurationMillisInternal = 1200;
    private int bounceFrameLayoutBounceRepetitionInternal = 2;

    /**
     * Rebuilt when the scale, duration or repetition changes; the runnable reads this field at the
     * moment it runs, so the next run uses the latest set.
     */
    private AnimationSet bounceAnimationSet;

    public SolleVikBounceFrameLayout(@NonNull Context context) {
        super(context);
        buildView(context, null, 0);
    }

    public SolleVikBounceFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        buildView(context, attrs, 0);
    }

    public SolleVikBounceFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        buildView(context, attrs, defStyleAttr);
    }

    private void buildView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        // Attributes must be read first, because the set is built from the fields they fill.
        extractAttributes(context, attrs, defStyleAttr);
        bounceAnimationSet = createBounceAnimationSet();
    }

    private void extractAttributes(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        // Works with null attrs too, in which case the defaults are kept.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.SolleVikBounceFrameLayout, defStyleAttr, 0);

        bounceFrameLayoutScalePercent1Internal = ta.getFloat(R.styleable.SolleVikBounceFrameLayout_ds_bounceFrameLayoutScalePercent1, bounceFrameLayoutScalePercent1Internal);
        bounceFrameLayoutScalePercent2Internal = ta.getFloat(R.styleable.SolleVikBounceFrameLayout_ds_bounceFrameLayoutScalePercent2, bounceFrameLayoutScalePercent2Internal);
        bounceFrameLayoutGrowDurationMillisInternal = ta.getInt(R.styleable.SolleVikBounceFrameLayout_ds_bounceFrameLayoutGrowDurationMillis, bounceFrameLayoutGrowDurationMillisInternal);
        bounceFrameLayoutOffsetDurationMillisInternal = ta.getInt(R.styleable.SolleVikBounceFrameLayout_ds_bounceFrameLayoutOffsetDurationMillis, bounceFrameLayoutOffsetDurationMillisInternal);
        bounceFrameLayoutBounceRepetitionInternal = ta.getInt(R.styleable.SolleVikBounceFrameLayout_ds_bounceFrameLayoutBounceRepetition, bounceFrameLayoutBounceRepetitionInternal);

        ta.recycle();
    }

    private Animation.AnimationListener createAnimationListener() {
        return new Animation.AnimationListener() {

            @Override public void onAnimationStart(Animation animation) {}

            @Override public void onAnimationRepeat(Animation animation) {}

            @Override
            public void onAnimationEnd(Animation animation) {
                // Chains the loop: each finished run queues the next one after the offset delay.
                startBounce(bounceFrameLayoutOffsetDurationMillisInternal);
            }
        };
    }

    private AnimationSet createBounceAnimationSet() {
        AnimationSet animationSet = new AnimationSet(true);
        animationSet.setInterpolator(new AccelerateDecelerateInterpolator());

        // Each repetition is one grow half and one shrink half, placed back to back by start
        // offsets. With 500 ms and 2 repetitions: grow 0–250, shrink 250–500, grow 500–750, shrink
        // 750–1000.
        for (int bouncePhase = 0; bouncePhase < bounceFrameLayoutBounceRepetitionInternal; bouncePhase++) {
            ScaleAnimation grow = new ScaleAnimation(
                    bounceFrameLayoutScalePercent1Internal, bounceFrameLayoutScalePercent2Internal,
                    bounceFrameLayoutScalePercent1Internal, bounceFrameLayoutScalePercent2Internal,
                                Animation.RELATIVE_TO_SELF, 0.5f,
                                Animation.RELATIVE_TO_SELF, 0.5f);
            // Integer division: an odd duration such as 501 gives halves of 250, so each bounce
            // runs a millisecond short.
            grow.setDuration(this.bounceFrameLayoutGrowDurationMillisInternal / 2);
            grow.setStartOffset(bouncePhase * this.bounceFrameLayoutGrowDurationMillisInternal);
            animationSet.addAnimation(grow);

            ScaleAnimation reduce = new ScaleAnimation(
                    bounceFrameLayoutScalePercent2Internal, bounceFrameLayoutScalePercent1Internal,
                    bounceFrameLayoutScalePercent2Internal, bounceFrameLayoutScalePercent1Internal,
                                Animation.RELATIVE_TO_SELF, 0.5f,
                                Animation.RELATIVE_TO_SELF, 0.5f);
            reduce.setDuration(this.bounceFrameLayoutGrowDurationMillisInternal / 2);
            reduce.setStartOffset(bouncePhase * this.bounceFrameLayoutGrowDurationMillisInternal + this.bounceFrameLayoutGrowDurationMillisInternal / 2);
            animationSet.addAnimation(reduce);
        }
        // Filling before and after holds the set's first and last frames outside its active time.
        animationSet.setFillAfter(true);
        animationSet.setFillBefore(true);
        animationSet.setAnimationListener(createAnimationListener());
        return animationSet;
    }

    private boolean isAttachedToWindowInternal() {
        return isAttachedToWindow();
    }

    private void startBounce(int delayBeforeStart) {
        // Once the view is detached nothing is queued, which ends the loop kept going by the end
        // listener.
        if (!isAttachedToWindowInternal()) {
            return;
        }
        // Delays under 20 ms, including an offset of 0, are raised to 20.
        int delayForRun = delayBeforeStart <= 20 ? 20 : delayBeforeStart;
        postDelayed(startBounceRunnable, delayForRun);
    }

    /**
     * One shared instance, so removeCallbacks in stopBounce can find and cancel the queued run.
     */
    private final Runnable startBounceRunnable = new Runnable() {
        @Override
        public void run() {
            // Restarting the same AnimationSet object replaces any animation still set on the
            // view.
            startAnimation(bounceAnimationSet);
        }
    };

    private void stopBounce() {
        clearAnimation();
        // clearAnimation ends a running set, whose listener posts the next run while the view is
        // still attached; that run and any waiting one are dropped here.
        removeCallbacks(startBounceRunnable);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The first run also waits for the offset delay, so nothing moves right after attaching.
        startBounce(bounceFrameLayoutOffsetDurationMillisInternal);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancels the running set and the next run. Once detached, startBounce schedules nothing
        // more.
        stopBounce();
        super.onDetachedFromWindow();
    }

    public void setScalePercent1(float scalePercent1) {
        // Negative scales are clamped to 0, and the set is rebuilt so the next run uses the new
        // value.
        this.bounceFrameLayoutScalePercent1Internal = scalePercent1 < 0 ? 0 : scalePercent1;
        this.bounceAnimationSet = createBounceAnimationSet();
    }

    public void setScalePercent2(float scalePercent2) {
        this.bounceFrameLayoutScalePercent2Internal = scalePercent2 < 0 ? 0 : scalePercent2;
        this.bounceAnimationSet = createBounceAnimationSet();
    }

    public void setGrowDurationMillis(int growDurationMillis) {
        // Negative durations become 0, which gives zero-length halves.
        this.bounceFrameLayoutGrowDurationMillisInternal = growDurationMillis < 0 ? 0 : growDurationMillis;
        this.bounceAnimationSet = createBounceAnimationSet();
    }

    public void setOffsetDurationMillis(int offsetDurationMillis) {
        // No rebuild is needed: the offset is read each time a run is scheduled and is not stored
        // in the set.
        this.bounceFrameLayoutOffsetDurationMillisInternal = offsetDurationMillis < 0 ? 0 : offsetDurationMillis;
    }

    public void setBounceRepetition(int bounceRepetition) {
        // Zero or negative counts become 1, so the set built here holds at least one bounce.
        this.bounceFrameLayoutBounceRepetitionInternal = bounceRepetition <= 0 ? 1 : bounceRepetition;
        this.bounceAnimationSet = createBounceAnimationSet();
    }
}
