package addons.state

import androidx.lifecycle.LiveData

/**
 * The add-ons active now; the premium status counts PREMIUM_FEATURES among them.
 */
interface AddOnSource {
    fun getAddOnsLiveData(): LiveData<MutableSet<AddOnListener>>

    fun refresh()

    enum class AddOnListener {
        PREMIUM_FEATURES
    }
}
