/*
 * One shared object passes the pages' calls on to ActionManager's singleton: showing the action
 * view in a parent, removing it with false as the last argument, and resuming it.
 */
package unnamed;

import android.content.Context;
import android.view.ViewGroup;

/** The pages' entry to ActionManager's floating action icon: show it on a page, take it away, resume it. */
public class ActionViewManager {

    /**
     * Created when the class loads, so getInstance never returns null.
     */
    private static final ActionViewManager instance = new ActionViewManager();

    public static ActionViewManager getInstance() {
        return instance;
    }

    /** key names the page ("1" home, "2" bang tab, "5" tools). */
    public void showActionView(Context context, String key, ViewGroup parent) {
        ActionManager.getInstance().showActionView(context, key, parent);
    }

    public void dismissActionView(Context context, String key, ViewGroup parent) {
        ActionManager.getInstance().removeActionView(context, key, parent, false);
    }

    public void resumeActionView() {
        ActionManager.getInstance().resumeActionView();
    }
}
