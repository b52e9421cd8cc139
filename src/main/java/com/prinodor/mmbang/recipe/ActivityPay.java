/*
 * Shows a pay screen for one order and drives payment through Alipay. Tapping the pay button first
 * fetches the order's detail. Only a status of 0 goes on to fetch payment data and hand it to
 * PayManager. Both network replies come back through onResult2, which routes flag 0 to
 * handlePayResult and any other flag to handleOrderDetail. The static launchers start the screen
 * with request code 99, and a successful payment returns RESULT_OK to the caller. They also copy a
 * callback from the launching confirm screen into the static orderCallback, which onDestroy
 * clears.
 */
package com.prinodor.mmbang.recipe;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.prinodor.mmbang.R;
import com.prinodor.mmbang.nineoclock.ActivityNineOclockOrderConfirm;
import com.prinodor.mmbang.nineoclock.BaseNineOclockActivity;
import com.prinodor.mmbang.pay.PayReultEvent;
import com.prinodor.mmbang.vo.BaseResult;

import org.json.JSONObject;

import unnamed.OrderCallback;
import unnamed.OrderDetail;
import unnamed.OrderNetworkApi;
import unnamed.PayManager;
import unnamed.PayResultAdapter;
import unnamed.PaymentRequest;
import unnamed.ResponseChecker;
import unnamed.SafeToast;

public class ActivityPay extends BaseNineOclockActivity
{
	
	/**
	 * Same as startPay, but it also passes the limit-buy flag, which initLeftView reads back with
	 * a default of false.
	 */
	public static final void startPayWithLimit(Activity context, String orderNumber, String labelToast, boolean isShowPayBtn,boolean limit_buy)
	{
		Intent intent = new Intent(context, ActivityPay.class);
		intent.putExtra("KEY_ORDER_NUMBER", orderNumber);
		intent.putExtra("KEY_TOAST", labelToast);
		intent.putExtra("KEY_IS_NEED_SHOW_BTN", isShowPayBtn);
		intent.putExtra("KEY_IS_LIMIT_BUY", limit_buy);
		
		// The callback is copied only from the two known confirm screens; for any other caller,
		// orderCallback keeps whatever value it already had.
		if (context instanceof ActivityNineOclockOrderConfirm) {
			orderCallback = ActivityNineOclockOrderConfirm.orderListener;
		} 
		if (context instanceof ActivityOrderConfirm)
		{
			orderCallback = ActivityOrderConfirm.sRequestHelper;
		}
		
		// Request code 99 is the code under which the caller receives RESULT_OK after a successful
		// payment.
		context.startActivityForResult(intent,99);
	}
	
	/**
	 * 跳转至支付页面
	 * @param context
	 * @param orderNumber		订单号
	 * @param labelToast		主标签上显示的文字
	 * @param isShowPayBtn		是否显示立即支付按钮
	 */
	public static final void startPay(Activity context, String orderNumber, String labelToast, boolean isShowPayBtn)
	{
		Intent intent = new Intent(context, ActivityPay.class);
		intent.putExtra("KEY_ORDER_NUMBER", orderNumber);
		intent.putExtra("KEY_TOAST", labelToast);
		intent.putExtra("KEY_IS_NEED_SHOW_BTN", isShowPayBtn);
		
		if (context instanceof ActivityNineOclockOrderConfirm) {
			orderCallback = ActivityNineOclockOrderConfirm.orderListener;
		} 
		if (context instanceof ActivityOrderConfirm)
		{
			orderCallback = ActivityOrderConfirm.sRequestHelper;
		}
		
		context.startActivityForResult(intent,99);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_pay);
		
		// initLeftView must run before initRightView, because the latter reads toastText and
		// showPayButton.
		initLeftView();
		initViews();
		
