/*
 * Sends one user's checkup requests and keeps the local reminder alarms in step with the replies.
 * Each of the three requests is sent only when a request factory exists and the user id is not 0.
 * Reminder lists from fetchReminders and updateChanjianDate go through scheduleReminders, which
 * converts them to milliseconds, keeps only future ones, hands them to AlarmService as alarm type
 * 3 and saves them in preferences. updateChanjianDate also refreshes the hospital view and shows
 * loading on the owning HomeFragment.
 */
package unnamed;

import android.os.Bundle;

import com.alibaba.fastjson.JSON;
import com.prinodor.mmbang.R;
import com.prinodor.mmbang.base.BaseActivity;
import com.prinodor.mmbang.base.MyApplication;
import com.prinodor.mmbang.home.chanjian.ChanjianHospitalView;
import com.prinodor.mmbang.nineoclock.AlarmService;
import com.prinodor.mmbang.vo.ChangeChanjianDateVO;
import com.prinodor.mmbang.vo.HomeInfoNew;

import java.util.ArrayList;

import org.json.JSONObject;

public class ChanjianHospitalLogic {

	private BaseActivity activity;

	private ChanjianHospitalView hospitalView;

	private HomeFragment homeFragment;

	private ApiRequestFactory requestFactory;

	public HttpClient2 httpClient;

	public ChanjianHospitalLogic(HomeFragment homeFragment, ChanjianHospitalView chanjianHospitalView) {
		this.homeFragment = homeFragment;
		// The activity is captured once at construction and must be a BaseActivity.
		activity = (BaseActivity) this.homeFragment.getActivity();
		hospitalView =chanjianHospitalView;
		requestFactory = new ApiRequestFactory(activity);
		httpClient = new HttpClient2(activity);
	}

	public void fetchReminders() {
		// A user id of 0 sends no request.
		if (requestFactory != null && MyApplication.getInstance().getUserInfo().user_id != 0) {
			RequestUrl requestInfo = requestFactory.buildUserIdRequest(MyApplication.getInstance().getUserInfo().user_id);
			httpClient.sendRequest(requestInfo, new JsonResultHandler(activity, -1) {

				@Override
				public void onJsonData(JSONObject jsonObject) {
					super.onJsonData(jsonObject);
					try {
						String jsonString = jsonObject.toString();
						ChangeChanjianDateVO result = JSON.parseObject(jsonString, ChangeChanjianDateVO.class);
						if (result != null) {
							// An empty or missing list cancels all type-3 alarms, so old reminders
							// stop; a null parse result changes nothing.
							if (result.remind_list != null && result.remind_list.size() > 0) {
								scheduleReminders(result);
							} else {
								//dismiss previous reminders
								AlarmService.cancelAlarmsOfType(activity, 3);
							}
						}
					} catch (Exception ex) {
						LogUtil.logException("ChanjianHospitalLogic", ex);
					}
				}
			});
		}
	}

	/**
	 * Expects times in seconds and rewrites each remind.time in place to milliseconds. Example:
	 * 1,700,000,000 becomes 1,700,000,000,000 and is kept only if it is after now. An all-past
	 * list starts the service with an empty list.
	 */
	public void scheduleReminders(ChangeChanjianDateVO result) {
		ArrayList<ChangeChanjianDateVO.ChanjianRemind> reminds = new ArrayList<ChangeChanjianDateVO.ChanjianRemind>();
		for (ChangeChanjianDateVO.ChanjianRemind remind : result.remind_list) {
			remind.time = remind.time * 1000;
			if (remind.time > System.currentTimeMillis()) {
				reminds.add(remind);	
			}
		}

		Bundle extras = new Bundle();
		// Under key TRIGGER_AT, which needs ChanjianRemind to be Parcelable.
		extras.putParcelableArrayList("TRIGGER_AT", reminds);
		AlarmService.startAlarmService(activity, 3, extras);

		//Store remind list
		AppPreferences.saveRemindList(activity, JSON.toJSONString(reminds));
	}

	/**
	 * A null listener means the parsed result is dropped.
	 */
	public void fetchChanjianInfo(ChanjianRefreshListener onRefreshChanjianDataEventListener) {
		if (requestFactory != null && MyApplication.getInstance().getUserInfo().user_id != 0) {
			RequestUrl requestInfo = requestFactory.buildUserRequest(MyApplication.getInstance().getUserInfo().user_id);
			httpClient.sendRequest(requestInfo, new JsonResultHandler(activity, -1) {
				@Override
				public void onJsonData(JSONObject jsonObject) {
					super.onJsonData(jsonObject);
					try {
						String jsonString = jsonObject.toString();
						HomeInfoNew.Chanjian result = JSON.parseObject(jsonString, HomeInfoNew.Chanjian.class);
						if (result != null && null != onRefreshChanjianDataEventListener) {
							onRefreshChanjianDataEventListener.onChanjianRefreshed(result);
						}
					} catch (Exception ex) {
						LogUtil.logException("ChanjianHospitalLogic", ex);
					}
				}
			});
		}
	}

	/**
	 * chanjianTimespan is in seconds, as ChanjianCompleteDialog passes it.
	 */
	public void updateChanjianDate(long chanjianTimespan) {
		
		if (requestFactory != null && MyApplication.getInstance().getUserInfo().user_id != 0) {
			RequestUrl requestInfo = requestFactory.buildNewDateRequest(MyApplication.getInstance().getUserInfo().user_id,
					chanjianTimespan);
			httpClient.sendRequest(requestInfo, new JsonResultHandler(activity, -1) {
				@Override
				public void onStart() {
					// Pairs with hideProgressView in onFinish.
					homeFragment.showLoading(R.string.home_loading_msg);
				}

				@Override
				public void onJsonData(JSONObject jsonObject) {
					super.onJsonData(jsonObject);
					try {
						String jsonString = jsonObject.toString();
						ChangeChanjianDateVO result = JSON.parseObject(jsonString, ChangeChanjianDateVO.class);
						// Any non-null result counts as success. Unlike fetchReminders, an empty
						// reminder list here leaves existing alarms in place.
						if (result != null) {
							SafeToast.showToast(activity, "产检时间修改成功~");
							if (result.chanjian != null) {
								hospitalView.initChanjian(result.chanjian);
							}
							//Reschedule reminders
							if (result.remind_list != null && result.remind_list.size() > 0) {
								scheduleReminders(result);
							}
						} else {
							SafeToast.showToast(activity, "产检时间修改失败~");
						}
					} catch (Exception ex) {
						// A parse error or a failure while updating the view shows the same
						// failure toast as a server failure.
						SafeToast.showToast(activity, "产检时间修改失败~");
						LogUtil.logException("ChanjianHospitalLogic", ex);
					}
				}

				@Override
				public void onFailed(JSONObject jsonObject) {
					super.onFailed(jsonObject);
					SafeToast.showToast(activity, "产检时间修改失败~");
				}

				@Override
				public void onError(Exception e) {
					SafeToast.showToast(activity, "产检时间修改失败~");
				}

				@Override
				public void onFinish() {
					homeFragment.hideProgressView();
				}
			});
		}
	}
}
