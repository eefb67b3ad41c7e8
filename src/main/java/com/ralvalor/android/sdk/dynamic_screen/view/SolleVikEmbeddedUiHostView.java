/*
 * Hosts an embedded UI inside a FrameLayout. The class path from the
 * ds_embeddedUiHostViewClassPath attribute or from setEmbeddedUiHostClassPath is resolved by
 * reflection, instantiated with its Context constructor and added as a single full-size child. In
 * the layout editor, or when the debug template mode is HIGHLIGHT_VIEWS, a class path written as
 * the placeholder {{ .EmbeddedUi.<name>.ID }} is not instantiated; onDraw paints it as a red box
 * with the text. The child reaches the rest of the screen through the EmbeddedUiHost from
 * getEmbeddedUiHost. That host forwards actions and events to the nearest EmbeddedScreenView or
 * PageContainerHorizontalMultiPagesPageView ancestor, reads product details from AppContainer and
 * builds user status from the PremiumProvider. The premium listener is registered in
 * onAttachedToWindow and removed in onDetachedFromWindow, so status callbacks reach the child only
 * while the host is attached.
 */
package com.ralvalor.android.sdk.dynamic_screen.view;

import app.di.AppContainer;

import actions.Action;

import billing.InAppManagedProductDetails;
import billing.ProductDetails;
import billing.InAppProductId;
import billing.InAppSubscriptionDetails;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.embedded.EmbeddedScreenView;

import java.time.Period;

import com.ralvalor.android.sdk.dynamic_screen.R;
import com.ralvalor.android.sdk.dynamic_screen.internal.page_container_horizontal_multi_pages_page_view.PageContainerHorizontalMultiPagesPageView;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;
import org.json.JSONException;

import app.analytics.events.DebugParams;
import app.analytics.events.InAppProductInfo;
import app.analytics.events.PremiumProvider;
import app.analytics.events.SubscriptionInApp;

public class SolleVikEmbeddedUiHostView extends FrameLayout
{
    public static final String ds_embeddedUiHostViewClassPath = "ds_embedded_ui_host_view_class_path";
    public static final String ds_embeddedUiHostViewId = "ds_embedded_ui_host_view_id";

    /**
     * Field initializers run after the FrameLayout super constructor, so isInEditMode can be used
     * inside the EmbeddedUiHostImpl constructor. The host exists before extractAttribute sets its
     * id.
     */
    private final EmbeddedUiHostImpl mEmbeddedUiHost = new EmbeddedUiHostImpl(this);
    /**
     * Either a fully qualified View class name or a placeholder string. Null means no child is
     * created.
     */
    private String mEmbeddedUiClassPath;

    private static class EmbeddedUiHostImpl implements EmbeddedUiHost
    {
        private final View mView;
        /**
         * Sent with every event in sendEmbeddedUiEventActionDone. It is set from the
         * ds_embeddedUiHostViewId attribute or by setEmbeddedUiId.
         */
        private       String mEmbeddedUiId;

        /**
         * One instance is kept so the same object is added in attach and removed in detach. The
         * lambda reads the listener field at call time, so setListener can change the target
         * later, and a null listener simply drops the notification.
         */
        private final PremiumProvider.PremiumListener mUserQualifierListener = createUserQualifierListener();

        /**
         * SKUs passed to hasAnyPurchase when the user status is built. setInAppSkus replaces the
         * whole list.
         */
        private final List<String> skus = new ArrayList<>();

        private PremiumProvider.PremiumListener createUserQualifierListener()
        {
            return () -> {
                if (listener == null)
                {
                    return;
                }
                listener.onUserStatusChanged();
            };
        }

        // region Listener
        @Nullable
        private Listener listener;
        // endregion

        // region UserQualifier
        private PremiumProvider userQualifier;
        // endregion

        private EmbeddedUiHostImpl(View view)
        {
            mView = view;
            // The provider is not fetched in the layout editor, so userQualifier stays null there;
            // attach and detach skip it under the same check.
            if (!view.isInEditMode())
            {
                userQualifier = AppContainer.Companion.getPremiumProvider();
            }
        }

