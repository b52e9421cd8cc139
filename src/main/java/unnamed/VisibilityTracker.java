/*
 * Measures what percentage of a view's height is on screen, and picks the list child with the
 * highest percentage.
 */
package unnamed;

import android.graphics.Rect;
import android.view.View;
import android.widget.AbsListView;

/**
 * Description: 可见性监控
 */
public class VisibilityTracker {
    public interface ItemVisibilityCallback {

    }

    private ItemVisibilityCallback callback;

    public VisibilityTracker(ItemVisibilityCallback callback) {
        this.callback = callback;
    }

    /**
     * 寻找列表中最清晰的item
     */
    public int findMostVisibleItem(AbsListView listView, int firstVisibleItem, int totalItemCount) {
        // Scans indices from firstVisibleItem up to totalItemCount as children of listView; a
        // missing child comes back null and scores 0. Because the comparison is >=, ties go to the
        // later index, so if every child scores 0 the last index is returned. An empty range
        // returns firstVisibleItem.
        int itemId = firstVisibleItem;
        int visiblePercent = 0;
        for (int i = firstVisibleItem; i < totalItemCount; i++) {
            int itemPercent = getVisiblePercent(listView.getChildAt(i));
            if (itemPercent >= visiblePercent) {
                itemId = i;
                visiblePercent = itemPercent;
            }
        }
        return itemId;
    }

    /**
     * If the view is clipped at the top, the result is the share of its height below rect.top: a
     * height of 200 with top at 50 gives 75. If clipped at the bottom, it is rect.bottom over the
     * height: a bottom of 80 gives 40. Otherwise it is 100, and a null view gives 0.
     */
    public int getVisiblePercent(View v) {
        int percent = 0;
        final Rect rect = new Rect();
        if (v == null) {
            percent = 0;
        } else {
            v.getLocalVisibleRect(rect);
            final int height = v.getHeight();
            if (rect.top > 0) {
                percent = 100 * (height - rect.top) / height;
            } else if (rect.bottom > 0 && rect.bottom < height) {
                percent = 100 * rect.bottom / height;
            } else {
                percent = 100;
            }
        }
        return percent;
    }
}
