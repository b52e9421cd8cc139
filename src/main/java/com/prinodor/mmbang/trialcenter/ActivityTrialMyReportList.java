/*
 * Shows the user's trial reports in a paged pull-to-refresh list. loadReports(true) clears moreUrl
 * to fetch the first page, while load-more continues from the stored more_url. Each reply replaces
 * or extends the shared reports list and stores is_more and more_url. onFinish then calls
 * showReports, which stops the spinners, pushes the list to the adapter and switches the empty
 * view on or off. Tapping a row opens that report's details.
 */
package com.prinodor.mmbang.trialcenter;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.prinodor.mmbang.R;
import com.prinodor.mmbang.nineoclock.BaseNineOclockActivity;
import com.prinodor.mmbang.trialcenter.vo.TrialReportDetailVO;
import com.prinodor.mmbang.widget.pulltorefreshview.PullListView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.ApiRequestBuilder;
import unnamed.HttpClient2;
import unnamed.JsonResultHandler;
import unnamed.RequestUrl;
import unnamed.TrialReportAdapter;

public class ActivityTrialMyReportList extends BaseNineOclockActivity implements AdapterView.OnItemClickListener,
        PullListView.IPullListViewListener {

    private PullListView listView;
    private TrialReportAdapter adapter;
    private HttpClient2 httpClient;
    private ApiRequestBuilder api;
    /**
     * null means the first page; otherwise it holds the more_url from the last reply.
     */
    private String moreUrl;
    private boolean hasMore;
    private TextView emptyView;

    private ArrayList<TrialReportDetailVO> reports;

    @Override
    protected void initContentView() {
        setContentView(R.layout.activity_trial_my_report_list);
        listView = (PullListView) findViewById(R.id.listView);
        emptyView = (TextView) findViewById(R.id.empty_view);
        listView.setPullListViewListener(this);
        listView.setOnItemClickListener(this);
        listView.supportAutoLoad(true);
    }

    @Override
    protected void initData() {
        httpClient = new HttpClient2(this);
        api = new ApiRequestBuilder(this);
        reports = new ArrayList<TrialReportDetailVO>();
        adapter = new TrialReportAdapter(this, reports);
        listView.setAdapter(adapter);

        listView.initLoading();
        loadReports(true);
    }

    @Override
    protected void initViews() {
        super.initViews();
        setTitleText("我的全部试用报告");
    }

    @Override
    public void onListViewRefresh() {
        loadReports(true);
    }

    @Override
    public void onListViewLoadMore(int type) {
        if (hasMore) {
            loadReports(false);
        } else {
            // With nothing more to load, this only stops the footer spinner and redraws the
            // current list.
            showReports();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position 0 is the list header, so items are offset by one
        if (position == 0 || position > reports.size()) return;
        // The header takes position 0, so position 1 maps to reports[0]. The guard above rejects
        // the header and any footer past the last report.
        TrialReportDetailVO reportDetailVO = reports.get(position - 1);
        Intent intent = new Intent(getApp(), ActivityTrialReportDetails.class);
        intent.putExtra("report_id", reportDetailVO.report_id);
        intent.putExtra("is_show_more", false);
        startActivity(intent);
    }

    private void loadReports(final boolean reload) {
        if (reload) moreUrl = null;
        RequestUrl requestUrl = api.createCartRequest(moreUrl);
        // onFinish runs the display step, so the spinners stop and the current list is shown
        // however the request ends.
        httpClient.execute(requestUrl, new JsonResultHandler(this) {
            @Override
            public void onFinish() {
                showReports();
            }

            @Override
            public void onJsonData(JSONObject jsonObject) {
                // The list is cleared only once new data arrives, so a failed refresh leaves the
                // old reports on screen.
                if (reload) reports.clear();
                hasMore = jsonObject.optBoolean("is_more");
                // A missing key gives an empty string; is_more is false in that case, so load-more
                // is not tried again.
                moreUrl = jsonObject.optString("more_url");
                JSONArray jsonArray = jsonObject.optJSONArray("reports");
                if (jsonArray != null && jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        TrialReportDetailVO report = new TrialReportDetailVO(jsonArray.optJSONObject(i));
                        reports.add(report);
                    }
                }
            }
        });
    }

    private void showReports() {
        listView.stopRefresh();
        listView.stopLoadMore();
        listView.notifyLoadMore(hasMore);
        adapter.setItems(reports);
        // An empty list hides the list and shows the empty view, and any non-empty list does the
        // opposite.
        if (reports.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.INVISIBLE);
        } else {
            emptyView.setVisibility(View.INVISIBLE);
            listView.setVisibility(View.VISIBLE);
        }
    }
}
