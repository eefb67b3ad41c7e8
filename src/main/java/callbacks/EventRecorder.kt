/*
 * Keeps a growing text log of rewarded video events and tells registered callbacks each time an
 * entry is added. record maps an event's numeric status to a label, trims fixed fragments from the
 * event's text, stores the line and calls onComplete on every listener. getKey then renders the
 * whole log newest first with descending sequence numbers. Listeners are held strongly and
 * deduplicated by equality.
 */
package callbacks

import com.ralvalor.sdk.adskit.rewardedvideo.RewardedVideoEvent

class EventRecorder : StateSource {

    private val listeners: ArrayList<StateSource.Callback2> = ArrayList()
    private val log: ArrayList<String> = ArrayList()

    override fun addListener(listener: StateSource.Callback2) {
        // A repeated registration is ignored, so a listener is called at most once per recorded
        // event.
        if (listeners.contains(listener)) return
        listeners.add(listener)
    }

    override fun removeListener(listener: StateSource.Callback2) {
        listeners.remove(listener)
    }

    override fun getKey(): String {
        // Numbering starts at the entry count and counts down over a reversed copy, so three
        // entries render as 3:, 2:, 1: with the newest first, while the stored log keeps insertion
        // order.
        var order = log.size
        val logToShow = ArrayList(log)
        logToShow.reverse()
        val builder = StringBuilder()

        for (log in logToShow) {
            builder.append(order.toString() + ": ")
            builder.append(log)
            builder.append("\n\n")
            order--
        }
        // These replacements act on the whole rendered text, removing every occurrence of each
        // fragment.
        return builder.toString()
            .replace("RewardedVideoEvent", "")
            .replace("metaPlacement: store_unlock_app, ", "")
    }

    fun record(rewardedVideoEvent: RewardedVideoEvent) {
        // Codes not listed here get a placeholder label.
        val status = when (rewardedVideoEvent.status) {
            // ad sdk
            1000 -> "AD_SDK_SHOW"
            1001 -> "AD_SDK_TIMEOUT"
            // ad mediation
            2000 -> "AD_MEDIATION_LOAD"
            2001 -> "AD_MEDIATION_LOAD_SUCCESS"
            2002 -> "AD_MEDIATION_LOAD_FAIL"
            2003 -> "AD_MEDIATION_STARTED"
            2004 -> "AD_MEDIATION_TRY_TO_DISPLAY"
            // ad network
            3001 -> "AD_NETWORK_LOAD"
            3002 -> "AD_NETWORK_SHOWN"
            3003 -> "AD_NETWORK_COMPLETED"
            3004 -> "AD_NETWORK_TIMEOUT"
            3005 -> "AD_NETWORK_ERROR"
            // ad sdk
            1002 -> "AD_SDK_COMPLETED"
            1003 -> "AD_SDK_FORCE_RELOAD"
            else -> "Status not found"
        }
        // The label takes the place of the numeric status: a " status: N," fragment, if present,
        // is cut from the event's text, as is a fixed mediation id fragment.
        val log = "[$status] $rewardedVideoEvent".replace(" status: ${rewardedVideoEvent.status},", "")
            .replace(" ad mediation id: mopub,", "")
        this.log.add(log)
        // Listeners run synchronously after the entry is stored, so getKey called from onComplete
        // already includes it.
        listeners.forEach {
            it.onComplete()
        }
    }
}
