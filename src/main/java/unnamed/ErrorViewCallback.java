/*
 * Its one method receives the parent ViewGroup and the content view of the hint that is due to be
 * removed.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;

/** Asked to take a hint view off its parent when its time is up. */
public interface ErrorViewCallback {

    void showErrorView(ViewGroup parent, View contentView);
}