		initRightView();
	}
	
	private void initLeftView() {
		
		orderNumber = getIntent().getStringExtra("KEY_ORDER_NUMBER");
		payRequest = new OrderNetworkApi(this, getDefaultHandler());
		
		toastText = getIntent().getStringExtra("KEY_TOAST"); 
		// When the extra is absent, the pay button is shown.
		showPayButton = getIntent().getBooleanExtra("KEY_IS_NEED_SHOW_BTN", true);
		limitBuy = getIntent().getBooleanExtra("KEY_IS_LIMIT_BUY", false);
		// Without a label extra, the main label falls back to a default prompt.
		if (toastText==null) {
			toastText = "请完成支付...";
		}
	}
	@Override
	protected void initViews() {
		super.initViews();
		setTitleText("去支付");
	}
	private void initRightView() {
		payButton = (Button)findViewById(R.id.btnPay);
		mainLabel = (TextView)findViewById(R.id.txtLabel);
		secondLabel = (TextView)findViewById(R.id.txtLabel2);
		mainLabel.setText(toastText);
		// When the button is hidden, the second label is hidden with it and payment can't be
		// started from this screen.
		if (showPayButton) {
			payButton.setVisibility(View.VISIBLE);
			secondLabel.setVisibility(View.VISIBLE);
			
			payButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					payNow();
				}
			});
		} else {
			payButton.setVisibility(View.GONE);
			secondLabel.setVisibility(View.GONE);
		}
	}
	
	private void initCenterView() {
		// The last argument, 0, matches the flag that onResult2 routes to handlePayResult;
		// fetchSingleOrder passes 1.
		payRequest.fetchPayUrl(app.getUserInfo().user_id, orderNumber, 1, 0);
	}

	private void payNow() {
		// 先查询订单详情，再决定是否支付
		payRequest.fetchSingleOrder(app.getUserInfo().user_id, orderNumber, 1);
		showDefaultLoading();
	}
	// 订单状态为0时继续获取支付信息，否则提示无需支付
	private void handleOrderDetail(JSONObject jsonObj) {
		JSONObject object = jsonObj.optJSONObject("data");
		OrderDetail orderDetail = new OrderDetail(object);
		if (orderDetail.status == 0) {
			initCenterView();
		} else {
			dismissProgressDialog();
			payButton.setEnabled(false);
			SafeToast.showToast(ActivityPay.this, "订单已提交，免单订单无需支付");
		}
	}
	
	@Override
	protected void onResult2(BaseResult baseResult, int flag, String url,
			String jsonResult, boolean fromCache) {
		super.onResult2(baseResult, flag, url, jsonResult, fromCache);
		Log.i("PayDebug", "json is "+jsonResult);
		
		// A failed ResponseChecker check stops handling, and any parse or handling exception is
		// only printed.
		try {
			JSONObject jsonObj = new JSONObject(jsonResult);
			if(!ResponseChecker.check(ActivityPay.this, jsonObj, true)){
				return;
			}
			if (flag == 0) {
				handlePayResult(jsonObj);
			} else {
				handleOrderDetail(jsonObj);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void handlePayResult(JSONObject jsonObj) {
		JSONObject dataJson = jsonObj.optJSONObject("data");
		// The loading dialog is dismissed before Alipay takes over; on failure the screen stays
		// open so the user can tap pay again.
		dismissProgressDialog();
		
		Handler mHandler = new Handler(getMainLooper());
		
		payResult = new PaymentRequest(dataJson);
		
		PayManager.payByAlipay(this, payResult, new PayResultAdapter() {
			@Override
			public void paySuccess(PayReultEvent result) {
				ActivityPay.this.setResult(RESULT_OK);
				finish();
			}

			@Override
			public void payFailed(PayReultEvent result) {
				SafeToast.showToast(ActivityPay.this, "支付失败");
			}
		});
	}
	
	private String toastText;
	private TextView mainLabel,secondLabel;
	private boolean showPayButton, limitBuy;
	private Button payButton;
	private String orderNumber;
	private OrderNetworkApi payRequest;
	
	private PaymentRequest payResult;
	
	/**
	 * Static so the static launchers can set it before an instance exists.
	 */
	private static OrderCallback orderCallback;

	@Override
	protected void initContentView() {
	}
	
	
	@Override
	protected void initData() {
		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (orderCallback != null) {
			orderCallback = null;
		}
	}
}