        public void attach()
        {
            if (!mView.isInEditMode())
            {
                userQualifier.addListener(mUserQualifierListener);
            }
        }

        public void detach()
        {
            if (!mView.isInEditMode())
            {
                userQualifier.removeListener(mUserQualifierListener);
            }
        }

        @Override
        public void executeAction(@NonNull Action action)
        {
            // Both ancestor types are searched from the direct parent upward. Exactly one must be
            // present; otherwise IllegalStateException is thrown instead of forwarding the action.
            final EmbeddedScreenView           embeddedScreenView               = getParentViewOfType(EmbeddedScreenView.class);
            final PageContainerHorizontalMultiPagesPageView pageViewContainer = getParentViewOfType(PageContainerHorizontalMultiPagesPageView.class);

            if (embeddedScreenView != null && pageViewContainer != null)
            {
                throw new IllegalStateException("View has both parents: PageContainerSinglePageView and PageContainerHorizontalMultiPagesPageView");
            }

            if (embeddedScreenView != null)
            {
                embeddedScreenView.executeAction(action);
            }
            else if (pageViewContainer != null)
            {
                pageViewContainer.executeAction(action);
            }
            else
            {
                throw new IllegalStateException("View has no parent of type PageContainerSinglePageView or PageContainerHorizontalMultiPagesPageView");
            }
        }

        @Override
        @Deprecated
        @Nullable
        public InAppProductInfo getInApp(@NonNull String sku)
        {
            // The runtime type of the returned details picks the overload. A null result, or any
            // other type, fails both instanceof checks and yields null.
            final InAppProductId query                 = new InAppProductId(sku);
            final ProductDetails      inAppProductDetailsSdk  = AppContainer.getInAppProductDetailsProvider().getInAppProductDetails(query);

            if (inAppProductDetailsSdk instanceof InAppManagedProductDetails)
            {
                return getInApp(sku, (InAppManagedProductDetails) inAppProductDetailsSdk);
            }
            else if (inAppProductDetailsSdk instanceof InAppSubscriptionDetails)
            {
                return getInApp(sku, (InAppSubscriptionDetails) inAppProductDetailsSdk);
            }
            else
            {
                return null;
            }
        }

        @Override
        @Nullable
        public ProductDetails getInAppProductDetails(@NonNull InAppProductId query)
        {
            return AppContainer.getInAppProductDetailsProvider().getInAppProductDetails(query);
        }

        @Override
        @NonNull
        public EmbeddedUiHost.UserStatus getUserStatus()
        {
            // Arguments map by position: isAccountActive becomes isAccountValidated,
            // isAccountLoggedIn becomes isAccountRegistered, and hasAnyPurchase over the stored
            // SKUs becomes isEligibleToIntroOffer. That last flag therefore depends on what
            // setInAppSkus stored, and is computed over an empty list if it was never called.
            return new UserStatus(
                    userQualifier.isPremium(),
                    userQualifier.isAccountActive(),
                    userQualifier.isAccountLoggedIn(),
                    userQualifier.hasAnyPurchase(skus)
            );
        }

        @Override
        public void sendEmbeddedUiEventActionDone(String type, String data) throws JSONException
        {
            // Same single-ancestor rule as executeAction. The event carries this host's embedded
            // UI id along with its type and data.
            final EmbeddedScreenView           embeddedScreenView               = getParentViewOfType(EmbeddedScreenView.class);
            final PageContainerHorizontalMultiPagesPageView pageViewContainer = getParentViewOfType(PageContainerHorizontalMultiPagesPageView.class);

            if (embeddedScreenView != null && pageViewContainer != null)
            {
                throw new IllegalStateException("View has both parents: PageContainerSinglePageView and PageContainerHorizontalMultiPagesPageView");
            }

            if (embeddedScreenView != null)
            {
                embeddedScreenView.sendEmbeddedAction(mEmbeddedUiId, type, data);
            }
            else if (pageViewContainer != null)
            {
                pageViewContainer.sendEmbeddedAction(mEmbeddedUiId, type, data);
            }
            else
            {
                throw new IllegalStateException("View has no parent of type PageContainerSinglePageView or PageContainerHorizontalMultiPagesPageView");
            }
        }

