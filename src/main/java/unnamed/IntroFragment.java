/*
 * Builds a plain vertical list in code, with no layout file, and fills it from a spot-detail
 * request. The request starts while the view is being created, and the answer arrives later on a
 * callback. The answer is parsed into ScenicSpotDetailVO and drawn as a title line followed by one
 * text line per parameter.
 */
package unnamed;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prinodor.mmbang.o2o.ActivityScenicSpotDetail;
import com.prinodor.mmbang.o2o.vo.Param;
import com.prinodor.mmbang.o2o.vo.ScenicSpotDetailVO;

import org.json.JSONObject;

/**
 * The first tab of a spot's page: the spot's introduction, its title and its items (key: value),
 * from the spot's detail.
 */
public class IntroFragment extends Fragment {

    private LinearLayout content;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is kept in a field because the network callback fills it after onCreateView has
        // returned.
        content = new LinearLayout(getActivity());
        content.setOrientation(LinearLayout.VERTICAL);
        // The same 12 dp padding is used on all four sides.
        int padding = DensityUtil2.dip2px(getActivity(), 12);
        content.setPadding(padding, padding, padding, padding);
        // Started before the view is returned, so the list is empty until the answer comes.
        load();
        return content;
    }

    private void load() {
        // The spot id comes only from this host activity; under any other host no request is made
        // and the list stays empty.
        if (!(getActivity() instanceof ActivityScenicSpotDetail)) {
            return;
        }
        int spotId = ((ActivityScenicSpotDetail) getActivity()).spotId;
        RequestInfo request = new AdapterHelper(getActivity()).spotDetailRequest(getActivity(), "" + spotId, null);
        new HttpClient2(getActivity()).get(request, new HttpCallback(getActivity()) {
            @Override
            protected void onJsonData(JSONObject data) {
                ScenicSpotDetailVO detail = JsonParser.parse(data.toString(), ScenicSpotDetailVO.class);
                // The answer can arrive after the fragment has left its activity, when getActivity
                // is null. In that case, or when the text did not parse, nothing is drawn.
                if (detail != null && content != null && getActivity() != null) {
                    show(detail);
                }
            }
        });
    }

    private void show(ScenicSpotDetailVO detail) {
        // Clears earlier rows so that a repeated show does not draw the detail twice.
        content.removeAllViews();
        TextView title = new TextView(getActivity());
        title.setTextSize(17);
        title.setTextColor(Color.DKGRAY);
        title.setText(detail.getTitle());
        content.addView(title);
        // A detail without params shows only its title.
        if (detail.getParams() == null) {
            return;
        }
        for (Param param : detail.getParams()) {
            TextView line = new TextView(getActivity());
            line.setTextSize(14);
            line.setTextColor(Color.GRAY);
            line.setPadding(0, DensityUtil2.dip2px(getActivity(), 6), 0, 0);
            // Key and value are joined with a full-width colon: key "Open" and value "9-17" give
            // "Open：9-17".
            line.setText(param.getKey() + "：" + param.getValue());
            content.addView(line);
        }
    }
}
