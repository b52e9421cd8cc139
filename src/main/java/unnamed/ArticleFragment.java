/*
 * Shows the items of one report category in a ListView and lets the host send feedback on that
 * category. newInstance stores the category in the arguments, and onCreate reads it back (0 when
 * there are none) and makes one HttpClient2. onCreateView builds the list, wires row taps to
 * ActivityArticleItem and calls load. load fetches the items, refills the shared items list that
 * the adapter wraps, then notifies the adapter; submitFeedback posts through the same client with
 * the same category.
 */
package unnamed;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.prinodor.mmbang.antenatal.ActivityArticleItem;
import com.prinodor.mmbang.antenatal.vo.ArticleItem;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The items of one kind of antenatal report (report_cat), from the report request; a tap opens an
 * item's reading. The host's feedback on the kind goes to the report feedback request.
 */
public class ArticleFragment extends Fragment {

    /**
     * Read once in onCreate and sent as report_cat by both load and submitFeedback.
     */
    private int reportCategory;
    /**
     * Backs the adapter directly, so load changes it in place and must notify the adapter
     * afterwards; the click handler also reads it by position.
     */
    private final List<ArticleItem> items = new ArrayList<ArticleItem>();
    private ArrayAdapter<ArticleItem> adapter;
    private HttpClient2 requestManager;

    public static ArticleFragment newInstance(int reportCategory) {
        ArticleFragment fragment = new ArticleFragment();
        Bundle arguments = new Bundle();
        arguments.putInt("report_cat", reportCategory);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        reportCategory = getArguments() != null ? getArguments().getInt("report_cat") : 0;
        requestManager = new HttpClient2(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView listView = new ListView(getActivity());
        // 15 dp converted to pixels once and reused as every row's padding on all four sides.
        final int padding = DensityUtil2.dip2px(getActivity(), 15);
        // Resource id 0 is passed because getView builds its own TextView rows instead of
        // inflating a layout.
        adapter = new ArrayAdapter<ArticleItem>(getActivity(), 0, items) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A recycled row is reused as it is; only a new row gets the padding, colour and
                // text size.
                TextView row = (TextView) convertView;
                if (row == null) {
                    row = new TextView(getContext());
                    row.setPadding(padding, padding, padding, padding);
                    row.setTextColor(Color.DKGRAY);
                    row.setTextSize(15);
                }
                ArticleItem item = getItem(position);
                // The row shows the title, then two spaces and the value when it is non-empty,
                // plus a space and the unit when present: title Hb, value 120 and unit g/L give
                // "Hb  120 g/L".
                row.setText(item.item_title + (item.value != null && item.value.length() > 0
                        ? "  " + item.value + (item.unit != null ? " " + item.unit : "") : ""));
                return row;
            }
        };
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ActivityArticleItem.start(getActivity(), items.get(position));
            }
        });
        // Loading starts each time the view is created, so a recreated view fetches the items
        // again.
        load();
        return listView;
    }

    private void load() {
        RequestUrl request = new RequestUrl();
        request.url = AppConfig2.getInstance(getActivity()).getHostUrl() + ApiUrls.reportUrl;
        request.params.put("report_cat", String.valueOf(reportCategory));
        requestManager.get(request, new HttpCallback(getActivity()) {
            @Override
            protected void onJsonData(JSONObject data) {
                JSONArray array = data.optJSONArray("items");
                // Clearing first makes a reload replace the list rather than append to it; a
                // missing items array leaves it empty, and entries that aren't objects are
                // skipped.
                items.clear();
                for (int i = 0; array != null && i < array.length(); i++) {
                    JSONObject item = array.optJSONObject(i);
                    if (item != null) {
                        items.add(new ArticleItem(item));
                    }
                }
                // Skipped while no adapter has been created.
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Sends the host's feedback on this kind of report: the option chosen (0-2) and the text.
     */
    public void submitFeedback(int radioBtnType, String message) {
        // Sent as a POST, unlike the GET in load; type carries the chosen option and content the
        // text.
        RequestUrl request = new RequestUrl();
        request.url = AppConfig2.getInstance(getActivity()).getHostUrl() + ApiUrls.babyFeedbackUrl;
        request.params.put("report_cat", String.valueOf(reportCategory));
        request.params.put("type", String.valueOf(radioBtnType));
        request.params.put("content", message);
        requestManager.post(request, new HttpCallback(getActivity()) {
            @Override
            protected void onJsonData(JSONObject data) {
                ToastUtil.show(getActivity(), "感谢您的反馈~");
            }
        });
    }
}
