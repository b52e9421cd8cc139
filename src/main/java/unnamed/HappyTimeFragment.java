/*
 * Builds the tab's view in code from the gallery held by the ActivityScenicSpotDetail host; any
 * other host gets an empty padded layout. Pictures go into horizontal rows of three square cells,
 * loaded with Glide from the thumbnail or, failing that, the full picture. A tap opens
 * ImageBoxFragment with the whole list and the tapped index, and the finder it is given maps an
 * index back to its cell by row and column. A footer either says there are no photos or opens the
 * full preview for the spot.
 */
package unnamed;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.prinodor.mmbang.o2o.ActivityHappyPreview;
import com.prinodor.mmbang.o2o.ActivityScenicSpotDetail;
import com.prinodor.mmbang.o2o.vo.BaseItemPicWall;
import com.prinodor.mmbang.o2o.vo.ImageBox;

import java.util.ArrayList;

/**
 * The spot page's "happy time" tab: the spot's gallery pictures in rows of three (a tap opens the
 * picture in an image box), and a link to the spot's whole picture wall.
 */
public class HappyTimeFragment extends Fragment {

    private static final int COLUMNS = 3;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final LinearLayout content = new LinearLayout(getActivity());
        content.setOrientation(LinearLayout.VERTICAL);
        int margin = DensityUtil2.dip2px(getActivity(), 5);
        content.setPadding(margin, margin, margin, margin);
        if (!(getActivity() instanceof ActivityScenicSpotDetail)) {
            return content;
        }
        final ActivityScenicSpotDetail host = (ActivityScenicSpotDetail) getActivity();
        // A missing gallery or item list is treated as empty, which leaves only the footer.
        final ArrayList<BaseItemPicWall> items = host.gallery != null && host.gallery.getItems() != null
                ? host.gallery.getItems() : new ArrayList<BaseItemPicWall>();
        // Cell side is the screen width minus four gaps, shared by three columns. At 1080 px wide
        // with 15 px gaps, (1080 - 60) / 3 = 340. Three cells plus two inner margins plus the
        // padding add back up to 1080.
        int size = (getResources().getDisplayMetrics().widthPixels - margin * (COLUMNS + 1)) / COLUMNS;
        LinearLayout row = null;
        for (int i = 0; i < items.size(); i++) {
            if (i % COLUMNS == 0) {
                row = new LinearLayout(getActivity());
                content.addView(row);
            }
            final ImageView picture = new ImageView(getActivity());
            final int index = i; // not the view's tag: Glide keeps its request there
            picture.setScaleType(ImageView.ScaleType.CENTER_CROP);
            picture.setBackgroundColor(Color.LTGRAY);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
            // The first cell of a row has no left margin because the layout's padding already
            // supplies that gap.
            lp.setMargins(i % COLUMNS == 0 ? 0 : margin, margin, 0, 0);
            row.addView(picture, lp);
            Glide.with(this).load(items.get(i).thumb != null ? items.get(i).thumb : items.get(i).pic).centerCrop()
                    .into(picture);
            picture.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ImageBox box = new ImageBox(v);
                    box.imgs = items;
                    box.index = index;
                    ImageBoxFragment.show(host, box, new ImageBoxFragment.ViewFinder() {
                        @Override
                        public View findView(int index) {
                            // Relies on the rows being the first children of content, added before
                            // the footer. For example, index 4 is row 1, column 1.
                            return ((ViewGroup) content.getChildAt(index / COLUMNS)).getChildAt(index % COLUMNS);
                        }
                    });
                }
            });
        }
        TextView more = new TextView(getActivity());
        more.setGravity(Gravity.CENTER);
        more.setPadding(0, margin * 2, 0, margin * 2);
        more.setTextColor(Color.GRAY);
        more.setText(items.isEmpty() ? "还没有照片哦~" : "查看全部照片");
        if (!items.isEmpty()) {
            more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActivityHappyPreview.startWithSpot(host, "" + host.spotId, items);
                }
            });
        }
        content.addView(more);
        return content;
    }
}
