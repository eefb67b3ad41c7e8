/*
 * Creates one shared instance of every AttributeBinder used for view binding and publishes them,
 * in a fixed order, as the static list binders. All instances are built when the class is first
 * initialized, so the first read of binders pays for constructing every binder, and later reads
 * reuse the same objects. Each binder decides for itself, through matches and apply, whether it
 * handles a view and an attribute; this class only chooses which binders exist and in what order.
 * A new binder needs both a field and an entry in the list, since a field alone never reaches the
 * list.
 */
package viewbinding;

import app.sollevik.attributes.CustomViewAttributeHandler;
import app.sollevik.attributes.CornerFrameLayoutAttributeHandler;
import app.sollevik.attributes.CornerLinearLayoutAttributeHandler;
import app.sollevik.attributes.CornerTextViewAttributeHandler;
import app.sollevik.attributes.CornerViewAttributeHandler;
import app.sollevik.attributes.GradientLinearViewAttributeHandler;
import app.sollevik.attributes.HorizontalMultiPageStepIndicatorViewAttributeHandler;
import app.sollevik.attributes.LoginGoogleButtonAttributeHandler;
import app.sollevik.attributes.MetadataViewAttributeHandler;
import app.sollevik.attributes.BounceFrameLayoutAttributeHandler;
import app.sollevik.attributes.SurveySelectedPositionTextViewAttributeHandler;
import app.sollevik.attributes.ExtraViewAttributeHandler;
import app.sollevik.attributes.BooleanFilterValueHandler;
import app.sollevik.attributes.WebViewUrlBinder;

import app.sollevik.binding.AdsRewardActionBinder;
import app.sollevik.binding.BuyActionBinder;
import app.sollevik.binding.ClickActionBinder;
import app.sollevik.binding.CloseActionBinder;
import app.sollevik.binding.CompletionVideoActionBinder;
import app.sollevik.binding.DelayedActionBinder;
import app.sollevik.binding.DrawableSetActionBinder;
import app.sollevik.binding.FadeOnScrollActionBinder;
import app.sollevik.binding.ForgetPasswordActionBinder;
import app.sollevik.binding.GoToLastStepActionBinder;
import app.sollevik.binding.HideActionBinder;
import app.sollevik.binding.HidePasswordActionBinder;
import app.sollevik.binding.ImageSetActionBinder;
import app.sollevik.binding.InjectBillingTextActionBinder;
import app.sollevik.binding.AuxiliaryActionBinder;
import app.sollevik.binding.CommonActionBinder;
import app.sollevik.binding.CustomActionBinder;
import app.sollevik.binding.ExtraActionBinder;
import app.sollevik.binding.GeneralActionBinder;
import app.sollevik.binding.GenericActionBinder;
import app.sollevik.binding.OptionalActionBinder;
import app.sollevik.binding.SecondaryActionBinder;
import app.sollevik.binding.SharedActionBinder;
import app.sollevik.binding.SimpleActionBinder;
import app.sollevik.binding.SupplementaryActionBinder;
import app.sollevik.binding.AdditionalActionBinder;
import app.sollevik.binding.OnBoardingCompleteActionAttrs;
import app.sollevik.binding.OpenUrlActionAttrs;
import app.sollevik.binding.PermissionActionAttrs;
import app.sollevik.binding.PreviousStepActionAttrs;
import app.sollevik.binding.ReadVideoActionAttrs;
import app.sollevik.binding.RegisterActionAttrs;
import app.sollevik.binding.RegisterAppleActionAttrs;
import app.sollevik.binding.RegisterFacebookActionAttrs;
import app.sollevik.binding.RegisterGoogleActionAttrs;
import app.sollevik.binding.RegisterWithoutPasswordActionAttrs;
import app.sollevik.binding.RequestMagicLinkActionAttrs;
import app.sollevik.binding.RequestOneTimeCodeActionAttrs;
import app.sollevik.binding.ReturnToAppActionAttrs;
import app.sollevik.binding.SetVideoReaderLoopingActionAttrs;
import app.sollevik.binding.ShowActionAttrs;
import app.sollevik.binding.ShowHideOnConditionsActionAttrs;
import app.sollevik.binding.ShowPasswordActionAttrs;
import app.sollevik.binding.SubmitMagicLinkCodeActionAttrs;
import app.sollevik.binding.SubmitOneTimeCodeActionAttrs;
import app.sollevik.binding.SurveyChoiceActionAttrs;
import app.sollevik.binding.SurveySeekBarActionBinder;
import app.sollevik.binding.TemplateRuleTextActionBinder;

