package app.analytics.events

/**
 * The user's standing that dynamic screens filter on: premium, account state and intro-offer
 * eligibility for a list of skus.
 */
interface PremiumProvider {
    fun isPremium(): Boolean
    fun isAccountActive(): Boolean
    fun isAccountLoggedIn(): Boolean
    fun hasAnyPurchase(skus: List<String>): Boolean
    fun addListener(listener: PremiumListener)
    fun removeListener(listener: PremiumListener)

    fun interface PremiumListener {
        fun onChanged()
    }
}
