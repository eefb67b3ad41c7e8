/*
 * Builds a FilterChecker whose leaf keys are answered from premium and account state. One key is
 * answered instead from purchases of the SKUs that the current navigation flow's starting page
 * offers.
 */
package filter

import android.content.Context
import app.analytics.events.PremiumProvider
import app.di.AppContainer
import com.ralvalor.android.sdk.dynamic_screen.R

class EligibilityFilterFactory {
    private val context: Context = AppContainer.context
    /**
     * Resolved once per factory from string resources. The matcher compares incoming keys against
     * these in branch order, so the first equal one wins and any other key gives false.
     */
    private val firstKey = context.getString(R.string.a)
    private val secondKey = context.getString(R.string.b)
    private val thirdKey = context.getString(R.string.d)
    private val fourthKey = context.getString(R.string.c)

    private fun createFilter(): FilterEvaluator.KeyMatcher {
        return object : FilterEvaluator.KeyMatcher {
            private val premium: PremiumProvider = AppContainer.premiumProvider

            override fun matchesKey(key: String): Boolean {
                return when (key) {
                    firstKey -> premium.isPremium()
                    secondKey -> premium.isAccountActive()
                    thirdKey -> premium.isAccountLoggedIn()
                    // Throws if there is no current flow, no starting page container or no SKU
                    // list. The flow is read on every call, unlike the premium provider, which is
                    // captured when the matcher is built.
                    fourthKey -> AppContainer.getNavigationFlowProvider().currentFlow?.startingPageContainer?.availableSkus?.toList()?.let {
                        premium.hasAnyPurchase(it)
                    } ?: throw IllegalStateException("No layer navigation flow when computing intro offer eligibility.")
                    else -> false
                }
            }
        }
    }

    fun createEligibilityChecker(): FilterChecker {
        return FilterEvaluator(delegate = createFilter())
    }
}
