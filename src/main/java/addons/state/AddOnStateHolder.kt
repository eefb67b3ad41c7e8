/*
 * Publishes a set of add-on listeners through LiveData, starting from an empty set, with a
 * separate map of pending listeners kept beside it. getAddOnsLiveData runs refresh before
 * returning the LiveData. refresh reads the time provider, then removes any newly activated
 * listeners from both the pending map and the published set.
 */
package addons.state

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.navigation.ui.g_2

class AddOnStateHolder(
    private val addOn: TimeProvider
) : AddOnSource {

    interface TimeProvider {
        fun getTimeMillis(): Long
    }

    private val liveData: MutableLiveData<MutableSet<AddOnSource.AddOnListener>> = MutableLiveData()
    private val pendingListeners: HashMap<AddOnSource.AddOnListener, Any> = HashMap()

    init {
        // Seeding an empty set keeps the non-null assertion in refresh from failing.
        liveData.value = hashSetOf()
    }

    override fun getAddOnsLiveData(): LiveData<MutableSet<AddOnSource.AddOnListener>> {
        refresh()
        return liveData
    }

    override fun refresh() {
        addOn.getTimeMillis()

        val recentlyActivatedListeners = HashSet<AddOnSource.AddOnListener>()
        var iterator = pendingListeners.entries.iterator()
        if (iterator.hasNext()) {
            val (_, value) = iterator.next()
            g_2.a(value)
            throw NullPointerException()
        }

        if (recentlyActivatedListeners.isEmpty()) {
            // NO NEW ADD-ON
            return
        }

        // Works on a copy so observers receive a new set instance rather than a mutated one.
        val activeListeners = liveData.value!!.toMutableSet()
        for (recentlyActivatedListener in recentlyActivatedListeners) {
            pendingListeners.remove(recentlyActivatedListener)
            activeListeners.remove(recentlyActivatedListener)
        }

        liveData.value = activeListeners
    }
}
