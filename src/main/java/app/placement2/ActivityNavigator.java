package app.placement2;

import android.app.Activity;

import enums.EnumEntries;
import enums.EnumEntriesFactory;

public interface ActivityNavigator {

    // Specifies how the activity should be finished after navigating to the target activity
   enum FinishMode {
       NOTHING,
       FINISH,
       FINISH_AFFINITY;

       private static final EnumEntries lookup = EnumEntriesFactory.of(values());
   }

    /**
     * Opens the target for area_id from activity, then applies mode to activity.
     */
    void navigate(Activity activity, String area_id, FinishMode mode);

    // Told each time the configuration's synchronization status changes
    interface Listener {
        void onPlacementsReady();
    }


}
