/*
 * Shows the previous round's winners. initData shows a loading view and requests the list;
 * onResult2 clears the status views, checks the reply and parses data.result into luckyUsers. A
 * single adapter is created on the first reply and refreshed afterwards. When an error code
 * arrives and no users are shown, an error view offers a retry that reruns initData.
 */
package com.prinodor.mmbang.nineoclock;

import android.view.View;
import android.widget.ListView;

import com.prinodor.mmbang.R;
import com.prinodor.mmbang.vo.BaseResult;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.LuckyUserAdapter;
import unnamed.NineProductApi;
import unnamed.ResponseChecker;
import unnamed.UserRecord;

public class LuckUserActivity extends BaseNineOclockActivity {
	private List<UserRecord> luckyUsers;
	private LuckyUserAdapter luckyUserAdapter;
	private ListView luckyUserList;
	private NineProductApi luckyRequest;

	@Override
	protected void initContentView() {
		setContentView(R.layout.activity_lucky_user);

		luckyUserList = (ListView) findViewById(R.id.lstViewLuckyUser);
	}

	@Override
	protected void initData() {
		// A retry from the error view reruns initData, so the list and the request object are both
		// replaced.
		luckyUsers = new ArrayList<UserRecord>();
		luckyRequest = new NineProductApi(this, getDefaultHandler());

		showLoading();
		luckyRequest.fetchWinners(0);
	}

	@Override
	protected void initViews() {
		super.initViews();

		setTitleText("上期中奖名单");
	}

	@Override
	protected void onErrorCode(int requestCode, int errorCode) {
		super.onErrorCode(requestCode, errorCode);

		// The error view appears only if nothing is shown; an error after a successful load keeps
		// the old list.
		if (luckyUsers.isEmpty()) {
			showErrorView(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					initData();
				}
			});
		}
	}

	@Override
	protected void onResult2(BaseResult baseResult, int flag, String url, String jsonResult,
			boolean fromCache) {
		super.onResult2(baseResult, flag, url, jsonResult, fromCache);
		// Status views are hidden before parsing, so a parse failure leaves the list without
		// loading or error views.
		hideAllStatusViews();

		try {
			JSONObject jsonObj = new JSONObject(jsonResult);

			if (ResponseChecker.check(this, jsonObj, true)) {
				showLuckyUsers(jsonObj);
			}
		}
		catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void showLuckyUsers(JSONObject jsonObj) {
		// Clearing first stops repeated replies from adding the same users twice.
		luckyUsers.clear();
		JSONArray jArray = jsonObj.optJSONObject("data").optJSONArray("result");
		int len = jArray.length();

		for (int i = 0; i < len; i++) {
			UserRecord luckyUser = new UserRecord(jArray.optJSONObject(i));

			luckyUsers.add(luckyUser);
		}

		if (luckyUserAdapter == null) {
			luckyUserAdapter = new LuckyUserAdapter(this, luckyUsers);

			luckyUserList.setAdapter(luckyUserAdapter);
		}
		else {
			luckyUserAdapter.setItems(luckyUsers);
		}

		// An empty result keeps the empty adapter and shows the no-data tip.
		if (luckyUsers.isEmpty()) {
			showNoDataTip();
		}
	}

}