import util.ListFactory;

import java.util.List;

/**
 * Abstract and made only of static members, so it acts as a holder that is never instantiated and
 * carries no per-instance state.
 */
public abstract class BindingRegistry {


    /**
     * These two are declared first, but list position is set by the array below, not by
     * declaration order: viewTagBinder is the first entry, while viewStyleBinder comes after
     * linearLayoutBinder.
     */
    private static final AttributeBinder viewTagBinder = new ViewTagBinder();
    private static final AttributeBinder viewStyleBinder = new ViewStyleBinder();

    // ImageView
    private static final AttributeBinder imageViewBinder = new ImageViewBinder();

    // TextView
    private static final AttributeBinder textViewBinder = new TextViewBinder();

    // AppCompatImageView
    private static final AttributeBinder appCompatImageBinder = new AppCompatImageBinder();

    // LinearLayout
    private static final AttributeBinder linearLayoutBinder = new LinearLayoutBinder();

    // RelativeLayout
    private static final AttributeBinder relativeLayoutBinder = new RelativeLayoutBinder();

    // ScrollView
    private static final AttributeBinder scrollViewBinder = new ScrollViewBinder();

    // CardView
    private static final AttributeBinder cardViewBinder = new CardViewBinder();

    /**
     * Handlers for individual custom view types. Like every binder here, each is one instance
     * shared by all views, so a field holding per-view state would be seen by every view that
     * binder touches.
     */
    private static final AttributeBinder customViewAttributeHandler = new CustomViewAttributeHandler();
    private static final AttributeBinder cornerFrameLayoutAttributeHandler = new CornerFrameLayoutAttributeHandler();
    private static final AttributeBinder cornerLinearLayoutAttributeHandler = new CornerLinearLayoutAttributeHandler();
    private static final AttributeBinder cornerTextViewAttributeHandler = new CornerTextViewAttributeHandler();
    private static final AttributeBinder cornerViewAttributeHandler = new CornerViewAttributeHandler();
    private static final AttributeBinder gradientLinearViewAttributeHandler = new GradientLinearViewAttributeHandler();
    private static final AttributeBinder horizontalMultiPageStepIndicatorViewAttributeHandler = new HorizontalMultiPageStepIndicatorViewAttributeHandler();
    private static final AttributeBinder loginGoogleButtonAttributeHandler = new LoginGoogleButtonAttributeHandler();
    private static final AttributeBinder metadataViewAttributeHandler = new MetadataViewAttributeHandler();
    private static final AttributeBinder bounceFrameLayoutAttributeHandler = new BounceFrameLayoutAttributeHandler();
    private static final AttributeBinder surveySelectedPositionTextViewAttributeHandler = new SurveySelectedPositionTextViewAttributeHandler();

