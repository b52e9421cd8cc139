/*
 * Shows one guide entry as a zooming list: a header with the cover, title, summary and author
 * name, and the entry's records listed below it. initData works out the entry id and requests it
 * through adapterHelper and o2oHelper. The callback then fills the header through bindData and
 * passes the records to a RaidersDetailAdapter.
 */
package com.prinodor.mmbang.o2o;

import com.prinodor.mmbang.o2o_old.BaseO2OActivity;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.prinodor.mmbang.R;
import com.prinodor.mmbang.vo.RaidersDetail;
import com.prinodor.mmbang.widget.PullToZoomListView;

import org.json.JSONObject;

import unnamed.HttpCallback;
import unnamed.RequestInfo;
import unnamed.RaidersDetailAdapter;
import unnamed.JsonParser;

public class ActivityO2ORaidersDetail extends BaseO2OActivity{
	private PullToZoomListView listView;
	private View headerView;
	private TextView titleView;
	private TextView dateView;
	private TextView descView;
	private TextView nameView;
	private ImageView iconView;
	private ImageView coverView;
	private RaidersDetailAdapter adapter;
	@Override
	protected void initViews() {
		setContentView(R.layout.activity_o2o_raiders_detail);
		listView = (PullToZoomListView) findViewById(R.id.listView);
		headerView = LayoutInflater.from(this).inflate(R.layout.item_o2o_raiders_header_content, null);		
		listView.setEnableZoom(true);
		// The header is inflated on its own and added as a list header, so it scrolls together
		// with the records above the first row.
		listView.addHeaderView(headerView);
		titleView = (TextView) findViewById(R.id.raiders_title);
		dateView = (TextView) findViewById(R.id.raiders_date);
		descView = (TextView) findViewById(R.id.raiders_desc);
		nameView = (TextView) findViewById(R.id.raiders_name);
		iconView = (ImageView) findViewById(R.id.raiders_icon);
		coverView = (ImageView) findViewById(R.id.raiders_cover);
	}

	@Override
	protected void initData() {
		// The id comes from the "raiders_item_id" extra first. If that is empty, a link whose
		// scheme equals R.string.app_scheme supplies it as its last path segment, so a path ending
		// in /42 gives "42". If neither gives an id, the screen closes without sending a request.
		String entry_id = getIntent().getStringExtra("raiders_item_id");
		if(TextUtils.isEmpty(entry_id)){
			Uri data = getIntent().getData();
			if (data != null && getString(R.string.app_scheme).equals(data.getScheme())) {
				String tid = data.getLastPathSegment();
				if (!TextUtils.isEmpty(tid))
					entry_id = tid;
			}
			if (TextUtils.isEmpty(entry_id)) {
				finish();
				return;
			}
		}
		RequestInfo requestInfo = adapterHelper.getRaidersDetailRequest(entry_id);
		o2oHelper.request(requestInfo, new HttpCallback(this){
			@Override
			protected void onJsonData(JSONObject json) {
				RaidersDetail raidersDetail = JsonParser.parseObject(json.toString(), RaidersDetail.class);
				bindData(raidersDetail);
				// The adapter is created on the first response; after that it is reused and only
				// its data is replaced.
				if(adapter == null){
					adapter = new RaidersDetailAdapter(ActivityO2ORaidersDetail.this, raidersDetail.records);
					listView.setAdapter(adapter);
				}else{
					adapter.setData(raidersDetail.records);
				}
			}			
		});
	}

	@Override
	public void styleTitleBar() {
		super.styleTitleBar();
		setTitle("攻略");
	}
	
	/**
	 * Fills the header from the parsed detail; the cover image is loaded through
	 * dialogHelper.displayImage.
	 */
	private void bindData(RaidersDetail raidersDetail) {
		dialogHelper.displayImage(coverView, raidersDetail.cover);
		titleView.setText(raidersDetail.title);
		descView.setText(raidersDetail.brief);
		nameView.setText(raidersDetail.user_name);
	}

}
