/*
 * Checks the first-launch flag in AppPreferences. isFirstIn stays true until
 * saveFirstComeIn(false) is called. It becomes true again, with isVersionChanged, when the version
 * code stored in the nick_name preferences differs from the installed one.
 */
package unnamed;

import android.app.Application;
import android.content.Context;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AppPreferencesTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void firstLaunchHoldsUntilSavedAndComesBackWithAnotherVersion() {
        // A fresh application has nothing saved, so the first call reports a first launch.
        assertTrue(AppPreferences.isFirstIn(app, true));

        AppPreferences.saveFirstComeIn(app, false);
        assertFalse(AppPreferences.isFirstIn(app, true));
        // Saving the flag also records the current version code, so nothing counts as changed.
        assertFalse(AppPreferences.isVersionChanged(app));

        // As if the flag had been saved by the previous version of the app.
        app.getSharedPreferences("nick_name", Context.MODE_PRIVATE).edit()
                .putInt("first_come_in_version", PackageUtils.getVersionCode(app) + 1).commit();
        // Version code plus one differs from PackageUtils.getVersionCode, so the saved flag no
        // longer counts and both checks flip back to true.
        assertTrue(AppPreferences.isFirstIn(app, true));
        assertTrue(AppPreferences.isVersionChanged(app));
    }
}
