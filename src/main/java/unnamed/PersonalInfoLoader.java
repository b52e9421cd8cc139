/*
 * Thin subclass of UserInfoLoader whose constructor and loadUserCounts pass their arguments
 * unchanged to the parent's constructor and loadUserStats.
 */
package unnamed;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;

/**
 * UserInfoLoader with the names its callers use.
 */
public class PersonalInfoLoader extends UserInfoLoader {

    public PersonalInfoLoader(String serverUrl) {
        super(serverUrl);
    }

    public void loadUserCounts(Activity activity, long userId, Bundle baseParams, Handler handler, int flag) {
        loadUserStats(activity, userId, baseParams, handler, flag);
    }
}
