/*
 * Gathers the settings for a visibility action: a target view id, sets of text and image input
 * ids, a minimum answer count per multi-choice question, and one single-choice question and answer
 * pair. The constructors read these from XML attributes through extractAttributes, and setters can
 * also supply them. When inflation finishes, onFinishInflate packs them into a
 * SurveyVisibilityAction, together with the next-action candidates and filter taken from the child
 * views. getAction returns that action and throws until it exists.
 */
package com.ralvalor.android.sdk.dynamic_screen.view_action;

import actions.Action;
import actions.SurveyVisibilityAction;
import actions.SurveyVisibilityAction.SurveyMultiChoiceCondition;
import actions.SurveyVisibilityAction.SurveySingleChoiceCondition;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.AttrRes;
import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ralvalor.android.sdk.dynamic_screen.R;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows and/or hides components.
 */
public class SolleVikShowHideOnConditionsActionView extends ViewGroup implements SolleVikActionView {

    /**
     * Each constant repeats the name of an XML attribute read in extractAttributes.
     */
    public final static String ds_showHideOnConditionsActionTarget = "ds_target"; // resource id
    public final static String ds_showHideOnConditionsInputTextIds = "ds_showHideOnConditionsInputTextIds";
    public final static String ds_showHideOnConditionsInputImageIds = "ds_showHideOnConditionsInputImageIds";
    public final static String ds_showHideOnConditionsSurveyMultiChoiceJsonMap = "ds_showHideOnConditionsSurveyMultiChoiceJsonMap";
    public final static String ds_showHideOnConditionsSurveySingleChoiceJsonMap = "ds_showHideOnConditionsSurveySingleChoiceJsonMap";

    /**
     * Never null after construction, because a missing attribute yields an empty set.
     */
    private Set<String> inputTextIds;
    private Set<String> inputImageIds;
    /**
     * Final and filled in place by setSurveyMultiChoiceJsonMap, so every action built here
     * receives this same map object.
     */
    private final Map<String, SurveyMultiChoiceCondition> surveyQuestionIdToSurveyMultiChoiceCondition = new HashMap<>();
    /**
     * Stays null unless a single-choice JSON string is given, and is then passed to the action as
     * null.
     */
    @Nullable
    private SurveySingleChoiceCondition surveySingleChoiceCondition;
    /**
     * 0 when the ds_target attribute is absent.
     */
    @IdRes private int targetResId;

    /**
     * Built in onFinishInflate and null before that.
     */
    private SurveyVisibilityAction action;

    @SuppressWarnings("unused")
    public SolleVikShowHideOnConditionsActionView(Context context) {
        super(context);
        this.extractAttributes(context, null, 0);
    }

