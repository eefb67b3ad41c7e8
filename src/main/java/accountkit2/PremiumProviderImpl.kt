/*
 * Answers premium and account questions for the app. Premium status comes from the delegate,
 * account state from the current user snapshot, and trial checks from billing product details.
 * Registered listeners hear of changes only through notifyChanged, which AccountChangeListener and
 * ServiceFactory's store listener call. notifyChanged reposts to the shared main handler.
 */
package accountkit2

import accountkit.AccountProvider
import accountkit.AccountManager
import accountkit2.ServiceFactory.PremiumDelegate
import app.analytics.events.PremiumProvider
import app.billing4.SubscriptionDetails
import com.ralvalor.sdk.billingkit.BillingComponents
import product.ProductId

internal class PremiumProviderImpl(
    private val billingKit: BillingComponents,
    private val accountManager: AccountManager,
    private val premiumDelegate: PremiumDelegate
) : PremiumProvider {

    private val listeners = mutableListOf<PremiumProvider.PremiumListener>()

    private fun notifyListeners() {
        listeners.forEach { it.onChanged() }
    }

    override fun isPremium(): Boolean {
        return premiumDelegate.isPremium()
    }

    override fun isAccountActive(): Boolean {
        // With no user snapshot the account counts as inactive. An anonymous user is inactive, a
        // single account defers to its own isActive, and a provider group is always active.
        val user = accountManager.user.value() ?: return false
        return when (val provider = user.provider) {
            AccountProvider.AnonymousUser -> false
            is AccountProvider.Account -> provider.isActive()
            is AccountProvider.ProviderGroup -> true
        }
    }

    override fun isAccountLoggedIn(): Boolean {
        val user = accountManager.user.value() ?: return false
        return when (user.provider) {
            AccountProvider.AnonymousUser -> false
            is AccountProvider.Account, is AccountProvider.ProviderGroup -> true
        }
    }

    override fun hasAnyPurchase(skus: List<String>): Boolean {
        // A sku counts only when its details are subscription details with a free first phase in
        // some offer. Unknown or non-subscription skus give false, and an empty list gives false.
        return skus.any { sku ->
            val productId = ProductId(sku)
            val details = billingKit.productDetailsFetcher.toPurchaseRequest(productId)
            details is SubscriptionDetails && hasTrialPurchase(details)
        }
    }

    private fun hasTrialPurchase(subscriptionIds: SubscriptionDetails): Boolean {
        subscriptionIds.offers.forEach { offer ->
            val firstPrice = offer.pricingPhases.first().priceAmountMicros
            if (firstPrice == 0L) {
                return true
            }
        }
        return false
    }

    override fun addListener(listener: PremiumProvider.PremiumListener) {
        if (listeners.contains(listener)) {
            return
        }
        listeners.add(listener)
    }

    override fun removeListener(listener: PremiumProvider.PremiumListener) {
        listeners.remove(listener)
    }

    fun notifyChanged() {
        ServiceFactory.mainHandler.post {
            notifyListeners()
        }
    }

}
