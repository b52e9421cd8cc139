/*
 * Starts WeChat and Alipay payments and turns their outcomes into listener callbacks. An Alipay
 * payment runs on a background AsyncTask. Its result status is parsed into a PayReultEvent, which
 * is broadcast on "action_pay" to this app's package only. The listener overload registers a
 * one-shot receiver for that action before starting the payment, and handlePayResult maps the
 * event's code to a callback according to its pay type. buildResultJson packs a status and message
 * into a JSON string.
 */
package unnamed;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.prinodor.mmbang.pay.PayReultEvent;
import com.prinodor.mmbang.vo.PayResult;
import com.prinodor.mmbang.vo.WXPayReq;

import org.json.JSONObject;

public class PayManager {

	/**
	 * The third argument turns on signature checking for the WeChat API handle.
	 */
	public static IWXAPI createWXApi(Activity activity) {
		return WXAPIFactory.createWXAPI(activity, "YOUR_WEIXIN_APP_ID", true);
	}
	
	/**
	 * Sends nothing when api is null; the app is registered under the same id just before each
	 * request.
	 */
	public static void sendWeixinPay(final Activity activity, IWXAPI api, WXPayReq req) {
		if (api != null) {
	    	PayReq request = req.convertToPayReq();
	    	
	    	// 将该app注册到微信
	    	api.registerApp("YOUR_WEIXIN_APP_ID");
	    	api.sendReq(request);
	        
		}
	}

	public static void payByAlipay(final Activity activity, final String payParam) {
		// PayTask.pay blocks until the Alipay flow ends, so it runs in doInBackground;
		// onPostExecute then runs on the main thread, where the broadcast is sent.
		new AsyncTask<Void, Void, String>(){
			@Override
			protected String doInBackground(Void... params) {
				return payInBackground(params);
			}
			
			@Override
			protected void onPostExecute(String result) {
				onPayResult(result);
			}
			
			protected String payInBackground(Void... params) {
				PayTask task = new PayTask(activity);
				String ret = task.pay(payParam, true);
				return ret;
			};
			
			protected void onPayResult(String result) {
				super.onPostExecute(result);
				PayResult payResult = new PayResult(result);
				
				// A status that fails to parse, including a null one, becomes 4000.
				// handlePayResult treats 4000 as a failure because it is not 9000, 8000 or 6001.
				String resultStatus = payResult.getResultStatus();
				PayReultEvent rsaEvent = new PayReultEvent();
				try {
					rsaEvent.code = Integer.parseInt(resultStatus);
				} catch (Exception e) {
					rsaEvent.code = 4000;
				}
				rsaEvent.pay_type = 1;
				Intent rsaIntent = new Intent("action_pay");
				// Limiting the broadcast to this package keeps the result inside the app.
				rsaIntent.setPackage(activity.getPackageName());
				rsaIntent.putExtra("e_pay_result", rsaEvent);
				// handlePayResult reads only event.pay_type; this extra carries the same value
				// alongside it.
				rsaIntent.putExtra("e_pay_type", 1);
				activity.sendBroadcast(rsaIntent);
				
			};
		}.execute();
	}
	
	
	/**
	 * Pays the request's params by Alipay; the result, heard once on "action_pay", goes to listener.
	 */
	public static void payByAlipay(final Activity activity, PaymentRequest request, final PayResultListener listener) {
		// The receiver is registered before the payment starts so the broadcast cannot arrive
		// first, and it unregisters itself on its first delivery, so each call hears one result.
		activity.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				activity.unregisterReceiver(this);
				handlePayResult(context, intent, false, false, listener);
			}
		}, new IntentFilter("action_pay"));
		PaymentRequest.PaymentParams p = request.params;
		// Builds the Alipay order string as key="value" pairs joined by &; price fills total_fee
		// and paymentChannel fills it_b_pay.
		payByAlipay(activity, "partner=\"" + p.partner + "\"&seller_id=\"" + p.sellerId + "\"&out_trade_no=\""
				+ p.outTradeNo + "\"&subject=\"" + p.subject + "\"&body=\"" + p.body + "\"&total_fee=\"" + p.price
				+ "\"&notify_url=\"" + p.notifyUrl + "\"&service=\"" + p.service + "\"&payment_type=\"" + p.paymentType
				+ "\"&_input_charset=\"" + p.inputCharset + "\"&it_b_pay=\"" + p.paymentChannel + "\"&sign=\"" + p.sign
				+ "\"&sign_type=\"" + p.signType + "\"");
	}
	
	/**
	 * noWeiXin takes priority over everything else. A null intent or a missing event gives no
	 * callback at all. isFromJs passes the raw event to payFinish. Otherwise, for type 1, code
	 * 9000 means success, 8000 means handling and 6001 means canceled, and any other code is a
	 * failure. A type other than 1 or 2 gives no callback.
	 */
	public static void handlePayResult(Context context, Intent result, boolean noWeiXin, boolean isFromJs, PayResultListener listener) {
		if (noWeiXin) {
			listener.noWeiXin();
		} else {
			if (result != null) {
				PayReultEvent event = (PayReultEvent) result.getSerializableExtra("e_pay_result");
				if (event != null) {
					if (isFromJs) {
						listener.payFinish(event);
					} else {
						int payType = event.pay_type;
						if (payType == 1) {
							if (event.code == 9000) {
								// 成功
								listener.paySuccess(event);
								
							} else if (event.code == 8000) {
								// 待确认
								listener.payHandling(event);
							} else if (event.code == 6001) {
								// 取消
								listener.payCanceled(event);
							} else {
								// 失败
								listener.payFailed(event);
							}
						} else if (payType == 2) {
							// For type 2, code 0 is success and -2 is canceled; any other code is
							// a failure.
							if (event.code == 0) {
								// 成功
								listener.paySuccess(event);
							} else if (event.code == -2) {
								// 取消
								listener.payCanceled(event);
							} else {
								// 失败
								listener.payFailed(event);
							}
						}
					}
				}
			}
		}
	}
	
	
	/**
	 * A null or empty mes is stored as "", so ("1", null) gives {"status":"1","mes":""}. An
	 * exception from put is printed, and whatever was added so far is returned.
	 */
	public static String buildResultJson(String status, String mes) {
		JSONObject json = new JSONObject();
		try {
			json.put("status", status);
			json.put("mes", TextUtils.isEmpty(mes) ? "" : mes);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return json.toString();
	}
	
}
