/*
 * Builds its view in code from data the hosting activity already holds. When the host is
 * ActivityScenicSpotDetail, the comment items are read from its comment field. Any other host, a
 * null comment or an empty list gives a single centred empty message. Each comment otherwise
 * becomes a clickable text row.
 */
package unnamed;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prinodor.mmbang.o2o.ActivityO2OMyCommentsDetail;
import com.prinodor.mmbang.o2o.ActivityScenicSpotDetail;
import com.prinodor.mmbang.o2o.vo.ScenicSpotCommentItemVO;

import java.util.List;

/**
 * The spot page's comments tab: the spot's comments, a row each; a tap opens the comment.
 */
public class PicListFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout content = new LinearLayout(getActivity());
        content.setOrientation(LinearLayout.VERTICAL);
        int padding = DensityUtil2.dip2px(getActivity(), 12);
        List<ScenicSpotCommentItemVO> comments = null;
        if (getActivity() instanceof ActivityScenicSpotDetail) {
            ActivityScenicSpotDetail host = (ActivityScenicSpotDetail) getActivity();
            // Read once when the view is created; comments loaded into the host later appear only
            // after the view is rebuilt.
            comments = host.comment != null ? host.comment.getItems() : null;
        }
        if (comments == null || comments.isEmpty()) {
            TextView empty = new TextView(getActivity());
            empty.setGravity(Gravity.CENTER);
            // Doubled vertical padding gives the empty message more room above and below than a
            // normal row gets.
            empty.setPadding(padding, padding * 2, padding, padding * 2);
            empty.setTextColor(Color.GRAY);
            empty.setText("还没有评价哦~");
            content.addView(empty);
            return content;
        }
        // comment is final so that each click listener keeps its own row's comment.
        for (final ScenicSpotCommentItemVO comment : comments) {
            TextView row = new TextView(getActivity());
            row.setPadding(padding, padding, padding, padding);
            row.setTextColor(Color.DKGRAY);
            row.setText(comment.getContent());
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The detail screen receives the comment's id and from_scenic set to true.
                    startActivity(new Intent(getActivity(), ActivityO2OMyCommentsDetail.class)
                            .putExtra("comment_id", comment.getId()).putExtra("from_scenic", true));
                }
            });
            content.addView(row);
        }
        return content;
    }
}