        @Override
        public void setListener(@Nullable Listener listener)
        {
            this.listener = listener;
        }

        @Nullable
        @SuppressWarnings("unchecked")
        private <T extends View> T getParentViewOfType(Class<T> klass)
        {
            // The search starts at the parent, so the host view itself never matches.
            View currentView = (View) mView.getParent();

            while (currentView != null)
            {
                if (klass.isInstance(currentView))
                {
                    return (T) currentView;
                }

                // The walk ends when a parent is not a View, such as the view root. It returns the
                // nearest matching ancestor, or null.
                final ViewParent parent = currentView.getParent();
                if (parent instanceof View)
                {
                    currentView = (View) parent;
                }
                else
                {
                    currentView = null;
                }
            }
            return null;
        }

        @Deprecated
        @NonNull
        private InAppProductInfo getInApp(@NonNull String sku, @NonNull InAppManagedProductDetails inAppProductDetails)
        {
            return new InAppProductInfo(
                    sku,
                    inAppProductDetails.getCurrencyCode(),
                    inAppProductDetails.getPriceAmount(),
                    inAppProductDetails.getFormattedPrice()
            );
        }

        @Deprecated
        private InAppProductInfo getInApp(@NonNull String sku, @NonNull InAppSubscriptionDetails subscriptionDetails)
        {
            // Only the first offer is read, and its phase list must be non-empty; get(0) on an
            // empty list throws IndexOutOfBoundsException.
            final List<InAppSubscriptionDetails.PricingPhase> pricingPhases = subscriptionDetails.getOffers().get(0).getPricingPhases();
            final InAppSubscriptionDetails.PricingPhase firstPhase = pricingPhases.get(0);
            final InAppSubscriptionDetails.PricingPhase lastPhase  = pricingPhases.get(pricingPhases.size() - 1);

            // A free first phase is the trial period
            final int trialPeriodInPeriods;
            if (firstPhase.getPriceAmountMicros() == 0L)
            {
                // Only the months field of the parsed ISO-8601 period counts. P1M gives 1 and P3M
                // gives 3, but P1W parses to 7 days and P1Y to 1 year, so both give 0.
                trialPeriodInPeriods = Period.parse(firstPhase.getBillingPeriod()).getMonths();
            }
            else
            {
                trialPeriodInPeriods = 0;
            }
            final SubscriptionInApp.SubscriptionPeriod period;
            // The last phase is taken as the recurring price. Its billing period must exactly
            // equal one of the five listed strings, so P2W or P12M, for example, throws.
            switch (lastPhase.getBillingPeriod())
            {
                case "P1M":
                    period = SubscriptionInApp.SubscriptionPeriod.MONTHLY;
                    break;
                case "P1W":
                    period = SubscriptionInApp.SubscriptionPeriod.WEEKLY;
                    break;
                case "P1Y":
                    period = SubscriptionInApp.SubscriptionPeriod.YEARLY;
                    break;
                case "P3M":
                    period = SubscriptionInApp.SubscriptionPeriod.QUARTERLY;
                    break;
                case "P6M":
                    period = SubscriptionInApp.SubscriptionPeriod.HALF_YEARLY;
                    break;
                default:
                    throw new IllegalStateException("Unsupported period. Found " + lastPhase.getBillingPeriod());

            }
            // The localized period label from the phase, passed through for display.
            final String periodToDisplay = lastPhase.getI18n().getBillingPeriod();

            // Price fields come from the last phase. When there is a free first phase followed by
            // a paid one, the reported price is the paid amount.
            return new SubscriptionInApp(
                    sku,
                    lastPhase.getCurrencyCode(),
                    lastPhase.getPriceAmount(),
                    lastPhase.getFormattedPrice(),
                    trialPeriodInPeriods,
                    period,
                    periodToDisplay);
        }

        public void setEmbeddedUiId(String id)
        {
            mEmbeddedUiId = id;
        }

        @Override
        public void setInAppSkus(@NonNull List<String> skus)
        {
            // Contents are copied, so later changes to the caller's list are not seen. Clearing
            // first makes each call replace the previous set.
            this.skus.clear();
            this.skus.addAll(skus);
        }
    }

