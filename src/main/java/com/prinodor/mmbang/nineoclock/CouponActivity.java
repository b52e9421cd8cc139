/*
 * Loads the user's coupons once and shows them in one list, switched by a radio group between
 * unused, used and expired. initData sends the request; onResult2 checks the reply and parses it
 * into three list fields, then shows the unused list. onCheckedChanged later passes one of those
 * lists to the single shared adapter, with state code 0, 1 or 3. requiresLogin returns true.
 */
package com.prinodor.mmbang.nineoclock;

import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.prinodor.mmbang.R;
import com.prinodor.mmbang.vo.BaseResult;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.Coupon;
import unnamed.CouponAdapter;
import unnamed.NineProductApi;
import unnamed.ResponseChecker;

public class CouponActivity extends BaseNineOclockActivity implements RadioGroup.OnCheckedChangeListener {
	private RadioGroup couponRadioGroup;
	private ListView couponListView;
	private TextView emptyTipView;
	private CouponAdapter couponAdapter;
	private NineProductApi couponRequest;
	/**
	 * These lists stay null until a reply is parsed, so switching tabs before then shows the empty
	 * tip.
	 */
	private List<Coupon> unusedCoupons;
	private List<Coupon> usedCoupons;
	private List<Coupon> expiredCoupons;

	private void loadCoupons() {
		showDefaultLoading();

		long user_id = app.getUserInfo().user_id;
		couponRequest.fetchPreferential(user_id, 1, 0);
	}

	@Override
	protected boolean requiresLogin() {
		return true;
	}

	/**
	 * A missing "data" object or missing array is treated as an empty list.
	 */
	private void handleCouponResponse(JSONObject jsonObj) {
		JSONObject object = jsonObj.optJSONObject("data");
		if (object == null) {
			object = new JSONObject();
		}
		JSONArray usedJson = object.optJSONArray("used");
		JSONArray validJson = object.optJSONArray("valid");
		JSONArray expired = object.optJSONArray("expired");

		unusedCoupons = parseCouponList(validJson);
		usedCoupons = parseCouponList(usedJson);
		expiredCoupons = parseCouponList(expired);

		// The unused list is shown after loading, whichever radio button is checked.
		showCoupons(unusedCoupons, 0);
	}

	private void showCoupons(List<Coupon> list, int couponState) {
		// A null or empty list hides the list view and shows the empty tip instead.
		if (list == null || list.size() == 0) {
			couponListView.setVisibility(View.GONE);
			emptyTipView.setVisibility(View.VISIBLE);
		}
		else {
			couponListView.setVisibility(View.VISIBLE);
			emptyTipView.setVisibility(View.GONE);

			// The adapter is created on the first non-empty list and reused afterwards; the state
			// code goes to it with each list.
			if (couponAdapter == null) {
				couponAdapter = new CouponAdapter(this, list, couponState);
				couponListView.setAdapter(couponAdapter);
			}
			else {
				couponAdapter.setCoupons(list, couponState);
			}
		}
	}

	private List<Coupon> parseCouponList(JSONArray jarray) {
		List<Coupon> listCoupon = new ArrayList<Coupon>();
		// A null array counts as length 0, so after a reply each field holds a list, possibly
		// empty.
		int len = jarray == null ? 0 : jarray.length();

		for (int i = 0; i < len; i++) {
			// optJSONObject returns null for an entry that is not an object, and that null is
			// passed to Coupon.
			Coupon couponVO = new Coupon(jarray.optJSONObject(i));
			listCoupon.add(couponVO);
		}

		return listCoupon;
	}

	@Override
	protected void initData() {
		couponRequest = new NineProductApi(this, getDefaultHandler());

		loadCoupons();
	}

	@Override
	protected void initContentView() {
		setContentView(R.layout.activity_coupon_list);
		couponListView = (ListView) findViewById(R.id.lstViewCoupon);

		emptyTipView = (TextView) findViewById(R.id.txtTipsLabel);
		// The tip stays hidden until the first reply decides between list and tip.
		emptyTipView.setVisibility(View.INVISIBLE);

		couponRadioGroup = (RadioGroup) findViewById(R.id.coupon_rg);
		couponRadioGroup.setOnCheckedChangeListener(this);
	}

	@Override
	protected void initViews() {
		super.initViews();

		navViews.titleText.setText("我的优惠券");
		titleContainer.setBackgroundResource(0);
		navViews.setBackgroundColor(0xffffffff);
	}

	@Override
	protected void onResult2(BaseResult baseResult, int flag, String url, String jsonResult,
			boolean fromCache) {
		// The dialog is dismissed before parsing, so it closes even when the reply cannot be
		// parsed.
		dismissProgressDialog();
		super.onResult2(baseResult, flag, url, jsonResult, fromCache);

		Log.i("devuser", "jsonResult is " + jsonResult);
		try {
			JSONObject jsonObj = new JSONObject(jsonResult);

			if (ResponseChecker.check(this, jsonObj, true)) {
				handleCouponResponse(jsonObj);
			}
		}
		catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.coupon_unused_rd:
			showCoupons(unusedCoupons, 0);
			break;
		case R.id.coupon_used_rd:
			showCoupons(usedCoupons, 1);
			break;
		case R.id.coupon_expired_rd:
			// The adapter receives state code 3 for expired coupons, 1 for used and 0 for unused.
			showCoupons(expiredCoupons, 3);
			break;
		default:
			break;
		}
	}
}
