/*
 * Builds or recycles a vertical LinearLayout with a title TextView above a content TextView for
 * list adapters. The content line is hidden whenever its text is null or empty.
 */
package com.calrevan.sdk.ui;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Rows of two texts, a title over its content, for the SDK's simple lists.
 */
final class TwoLineRows {

    private TwoLineRows() {
    }

    static View row(Context context, View convertView, CharSequence title, CharSequence content) {
        LinearLayout row;
        // A convertView is reused only when its tag shows it was built here; any other recycled
        // view gets a fresh row, because its children might not be two TextViews.
        if (convertView instanceof LinearLayout && convertView.getTag() == TwoLineRows.class) {
            row = (LinearLayout) convertView;
        } else {
            row = new LinearLayout(context);
            row.setOrientation(LinearLayout.VERTICAL);
            // 12 dp converted to pixels: at density 2.0 this gives 24 px left and right and 12 px
            // top and bottom.
            int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
            row.setPadding(padding, padding / 2, padding, padding / 2);
            TextView titleView = new TextView(context);
            titleView.setTextColor(0xff333333);
            TextView contentView = new TextView(context);
            contentView.setTextColor(0xff666666);
            row.addView(titleView);
            row.addView(contentView);
            row.setTag(TwoLineRows.class);
        }
        ((TextView) row.getChildAt(0)).setText(title);
        ((TextView) row.getChildAt(1)).setText(content);
        // Set on every bind, so a recycled row whose content was hidden before shows it again when
        // the new content is not empty.
        row.getChildAt(1).setVisibility(content == null || content.length() == 0 ? View.GONE : View.VISIBLE);
        return row;
    }
}