    /**
     * Wraps ClassNotFoundException in IllegalStateException, so an unresolvable class path fails
     * during inflation or in the setter. It never returns null.
     */
    private static Class<?> classForNameOrNull(String className)
    {
        try
        {
            return Class.forName(className);
        }
        catch (ClassNotFoundException e)
        {
            throw new IllegalStateException(e);
        }
    }

    private boolean containsEmbeddedUiPlaceholder()
    {
        // Matches the whole string with single spaces: {{ .EmbeddedUi.Banner.ID }} matches, while
        // {{.EmbeddedUi.Banner.ID}} or a plain class name does not. Callers check
        // mEmbeddedUiClassPath for null first.
        final Pattern pattern = Pattern.compile("^\\{\\{ \\.EmbeddedUi\\.(.+)\\.ID \\}\\}$");
        return pattern.matcher(mEmbeddedUiClassPath).find();
    }

    private static View instantiateView(Class<?> classObj, Context context)
    {
        try
        {
            // Only a public constructor taking exactly a Context is looked up. The class must
            // extend View, or the cast throws a ClassCastException, which is not wrapped.
            return (View) classObj.getConstructor(Context.class).newInstance(context);
        }
        catch (NoSuchMethodException | IllegalAccessException | InstantiationException | InvocationTargetException e)
        {
            throw new IllegalStateException(e);
        }
    }

    private void extractAttribute(Context context, AttributeSet attrs)
    {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SolleVikEmbeddedUiHostView, 0, 0);

