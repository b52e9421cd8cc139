/*
 * Lets a list binder update the floating header view for the row at firstVisibleItem, given the
 * header's height.
 */
package unnamed;

import android.view.View;

/** An adapter that fills in PopHeaderListView's floating header for the first visible row. */
public interface PopHeaderAdapter {

    void applyPopHeader(View popHeaderView, int firstVisibleItem, int headerHeight);
}
