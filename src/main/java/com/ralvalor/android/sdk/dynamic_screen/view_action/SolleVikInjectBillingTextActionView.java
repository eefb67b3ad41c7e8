/*
 * Reads billing text attributes (the target view id, an SKU, a default price string, a default
 * subscription duration and a default free-trial period) and packs them into an
 * InjectBillingTextAction when inflation finishes. The duration passes through
 * PeriodFormatter.toPeriodName, and the trial period is parsed with java.time.Period and kept as a
 * day count. In edit mode both conversions are skipped and the values stay null. The setters
 * overwrite the fields and only affect the action if called before onFinishInflate, and getAction
 * throws until that method has run.
 */
package com.ralvalor.android.sdk.dynamic_screen.view_action;

import actions.Action;
import actions.InjectBillingTextAction;

import app.period.PeriodFormatter;
import java.time.Period;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.AttrRes;
import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ralvalor.android.sdk.dynamic_screen.R.styleable;

import java.util.List;

public class SolleVikInjectBillingTextActionView extends ViewGroup implements SolleVikActionView {

    /**
     * The value is "ds_target", the shared target attribute name, not the constant's own name.
     */
    public static final String ds_injectBillingTextTarget = "ds_target";
    public static final String ds_injectBillingTextSku = "ds_injectBillingTextSku";
    public static final String ds_injectBillingTextDefaultPriceWithCurrency = "ds_injectBillingTextDefaultPriceWithCurrency";
    public static final String ds_injectBillingTextDefaultSubscriptionDuration = "ds_injectBillingTextDefaultSubscriptionDuration";
    public static final String ds_injectBillingTextDefaultSubscriptionFreeTrialPeriod = "ds_injectBillingTextDefaultSubscriptionFreeTrialPeriod";

    @IdRes private int targetResId;
    private String sku;
    private String defaultPriceWithCurrency;
    /**
     * Null when the attribute is missing or in edit mode; otherwise the output of
     * PeriodFormatter.toPeriodName.
     */
    @Nullable private String defaultSubscriptionDuration;
    /**
     * Day count from an ISO-8601 period; null when the attribute is missing or in edit mode.
     */
    @Nullable private Integer defaultSubscriptionFreeTrialPeriodInDays;

    private InjectBillingTextAction action;

    public SolleVikInjectBillingTextActionView(Context context) {
        super(context);
        extractAttrs(context, null, 0);
    }

    public SolleVikInjectBillingTextActionView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        extractAttrs(context, attrs, 0);
    }

    public SolleVikInjectBillingTextActionView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        extractAttrs(context, attrs, defStyleAttr);
    }

    private void extractAttrs(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        final int defaultStyle = 0;
        final TypedArray typedArray = context.obtainStyledAttributes(attrs, styleable.SolleVikInjectBillingTextActionView, defStyleAttr, defaultStyle);

        targetResId = typedArray.getResourceId(styleable.SolleVikInjectBillingTextActionView_ds_target, 0);
        sku = typedArray.getString(styleable.SolleVikInjectBillingTextActionView_ds_injectBillingTextSku);
        defaultPriceWithCurrency = typedArray.getString(styleable.SolleVikInjectBillingTextActionView_ds_injectBillingTextDefaultPriceWithCurrency);
        final String defaultSubscriptionDuration = typedArray.getString(styleable.SolleVikInjectBillingTextActionView_ds_injectBillingTextDefaultSubscriptionDuration);
        // In edit mode the text is not converted, so PeriodFormatter is not called from the layout
        // editor and the field stays null.
        if (defaultSubscriptionDuration != null && !isInEditMode()) {
            this.defaultSubscriptionDuration = PeriodFormatter.toPeriodName(defaultSubscriptionDuration);
        } else {
            this.defaultSubscriptionDuration = null;
        }
        final String defaultSubscriptionFreeTrialPeriod = typedArray.getString(styleable.SolleVikInjectBillingTextActionView_ds_injectBillingTextDefaultSubscriptionFreeTrialPeriod);
        if (defaultSubscriptionFreeTrialPeriod != null && !isInEditMode()) {
            // Period.parse expects ISO-8601 text and throws DateTimeParseException otherwise.
            // getDays returns only the day field: "P7D" gives 7, "P2W" gives 14 because weeks are
            // stored as days, and "P1M" gives 0 because months are a separate field.
            this.defaultSubscriptionFreeTrialPeriodInDays = Period.parse(defaultSubscriptionFreeTrialPeriod).getDays();
        } else {
            this.defaultSubscriptionFreeTrialPeriodInDays = null;
        }

        // Must follow every read, since the array may not be used after recycling.
        typedArray.recycle();
    }

    @Override
    public Action getAction() {
        // IllegalStateException when called before onFinishInflate has built the action.
        if (action == null) {
            throw new IllegalStateException("getAction should be called after inflate");
        }

        return action;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        final List<View> children = SolleVikActionViewUtils.collectChildren(this);

        // Built once from the field values at this moment; later setter calls do not reach this
        // action.
        action = new InjectBillingTextAction(
                targetResId,
                sku,
                defaultPriceWithCurrency,
                defaultSubscriptionDuration,
                defaultSubscriptionFreeTrialPeriodInDays,
                SolleVikActionViewUtils.extractNextActionCandidates(children),
                SolleVikActionViewUtils.extractFilter(children)
        );
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Nothing to do.
    }

    public void setDefaultPriceWithCurrency(String defaultPriceWithCurrency) {
        this.defaultPriceWithCurrency = defaultPriceWithCurrency;
    }

    public void setDefaultSubscriptionDuration(String defaultSubscriptionDuration) {
        // Text starting with the template marker "{{ .IAPs." is ignored and the previous value is
        // kept. A null argument throws NullPointerException at startsWith.
        if (defaultSubscriptionDuration.startsWith("{{ .IAPs.")) return;
        this.defaultSubscriptionDuration = PeriodFormatter.toPeriodName(defaultSubscriptionDuration);
    }

    public void setDefaultSubscriptionFreeTrialPeriod(String defaultSubscriptionFreeTrialPeriod) {
        if (defaultSubscriptionFreeTrialPeriod.startsWith("{{ .IAPs.")) return;
        // Same parse as the XML value, so only the day field counts; text that passes the template
        // check but is not ISO-8601 throws DateTimeParseException.
        this.defaultSubscriptionFreeTrialPeriodInDays = Period.parse(defaultSubscriptionFreeTrialPeriod).getDays();
    }

    public void setSku(String sku) {
        this.sku = sku;
    }

    public void setTargetResId(@IdRes int targetResId) {
        this.targetResId = targetResId;
    }
}
