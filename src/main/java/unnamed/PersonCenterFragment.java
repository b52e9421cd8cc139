/*
 * Builds a scrolling column of plain text rows in code, without a layout resource, with each row
 * starting one activity that shows the user's own content. onCreateView adds the rows in display
 * order. addEntry creates a row and a one-pixel divider, and it sets a click handler that reads
 * the logged-in user id from the application at tap time.
 */
package unnamed;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.prinodor.mmbang.base.MyApplication;
import com.prinodor.mmbang.o2o.ActivityMyImageWall;
import com.prinodor.mmbang.o2o.ActivityO2OMyApplyMovement;
import com.prinodor.mmbang.o2o.ActivityO2OMyComments;
import com.prinodor.mmbang.o2o.ActivityO2OMyFavoriteList;
import com.prinodor.mmbang.o2o.ActivityO2OMyGuide;
import com.prinodor.mmbang.o2o.ActivityO2OMyTrack;
import com.prinodor.mmbang.o2o.ActivityO2OMyTravelRoute;
import com.prinodor.mmbang.o2o.ActivityO2OMyZanList;

/**
 * The logged-in user's outing page ("我的"): an entry a row to the user's guides, comments,
 * pictures, favourites, likes, activities, routes and footprints.
 */
public class PersonCenterFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ScrollView scrollView = new ScrollView(getActivity());
        LinearLayout list = new LinearLayout(getActivity());
        list.setOrientation(LinearLayout.VERTICAL);
        // A ScrollView takes a single child, so the rows go into this column rather than into the
        // ScrollView itself.
        scrollView.addView(list);
        addEntry(list, "我的游记", ActivityO2OMyGuide.class);
        addEntry(list, "我的评论", ActivityO2OMyComments.class);
        addEntry(list, "我的图片", ActivityMyImageWall.class);
        addEntry(list, "我的收藏", ActivityO2OMyFavoriteList.class);
        addEntry(list, "我赞过的", ActivityO2OMyZanList.class);
        addEntry(list, "我报名的活动", ActivityO2OMyApplyMovement.class);
        addEntry(list, "我的出行路线", ActivityO2OMyTravelRoute.class);
        addEntry(list, "我的足迹", ActivityO2OMyTrack.class);
        return scrollView;
    }

    /**
     * Appends the row and then its divider, so every row, the last one included, is followed by a
     * grey line.
     */
    private void addEntry(LinearLayout list, final String title, final Class<?> screen) {
        TextView row = new TextView(getActivity());
        // Converts 15 dp to pixels for the screen density and applies it on all four sides.
        int padding = DensityUtil2.dip2px(getActivity(), 15);
        row.setPadding(padding, padding, padding, padding);
        row.setTextSize(16);
        row.setTextColor(Color.DKGRAY);
        row.setText(title);
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The id is read on each tap, not when the row is built, so a login change after
                // the view was created is picked up. The cast requires the application to be a
                // MyApplication, and getActivity() requires the fragment to still be attached.
                long userId = ((MyApplication) getActivity().getApplication()).getLoginUserId();
                // The target screen receives the id as "user_id" and the row's own text as
                // "title".
                startActivity(new Intent(getActivity(), screen).putExtra("user_id", userId).putExtra("title", title));
            }
        });
        list.addView(row);
        View divider = new View(getActivity());
        divider.setBackgroundColor(Color.LTGRAY);
        // Height 1 is in raw pixels, not dp, so the line is one physical pixel thick on every
        // density.
        list.addView(divider, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
    }
}