        try
        {
            mEmbeddedUiClassPath = typedArray.getString(R.styleable.SolleVikEmbeddedUiHostView_ds_embeddedUiHostViewClassPath);
            // The id is stored before addEmbeddedUiView runs, and the child is built while the
            // TypedArray is still open. Recycling follows whether that succeeds or throws.
            mEmbeddedUiHost.setEmbeddedUiId(typedArray.getString(R.styleable.SolleVikEmbeddedUiHostView_ds_embeddedUiHostViewId));

            addEmbeddedUiView();
        }
        finally
        {
            typedArray.recycle();
        }
    }

    private boolean isTemplateModeHighlightViews()
    {
        // Read through AppContainer on every call. Both callers test isInEditMode first, so the
        // layout editor never reaches this lookup.
        return AppContainer.Companion.debugParamsStore().getDebugParams().getTemplateMode() == DebugParams.TemplateMode.HIGHLIGHT_VIEWS;
    }

    public SolleVikEmbeddedUiHostView(Context context)
    {
        // Reads no attributes, so no child is added until setEmbeddedUiHostClassPath is called.
        super(context);
    }

    public SolleVikEmbeddedUiHostView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        extractAttribute(context, attrs);
    }

    public SolleVikEmbeddedUiHostView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        extractAttribute(context, attrs);
    }

    private void addEmbeddedUiView()
    {
        if (mEmbeddedUiClassPath == null)
        {
            return;
        }

        // Outside the editor and highlight mode a placeholder is an error. Inside them, a real
        // class path still falls through and is instantiated.
        if (isInEditMode() || isTemplateModeHighlightViews())
        {
            // The placeholder is drawn in onDraw instead of instantiating a view
            if (containsEmbeddedUiPlaceholder())
            {
                // ViewGroups skip onDraw by default; clearing the flag lets the placeholder branch
                // of onDraw run.
                setWillNotDraw(false);
                invalidate();
                return;
            }
        }
        else if (containsEmbeddedUiPlaceholder())
        {
            throw new IllegalStateException("There is an embedded ui placeholder whereas TemplateMode is not set to HIGHLIGHT_VIEWS");
        }

        final Class<?> viewClass = classForNameOrNull(mEmbeddedUiClassPath);
        final View view = instantiateView(viewClass, getContext());
        // Any previous child is removed, so repeated class path changes leave a single embedded
        // view filling the host.
        removeAllViews();
        addView(view, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @NonNull
    public EmbeddedUiHost getEmbeddedUiHost()
    {
        return mEmbeddedUiHost;
    }

    @Override
    protected void onAttachedToWindow()
    {
        super.onAttachedToWindow();
        // Subscribes to premium status changes only while attached; detach removes the same
        // listener instance.
        mEmbeddedUiHost.attach();
    }

    @Override
    protected void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();
        mEmbeddedUiHost.detach();
    }

    @Override
    @SuppressLint("DrawAllocation")
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);

        // Repeats the addEmbeddedUiView conditions so that only the placeholder case paints.
        if ((isInEditMode() || isTemplateModeHighlightViews()) && mEmbeddedUiClassPath != null && containsEmbeddedUiPlaceholder())
        {
            canvas.drawColor(Color.RED);

            final Paint paint = new Paint();
            paint.setColor(Color.BLACK);
            // Size is in raw pixels and is not scaled by display density.
            paint.setTextSize(25);
            final Rect rect = new Rect();
            paint.getTextBounds(mEmbeddedUiClassPath, 0, mEmbeddedUiClassPath.length(), rect);
            // The x value centers the measured text width; with a width of 400 and a text width of
            // 200 it is 100. The y value is the text baseline at half the height, so the text sits
            // just above the center.
            canvas.drawText(
                    mEmbeddedUiClassPath,
                    (getMeasuredWidth() - rect.width()) / 2,
                    (getMeasuredHeight()) / 2,
                    paint);
        }
    }

    /**
     * Rebuilds the child immediately. A placeholder outside the editor or highlight mode throws
     * here.
     */
    public void setEmbeddedUiHostClassPath(@NonNull String uiName)
    {
        mEmbeddedUiClassPath = uiName;
        addEmbeddedUiView();
    }

    /**
     * Only changes the id used by later events; the existing child is not recreated.
     */
    public void setEmbeddedUiId(String id)
    {
        mEmbeddedUiHost.setEmbeddedUiId(id);
    }

    /**
     * Gives an embedded UI access to actions, in-app product details and the user status of its host.
     */
    public interface EmbeddedUiHost
    {
        /**
         * Forwards the action to the parent page container.
         */
        void executeAction(@NonNull Action action);

        /**
         * Retrieves product details from a SKU
         */
        @Deprecated
        @Nullable
        InAppProductInfo getInApp(@NonNull String inAppSku);

        /**
         * Retrieves product details from a query
         */
        @SuppressWarnings("unused")
        public @Nullable ProductDetails getInAppProductDetails(@NonNull InAppProductId query);

        /**
         * Builds a new snapshot on each call, and its values do not change after return.
         * Listener.onUserStatusChanged signals that a new call may give different values.
         */
        @NonNull
        UserStatus getUserStatus();

        /**
         * Sends an embedded UI event to the parent page container.
         */
        void sendEmbeddedUiEventActionDone(String eventType, String eventData) throws JSONException;

        /**
         * Notified when the user status changes.
         */
        interface Listener
        {
            void onUserStatusChanged();
        }

        /**
         * Sets the listener notified when the user status changes.
         */
        void setListener(@Nullable Listener listener);

        /**
         * Sets the SKUs used to check the eligibility to the intro offer.
         */
        void setInAppSkus(@NotNull List<String> skus);

        /**
         * Immutable value holder whose four flags are fixed at construction.
         */
        @SuppressWarnings("unused")
        class UserStatus
        {
            private final boolean isPremium;
            private final boolean isAccountValidated;
            private final boolean isAccountRegistered;
            private final boolean isEligibleToIntroOffer;

            public UserStatus(boolean isPremium, boolean isAccountValidated, boolean isAccountRegistered, boolean isEligibleToIntroOffer)
            {
                this.isPremium = isPremium;
                this.isAccountValidated = isAccountValidated;
                this.isAccountRegistered = isAccountRegistered;
                this.isEligibleToIntroOffer = isEligibleToIntroOffer;
            }

            public boolean isAccountRegistered()
            {
                return isAccountRegistered;
            }

            public boolean isAccountValidated()
            {
                return isAccountValidated;
            }

            public boolean isEligibleToIntroOffer()
            {
                return isEligibleToIntroOffer;
            }

            public boolean isPremium()
            {
                return isPremium;
            }
        }
    }
}