    public SolleVikShowHideOnConditionsActionView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.extractAttributes(context, attrs, 0);
    }

    public SolleVikShowHideOnConditionsActionView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.extractAttributes(context, attrs, defStyleAttr);
    }

    /**
     * Runs from every constructor, so all attributes are read before inflation finishes. A missing
     * id list becomes an empty set, while a missing JSON attribute leaves the map empty or the
     * condition null.
     */
    private void extractAttributes(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SolleVikShowHideOnConditionsActionView, defStyleAttr, 0);
        this.targetResId = typedArray.getResourceId(R.styleable.SolleVikShowHideOnConditionsActionView_ds_target, 0);
        String rawInputImageIds = typedArray.getString(R.styleable.SolleVikShowHideOnConditionsActionView_ds_showHideOnConditionsInputImageIds);
        if (rawInputImageIds != null) {
            this.inputImageIds = extractInputIds(rawInputImageIds);
        } else {
            this.inputImageIds = new HashSet<>();
        }
        String rawInputTextIds = typedArray.getString(R.styleable.SolleVikShowHideOnConditionsActionView_ds_showHideOnConditionsInputTextIds);
        if (rawInputTextIds != null) {
            this.inputTextIds = extractInputIds(rawInputTextIds);
        } else {
            this.inputTextIds = new HashSet<>();
        }
        String surveyMultiChoiceJsonMap = typedArray.getString(R.styleable.SolleVikShowHideOnConditionsActionView_ds_showHideOnConditionsSurveyMultiChoiceJsonMap);
        if (surveyMultiChoiceJsonMap != null) {
            try {
                setSurveyMultiChoiceJsonMap(surveyMultiChoiceJsonMap);
            } catch (JSONException e) {
                // Constructors cannot declare JSONException, so malformed JSON from XML becomes an
                // unchecked IllegalStateException that keeps the parse error as its cause.
                throw new IllegalStateException("SolleVikShowHideOnConditionsActionView: Fail to parse json surveyMultiChoiceJsonMap.", e);
            }
        }
        String surveySingleJsonMap = typedArray.getString(R.styleable.SolleVikShowHideOnConditionsActionView_ds_showHideOnConditionsSurveySingleChoiceJsonMap);
        if (surveySingleJsonMap != null) {
            try {
                // If question_id or answer_id is missing, the setter throws IllegalStateException
                // directly, and this catch does not wrap it.
                setSurveySingleChoiceJsonMap(surveySingleJsonMap);
            } catch (JSONException e) {
                throw new IllegalStateException("SolleVikShowHideOnConditionsActionView: Fail to parse json surveySingleChoiceJsonMap.", e);
            }
        }
        typedArray.recycle();
    }

    /**
     * Trims the whole string, splits it on commas and trims each piece, and duplicates collapse
     * because the result is a set. Example: " a, b ,a" gives {"a", "b"}, and a trailing comma adds
     * nothing because split drops trailing empty pieces.
     */
    private static Set<String> extractInputIds(String enumString) {
        Set<String> inputIds = new HashSet<>();
        String[] splitEnumID = enumString.trim().split(",");
        for (String inputId : splitEnumID) {
            inputIds.add(inputId.trim());
        }
        return inputIds;
    }

    /**
     * Children are not positioned, and onFinishInflate reads them to build the action.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Nothing to do
    }

    /**
     * A view built in code and never inflated keeps throwing here.
     */
    @Override
    public Action getAction() {
        if (action == null) {
            throw new IllegalStateException("getAction should be called after inflate");
        }
        return action;
    }

    /**
     * Runs once the children are attached. Setters called later that reassign the target id or an
     * id set do not reach the action built here.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        List<View> children = SolleVikActionViewUtils.collectChildren(this);
        action = new SurveyVisibilityAction(
                targetResId,
                inputImageIds,
                inputTextIds,
                surveyQuestionIdToSurveyMultiChoiceCondition,
                surveySingleChoiceCondition,
                SolleVikActionViewUtils.extractNextActionCandidates(children),
                SolleVikActionViewUtils.extractFilter(children)
        );
    }

    /**
     * Replaces the set with a new one, parsed by the rules of extractInputIds.
     */
    public void setInputImageIds(String inputImageIds) {
        this.inputImageIds = extractInputIds(inputImageIds);
    }

    public void setInputTextIds(String inputTextIds) {
        this.inputTextIds = extractInputIds(inputTextIds);
    }

    /**
     * Expects a JSON object whose keys are question ids and whose values are objects with an
     * optional min_answer_to_be_valid count, which defaults to 0. Example:
     * {"q1":{"min_answer_to_be_valid":2}} maps q1 to a condition of 2. The new map is built in
     * full before the old entries are cleared, so a JSONException, such as a value that is not an
     * object, leaves the current conditions unchanged.
     */
    public void setSurveyMultiChoiceJsonMap(String iOSJsonMap) throws JSONException {
        final Map<String, SurveyMultiChoiceCondition> newSurveyQuestionIdToSurveyMultiChoiceCondition = new HashMap<>();
        JSONObject jsonObject = new JSONObject(iOSJsonMap);
        Iterator<String> keys = jsonObject.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            JSONObject conditionJson = jsonObject.getJSONObject(key);
            int minAnswerCount = conditionJson.optInt("min_answer_to_be_valid");
            newSurveyQuestionIdToSurveyMultiChoiceCondition.put(key, new SurveyMultiChoiceCondition(key, minAnswerCount));
        }
        this.surveyQuestionIdToSurveyMultiChoiceCondition.clear();
        this.surveyQuestionIdToSurveyMultiChoiceCondition.putAll(newSurveyQuestionIdToSurveyMultiChoiceCondition);
    }

    /**
     * Expects one object such as {"question_id":"q1","answer_id":"a2"} and reads both values as
     * strings. A parse failure or a missing key throws before the existing condition is replaced.
     */
    public void setSurveySingleChoiceJsonMap(String json) throws JSONException {
        JSONObject jsonObject = new JSONObject(json);
        if (!jsonObject.has("question_id")) {
            throw new IllegalStateException("Should contains \"question_id\"");
        }
        if (!jsonObject.has("answer_id")) {
            throw new IllegalStateException("Should contains \"answer_id\"");
        }
        this.surveySingleChoiceCondition = new SurveySingleChoiceCondition(jsonObject.getString("question_id"), jsonObject.getString("answer_id"));
    }

    /**
     * Affects only an action built by a later onFinishInflate, because the int is copied into the
     * action when it is built.
     */
    public void setTargetResId(@IdRes int targetResId) {
        this.targetResId = targetResId;
    }
}
