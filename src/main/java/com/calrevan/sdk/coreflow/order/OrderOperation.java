/*
 * Sends single-order actions to the server and passes the reply to an OrderListener. Each public
 * method puts the order id into RequestParams and calls ApiClient.request on its own endpoint,
 * with an anonymous HttpResponseHandler whose start and finish hooks do nothing. On success the
 * response JSON goes to listener.confirm. On transport failure the error text is shown as a long
 * Toast, but only if EkuApplication.mContext is set. The methods differ in how they treat the
 * response code, and no method here calls OrderListener.close.
 */
package com.calrevan.sdk.coreflow.order;

import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.calrevan.sdk.EkuApplication;
import com.calrevan.sdk.network.ApiClient;
import com.calrevan.sdk.network.HttpResponseHandler;
import com.calrevan.sdk.utils.StringUtils;
import com.loopj.android.http.RequestParams;

public class OrderOperation {
	//倒班治疗确认
	public void confirmNightOrder(long orderId,final OrderListener listener){
		RequestParams params = new RequestParams();
		// The id is sent as a decimal string, so 42 is posted as "42" under the key "orderId".
		params.put("orderId", String.valueOf(orderId));
		ApiClient.request("/order/user_confirm_commit_order.json", params, new HttpResponseHandler() {

			@Override
			public void requestStart() {
			}

			@Override
			public void requestSuccess(int code, JSONObject responseJSON) {
				// confirm runs for every code the server returns, including nonzero ones, so the
				// listener has to check the JSON itself.
				listener.confirm(responseJSON);
			}

			@Override
			public void requestFinish() {
			}

			@Override
			public void requestFailure(int statusCode, String error) {
				// When no application context is set, the failure is dropped without any message.
				if (EkuApplication.mContext!=null) {
					Toast.makeText(EkuApplication.mContext,error, Toast.LENGTH_LONG).show();
				}
			}
		});	
	}
	//倒班治疗关闭
	public void closeOrder(long orderId,final OrderListener listener){
		RequestParams params = new RequestParams();
		// This endpoint takes the id under "id", not "orderId" as the other three methods send it.
		params.put("id", String.valueOf(orderId));
		ApiClient.request("/order/close_night_order.json", params, new HttpResponseHandler() {

			@Override
			public void requestStart() {
			}

			@Override
			public void requestSuccess(int code, JSONObject responseJSON) {
				// Only code 0 reaches the listener, and a null listener is allowed here; any other
				// code is ignored without a message.
				if(code==0&&listener!=null)
				{
					listener.confirm(responseJSON);
				}
				
			}

			@Override
			public void requestFinish() {
			}

			@Override
			public void requestFailure(int statusCode, String error) {
				if (EkuApplication.mContext!=null) {
					Toast.makeText(EkuApplication.mContext,error, Toast.LENGTH_LONG).show();
				}
			}
		});	
	}
	
	// 更换医生
	public void changeDoctor(long orderId,final OrderListener listener){
		RequestParams params = new RequestParams();
		params.put("orderId", String.valueOf(orderId));
		ApiClient.request("/order/appoint_order_change_other_doctors.json", params, new HttpResponseHandler() {

			@Override
			public void requestStart() {
			}

			@Override
			public void requestSuccess(int code, JSONObject responseJSON) {
				listener.confirm(responseJSON);
			}

			@Override
			public void requestFinish() {
			}

			@Override
			public void requestFailure(int statusCode, String error) {
				if (EkuApplication.mContext!=null) {
					Toast.makeText(EkuApplication.mContext,error, Toast.LENGTH_LONG).show();
				}
			}
		});	
	}

	public void stillWaitting(long orderId,final OrderListener listener){
		RequestParams params = new RequestParams();
		params.put("orderId", String.valueOf(orderId));
		ApiClient.request("/order/appoint_order_time_out_continue_to_wait.json", params, new HttpResponseHandler() {

			@Override
			public void requestStart() {
			}

			@Override
			public void requestSuccess(int code, JSONObject responseJSON) {
				// A nonzero code does not reach the listener; the server's message is shown
				// instead.
				if(code==0)
				{
					listener.confirm(responseJSON);
				}
				else
				{
					// The server's text is read from the "_msg" field, and no Toast appears when
					// it is empty or missing.
					String message=responseJSON.getString("_msg");
					if(!StringUtils.isEmpty(message))
					{
						Toast.makeText(EkuApplication.mContext,message, Toast.LENGTH_SHORT).show();
					}
				}
			}

			@Override
			public void requestFinish() {
			}

			@Override
			public void requestFailure(int statusCode, String error) {
				if (EkuApplication.mContext!=null) {
					Toast.makeText(EkuApplication.mContext,error, Toast.LENGTH_LONG).show();
				}
			}
		});	
	}

	/**
	 * Callback that receives the raw response JSON of a successful order action.
	 */
	public interface OrderListener {
		void confirm(JSONObject params);
		void close();
	}
}