    /**
     * Action binders; in the list they follow every view-type and custom-view handler, so anything
     * walking the list in order reaches a view's own type attributes before these.
     */
    private static final AttributeBinder adsRewardActionBinder = new AdsRewardActionBinder();
    private static final AttributeBinder buyActionBinder = new BuyActionBinder();
    private static final AttributeBinder clickActionBinder = new ClickActionBinder();
    private static final AttributeBinder closeActionBinder = new CloseActionBinder();
    private static final AttributeBinder completionVideoActionBinder = new CompletionVideoActionBinder();
    private static final AttributeBinder delayedActionBinder = new DelayedActionBinder();
    private static final AttributeBinder drawableSetActionBinder = new DrawableSetActionBinder();
    private static final AttributeBinder fadeOnScrollActionBinder = new FadeOnScrollActionBinder();
    private static final AttributeBinder forgetPasswordActionBinder = new ForgetPasswordActionBinder();
    private static final AttributeBinder goToLastStepActionBinder = new GoToLastStepActionBinder();
    private static final AttributeBinder hideActionBinder = new HideActionBinder();
    private static final AttributeBinder hidePasswordActionBinder = new HidePasswordActionBinder();
    private static final AttributeBinder imageSetActionBinder = new ImageSetActionBinder();
    private static final AttributeBinder injectBillingTextActionBinder = new InjectBillingTextActionBinder();

    /**
     * Twelve more action binders, listed in the same order as they are declared here.
     */
    private static final AttributeBinder commonActionBinder = new CommonActionBinder();
    private static final AttributeBinder customActionBinder = new CustomActionBinder();
    private static final AttributeBinder extraActionBinder = new ExtraActionBinder();
    private static final AttributeBinder auxiliaryActionBinder = new AuxiliaryActionBinder();
    private static final AttributeBinder generalActionBinder = new GeneralActionBinder();
    private static final AttributeBinder genericActionBinder = new GenericActionBinder();
    private static final AttributeBinder optionalActionBinder = new OptionalActionBinder();
    private static final AttributeBinder secondaryActionBinder = new SecondaryActionBinder();
    private static final AttributeBinder sharedActionBinder = new SharedActionBinder();
    private static final AttributeBinder simpleActionBinder = new SimpleActionBinder();
    private static final AttributeBinder supplementaryActionBinder = new SupplementaryActionBinder();
    private static final AttributeBinder additionalActionBinder = new AdditionalActionBinder();

    /**
     * These classes end in Attrs rather than Binder, but each field is typed AttributeBinder, so
     * the list holds and uses them exactly like the rest.
     */
    private static final AttributeBinder onBoardingCompleteActionAttrs = new OnBoardingCompleteActionAttrs();
    private static final AttributeBinder openUrlActionAttrs = new OpenUrlActionAttrs();
    private static final AttributeBinder permissionActionAttrs = new PermissionActionAttrs();
    private static final AttributeBinder previousStepActionAttrs = new PreviousStepActionAttrs();
    private static final AttributeBinder readVideoActionAttrs = new ReadVideoActionAttrs();
    private static final AttributeBinder registerActionAttrs = new RegisterActionAttrs();
    private static final AttributeBinder registerAppleActionAttrs = new RegisterAppleActionAttrs();
    private static final AttributeBinder registerFacebookActionAttrs = new RegisterFacebookActionAttrs();
    private static final AttributeBinder registerGoogleActionAttrs = new RegisterGoogleActionAttrs();
    private static final AttributeBinder registerWithoutPasswordActionAttrs = new RegisterWithoutPasswordActionAttrs();
    private static final AttributeBinder requestMagicLinkActionAttrs = new RequestMagicLinkActionAttrs();
    private static final AttributeBinder requestOneTimeCodeActionAttrs = new RequestOneTimeCodeActionAttrs();
    private static final AttributeBinder returnToAppActionAttrs = new ReturnToAppActionAttrs();
    private static final AttributeBinder setVideoReaderLoopingActionAttrs = new SetVideoReaderLoopingActionAttrs();
    private static final AttributeBinder showActionAttrs = new ShowActionAttrs();
    private static final AttributeBinder showHideOnConditionsActionAttrs = new ShowHideOnConditionsActionAttrs();
    private static final AttributeBinder showPasswordActionAttrs = new ShowPasswordActionAttrs();
    private static final AttributeBinder submitMagicLinkCodeActionAttrs = new SubmitMagicLinkCodeActionAttrs();
    private static final AttributeBinder submitOneTimeCodeActionAttrs = new SubmitOneTimeCodeActionAttrs();
    private static final AttributeBinder surveyChoiceActionAttrs = new SurveyChoiceActionAttrs();
    private static final AttributeBinder surveySeekBarActionBinder = new SurveySeekBarActionBinder();
    /**
     * Comes from the attributes package although it is declared among the action binders; its list
     * slot follows surveySeekBarActionBinder, as its declaration does.
     */
    private static final AttributeBinder extraViewAttributeHandler = new ExtraViewAttributeHandler();
    private static final AttributeBinder templateRuleTextActionBinder = new TemplateRuleTextActionBinder();
    private static final AttributeBinder booleanFilterValueHandler = new BooleanFilterValueHandler();

