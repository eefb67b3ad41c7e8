/*
 * Derives one premium flag from three sources: granted gifts, add-on LiveData and the ledger
 * inventory's feature ids. The flag is computed during construction. It is recomputed on gift or
 * add-on updates, account status changes and ledger failure callbacks. UserListeners hear
 * onChanged only when the result differs from the cached flag, and isPremium returns that cached
 * flag.
 */
package premium

import accountkit.AccountManager
import addons.state.AddOnSource
import androidx.navigation.ui.g_2
import app.startup.LedgerUtils.isInitialized
import app.tabnotification.BottomTabNotificationManager
import com.ralvalor.android.apps.guitartuner.gift.GiftManager
import ledger.Ledger

class PremiumStatusManager(
    private val accountManager: AccountManager,
    private val giftManager: GiftManager,
    private val giftExpirationManager: AddOnSource,
    private val ledgerManager: Ledger,
    private val bottomTabNotificationManager: BottomTabNotificationManager
) : UserManager {
    private val listeners = ArrayList<UserManager.UserListener>()
    private val expirationListeners = ArrayList<Any>()
    private val ledgerListener: Ledger.LedgerCallback = createLedgerListener()
    private val accountListener: AccountManager.StatusListener = createAccountListener()
    /**
     * Runs during construction, so both LiveData values must already be set, or the !! below
     * throws.
     */
    private var premium = computePremiumStatus()

    private fun onGiftsUpdated(gifts: Set<GiftManager.Gift>) {
        // The argument is ignored. A full recompute reads every source, so the flag reflects all
        // of them, not only the one that changed.
        setPremiumStatus(computePremiumStatus())
    }

    private fun onGiftExpirationsUpdated(gift: Set<AddOnSource.AddOnListener>) {
        setPremiumStatus(computePremiumStatus())
    }

    private fun currentPremiumStatus(): Boolean {
        return computePremiumStatus()
    }

    private fun computePremiumStatus(): Boolean {
        // A null LiveData value throws NullPointerException rather than counting as not premium.
        val grantedGifts = giftManager.grantedGifts.value!!
        if (grantedGifts.contains(GiftManager.Gift.PREMIUM_FEATURES)) return true
        val expirations = giftExpirationManager.getAddOnsLiveData().value!!
        if (expirations.contains(AddOnSource.AddOnListener.PREMIUM_FEATURES)) return true
        // An uninitialized ledger or a null inventory counts as not premium from this source. The
        // gift checks above can still return true.
        if (ledgerManager.isInitialized()) {
            val inventory = ledgerManager.inventory
            if (inventory != null) {
                for (feature in inventory.features)
                    if (feature.featureId == "tuner_guitar.features.premium") return true
            }
        }
        return false
    }

    private fun refreshPremiumStatus(value: Boolean) {
        setPremiumStatus(value)
    }

    private fun setPremiumStatus(premium: Boolean) {
        // Unchanged values notify nobody. Example: true to true fires no callbacks, and true to
        // false fires each listener once.
        if (this.premium != premium) {
            this.premium = premium
            for (listener in listeners) listener.onChanged()
        }
    }

    private fun createAccountListener(): AccountManager.StatusListener {
        return object : AccountManager.StatusListener {
            override fun onStatusChanged(status: AccountManager.InitializationStatus) {
                refreshPremiumStatus(currentPremiumStatus())
            }
        }
    }

    private fun createLedgerListener(): Ledger.LedgerCallback {
        return object : Ledger.LedgerCallback() {
            override fun onFailure() {
                // The superclass handling runs before the flag is recomputed.
                super.onFailure()
                refreshPremiumStatus(currentPremiumStatus())
            }
        }
    }

    /**
     * Returns the cached flag without recomputing, so reads before a source's callback arrives see
     * the old value.
     */
    override val isPremium: Boolean
        get() {
            // Nothing adds to this list, so the loop body never runs
            for (o in expirationListeners) {
                g_2.a(o)
                throw NullPointerException()
            }
            return premium
        }

    override fun removeListener(userListener: UserManager.UserListener) {
        listeners.remove(userListener)
    }

    override fun addListener(userListener: UserManager.UserListener) {
        if (listeners.contains(userListener)) return
        listeners.add(userListener)
    }

    /**
     * Kotlin runs property initializers and init blocks in textual order, so every field above is
     * set before these registrations.
     */
    init {
        accountManager.addListener(accountListener)
        // LiveData delivers its current value on registration, which triggers an immediate
        // recompute. These observers are never removed in this class.
        giftManager.grantedGifts.observeForever(::onGiftsUpdated)
        giftExpirationManager.getAddOnsLiveData().observeForever(::onGiftExpirationsUpdated)
        ledgerManager.withFeature(ledgerListener)
    }
}
