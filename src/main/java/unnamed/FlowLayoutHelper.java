/*
 * Lays out views from a ViewProvider in horizontal LinearLayout rows appended to a given
 * container. A new row starts whenever the next view's measured width plus its horizontal margins
 * exceeds the width left in the current row. flowViews tracks that remaining width and calls
 * createRowLayout for every row, including the first.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

// 将子View按宽度依次排列到多个水平的LinearLayout中，放不下时换行
public class FlowLayoutHelper {

    public interface ViewProvider {
        public int getCount();

        public View getView(int index);
    }

    public static void flowViews(int containerWidth, LinearLayout linearLayout, ViewProvider viewMaker) {
        final ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams)linearLayout.getLayoutParams();
        // Usable width excludes the container's own horizontal margins and padding, and its layout
        // params must be MarginLayoutParams. Example: width 300, margins 10+10, padding 5+5 gives
        // 270, so views 100 wide fit two per row (270, 170, then 70 left) and the third starts a
        // new row.
        final int contentContainerWidth = containerWidth - (lp.leftMargin + lp.rightMargin + linearLayout.getPaddingLeft() + linearLayout.getPaddingRight());
        int currentWidth = contentContainerWidth;

        final int viewCount = viewMaker.getCount();

        LinearLayout currentLinearLayout = createRowLayout(linearLayout);
        for (int i = 0; i < viewCount; i++) {
            View view = viewMaker.getView(i);
            // Measuring with UNSPECIFIED lets each view report its natural size, unconstrained by
            // the row.
            int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            view.measure(widthSpec, heightSpec);

            int viewWidth = view.getMeasuredWidth();
            LinearLayout.LayoutParams lpView = (LinearLayout.LayoutParams)view.getLayoutParams();
            if (lpView != null) {
                viewWidth += lpView.leftMargin + lpView.rightMargin;
            }

            if (currentWidth < viewWidth) {
                // 进入新的一行
                currentLinearLayout = createRowLayout(linearLayout);
                currentWidth = contentContainerWidth;
            }
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)view.getLayoutParams();
            if (layoutParams != null) {
                currentLinearLayout.addView(view, layoutParams);
            } else {
                currentLinearLayout.addView(view);
            }

            currentWidth -= viewWidth;
        }
    }

    /**
     * Each row is a horizontal LinearLayout that matches the container's width and wraps its
     * height, added at the end of the container.
     */
    private static LinearLayout createRowLayout(LinearLayout linearLayout) {
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        LinearLayout layout = new LinearLayout(linearLayout.getContext());
        layout.setOrientation(LinearLayout.HORIZONTAL);

        linearLayout.addView(layout, lp);

        return layout;
    }
}