    /**
     * The last field and the last list entry, so in list order it comes after every other binder.
     */
    private static final AttributeBinder webViewUrlBinder = new WebViewUrlBinder();

    /**
     * This initializer must stay below all the fields: Java forbids an initializer from reading a
     * static field by simple name before that field's declaration, so moving it up fails to
     * compile. The list is a raw type, so readers get Object elements and must cast them to
     * AttributeBinder. Order matters for overlapping types: an AppCompatImageView passes both
     * appCompatImageBinder's and imageViewBinder's matches, and both accept src and tint, with
     * appCompatImageBinder listed first. Because the field is not final, readers see whatever list
     * was last assigned to it.
     */
    public static List binders = ListFactory.listOf(new AttributeBinder[]{
            viewTagBinder, cardViewBinder, textViewBinder, appCompatImageBinder, imageViewBinder, linearLayoutBinder,
            viewStyleBinder, relativeLayoutBinder, scrollViewBinder,
            customViewAttributeHandler, cornerFrameLayoutAttributeHandler, cornerLinearLayoutAttributeHandler,
            cornerTextViewAttributeHandler, cornerViewAttributeHandler, gradientLinearViewAttributeHandler,
            horizontalMultiPageStepIndicatorViewAttributeHandler, loginGoogleButtonAttributeHandler,
            metadataViewAttributeHandler, bounceFrameLayoutAttributeHandler, surveySelectedPositionTextViewAttributeHandler,
            adsRewardActionBinder, buyActionBinder, clickActionBinder, closeActionBinder, completionVideoActionBinder,
            delayedActionBinder, drawableSetActionBinder, fadeOnScrollActionBinder, forgetPasswordActionBinder,
            goToLastStepActionBinder, hideActionBinder, hidePasswordActionBinder, imageSetActionBinder,
            injectBillingTextActionBinder, commonActionBinder, customActionBinder, extraActionBinder,
            auxiliaryActionBinder, generalActionBinder, genericActionBinder, optionalActionBinder,
            secondaryActionBinder, sharedActionBinder, simpleActionBinder, supplementaryActionBinder,
            additionalActionBinder, onBoardingCompleteActionAttrs, openUrlActionAttrs, permissionActionAttrs,
            previousStepActionAttrs, readVideoActionAttrs, registerActionAttrs, registerAppleActionAttrs,
            registerFacebookActionAttrs, registerGoogleActionAttrs, registerWithoutPasswordActionAttrs,
            requestMagicLinkActionAttrs, requestOneTimeCodeActionAttrs, returnToAppActionAttrs,
            setVideoReaderLoopingActionAttrs, showActionAttrs, showHideOnConditionsActionAttrs,
            showPasswordActionAttrs, submitMagicLinkCodeActionAttrs, submitOneTimeCodeActionAttrs,
            surveyChoiceActionAttrs, surveySeekBarActionBinder, extraViewAttributeHandler,
            templateRuleTextActionBinder, booleanFilterValueHandler, webViewUrlBinder
    });

}
