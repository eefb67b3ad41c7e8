/*
 * Maps event names to rule keys using rules read from the Facebook SDK's fetched app settings.
 * init loads the rules into redactionRules, a map from each key to a set of names, and sets
 * cacheLoaded only if at least one rule was kept. redactEventName then returns the key whose set
 * holds the name, or the name itself. Every method first checks FensaTix.isIgnored and bails out,
 * with null where a value is due.
 */
package app.redaction

import app.fensatix.FensaTix
import com.facebook.FacebookSdk
import com.facebook.internal.FetchedAppSettingsManager
import com.facebook.internal.N_2

object EventNameRedactor {
    private var cacheLoaded = false
    private var redactionRules: MutableMap<String, HashSet<String>> = HashMap()

    @JvmStatic
    fun init() {
        // Once FensaTix ignores this class, init does nothing and no rules are ever used.
        if (FensaTix.isIgnored(EventNameRedactor::class.java)) {
            return
        }

        try {
            loadRules()
            // An empty map leaves cacheLoaded false, so redactEventName skips lookup and returns
            // names unchanged.
            if (redactionRules.isNotEmpty()) {
                cacheLoaded = true
            }
        } catch (thr: Throwable) {
            FensaTix.handleThrowable(
                thr,
                EventNameRedactor::class.java
            )
        }
    }

    private fun lookupKey(key: String): String? {
        if (FensaTix.isIgnored(this)) {
            return null
        }

        try {
            // HashMap iteration order is unspecified, so if a name sits in two sets either key may
            // be returned.
            for (ruleKey in redactionRules.keys) {
                if (redactionRules[ruleKey]?.contains(key) == true) {
                    return ruleKey
                }
            }

            return null
        } catch (thr: Throwable) {
            FensaTix.handleThrowable(
                thr,
                this
            )
            return null
        }
    }

    private fun loadRules() {
        if (FensaTix.isIgnored(this)) {
            return
        }
        try {
            val settings =
                FetchedAppSettingsManager.queryAppSettings(
                    FacebookSdk.m(),
                    false
                )
            if (settings != null) {
                // A parsing error stops the loop and is swallowed here; rules stored before it are
                // kept.
                try {
                    // Replaced before parsing, so a second call drops earlier rules even when the
                    // new list is empty.
                    redactionRules = HashMap()
                    val rules = settings.j()
                    if (rules == null || rules.length() == 0) {
                        return
                    }
                    var i = 0
                    val size = rules.length()
                    // Pre-increment loop: i runs 1..size and i - 1 covers every index; with size 3
                    // it reads entries 0, 1 and 2.
                    while (++i <= size) {
                        val rule = rules.getJSONObject(i - 1)
                        val hasKey = rule.has("key")
                        val hasValue = rule.has("value")
                        // Entries lacking either field are skipped; getJSONArray throws if value
                        // is not an array, ending the parse.
                        if (hasKey && hasValue) {
                            val key = rule.getString("key")
                            val valueArray = rule.getJSONArray("value")
                            if (key != null) {
                                val value = N_2.m(valueArray)
                                // A later rule with the same key overwrites an earlier one.
                                if (value != null) {
                                    redactionRules[key] = value
                                }
                            }
                        }
                    }
                } catch (ignored: Exception) {
                }
            }
        } catch (thr: Throwable) {
            FensaTix.handleThrowable(
                thr,
                this
            )
        }
    }

    /**
     * Looks up the redaction key whose rule set contains the given event name. When the rules
     * have not been loaded or no rule matches, the original event name is returned.
     *
     * @param key the event name to redact
     * @return the redaction key, the original event name, or null when the call is crash-shielded
     */
    @JvmStatic
    fun redactEventName(key: String): String? {
        return if (FensaTix.isIgnored(
                EventNameRedactor::class.java
            )
        ) {
            null
        } else try {
            if (cacheLoaded) {
                // lookupKey returns null both on a miss and after its own caught failure, so
                // either case yields the unchanged name.
                lookupKey(key)?.let { return it }
            }
            key
        } catch (thr: Throwable) {
            FensaTix.handleThrowable(
                thr,
                EventNameRedactor::class.java
            )
            null
        }
    }
}
