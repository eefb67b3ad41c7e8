/*
 * Removes deprecated events and deprecated parameters from outgoing app events, using rules parsed
 * from the fetched app settings JSON. enable turns filtering on and loads the rules; until then
 * both filter methods return without changing anything. Each JSON key names an event: a true
 * is_deprecated_event marks the whole event for removal, otherwise its deprecated_param array
 * becomes a parameter rule. Every entry point checks FensaTix first and passes any throwable to
 * it.
 */
package app.events4

import app.fensatix.FensaTix
import com.facebook.FacebookSdk
import com.facebook.appevents.AppEvent
import com.facebook.internal.FetchedAppSettingsManager
import com.facebook.internal.N_2
import org.json.JSONObject

object DeprecatedEventFilter {

    private var enabled = false

    class DeprecatedParamRule(val eventName: String, var deprecatedParams: List<String>)

    private val rules = ArrayList<DeprecatedParamRule>()
    private val deprecatedEvents = HashSet<String>()

    @JvmStatic
    fun enable() {
        /**
         * Once FensaTix has flagged this class, every entry point returns immediately.
         */
        if (FensaTix.isIgnored(DeprecatedEventFilter::class.java)) {
            return
        }
        try {
            // Set before loading, so filtering stays on with whatever rules exist even if loading
            // fails.
            enabled = true
            loadRules()
        } catch (e: Throwable) {
            FensaTix.recordIgnored(e, DeprecatedEventFilter::class.java)
        }
    }

    /**
     * Locks the object; the filter methods take no lock and work on copies instead.
     */
    @Synchronized
    private fun loadRules() {
        if (FensaTix.isIgnored(this)) {
            return
        }
        try {
            val settings = FetchedAppSettingsManager.q(FacebookSdk.m(), false)
            if (settings == null) {
                return
            }
            val jsonString = settings.k() ?: return
            if (jsonString.isNotEmpty()) {
                // A JSONException here or in getJSONObject falls into the silent Exception catch,
                // which can leave rules partly rebuilt.
                val jsonObject = JSONObject(jsonString)
                // Only rules is cleared on reload; event names added to deprecatedEvents by
                // earlier loads remain.
                rules.clear()
                val keys = jsonObject.keys()
                while (keys.hasNext()) {
                    val key = keys.next()
                    val ruleJSON =
                        jsonObject.getJSONObject(key) ?: continue

                    // Example: {"x":{"is_deprecated_event":true},"y":{"deprecated_param":["a"]}}
                    // drops every x event and strips a from y's parameters.
                    if (ruleJSON.optBoolean("is_deprecated_event")) {
                        deprecatedEvents.add(key)
                    } else {
                        val paramKeyArray = ruleJSON.optJSONArray("deprecated_param")

                        val rule = DeprecatedParamRule(key, arrayListOf())
                        if (paramKeyArray != null) {
                            rule.deprecatedParams = N_2.n(paramKeyArray)
                        }
                        rules.add(rule)
                    }
                }
            }
        } catch (e: Exception) {
            /* Swallow */
        } catch (e: Throwable) {
            FensaTix.recordIgnored(e, this)
        }
    }

    @JvmStatic
    fun stripDeprecatedParams(parameters: MutableMap<String, Any>, eventName: String) {
        if (FensaTix.isIgnored(DeprecatedEventFilter::class.java)) {
            return
        }
        try {
            if (!enabled) {
                return
            }
            // Keys are copied so removals don't disturb the iteration, and rules are copied
            // because loadRules may rebuild the list meanwhile.
            val keys = ArrayList(parameters.keys)
            val rulesCopy = ArrayList(rules)
            // Several rules can share an event name; each is applied in turn.
            for (rule in rulesCopy) {
                if (rule.eventName != eventName) {
                    continue
                }
                for (key in keys) {
                    if (rule.deprecatedParams.contains(key)) {
                        parameters.remove(key)
                    }
                }
            }
        } catch (e: Throwable) {
            FensaTix.recordIgnored(e, DeprecatedEventFilter::class.java)
        }
    }

    @JvmStatic
    fun removeDeprecatedEvents(events: MutableList<AppEvent>) {
        if (FensaTix.isIgnored(DeprecatedEventFilter::class.java)) {
            return
        }
        try {
            if (!enabled) {
                return
            }
            val it = events.iterator()
            while (it.hasNext()) {
                val event = it.next()
                // Drops each event whose f() value is in deprecatedEvents, removing through the
                // iterator so the list is edited in place.
                if (deprecatedEvents.contains(event.f()) == true) {
                    it.remove()
                }
            }
        } catch (e: Throwable) {
            FensaTix.recordIgnored(e, DeprecatedEventFilter::class.java)
        }
    }
}
