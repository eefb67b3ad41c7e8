/*
 * Passes every account snapshot from the auth layer to the premium provider, which then notifies
 * its own listeners.
 */
package accountkit2

import accountkit.AuthApi.AuthSnapshot
import accountkit.AuthApi.SnapshotListener as AuthSnapshotListener

internal class AccountChangeListener(
    private val premiumProvider: PremiumProviderImpl
) : AuthSnapshotListener {

    override fun onSnapshot(newValue: AuthSnapshot) {
        premiumProvider.notifyChanged()
    }

}
