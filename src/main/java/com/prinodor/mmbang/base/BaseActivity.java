/*
 * Base screen that every activity builds on: it tracks page views and time spent, locks
 * orientation, restores the saved user and baby into the shared MyApplication, and can refuse to
 * open a screen that needs a login. On resume, a nonzero home-key timestamp older than 1800
 * seconds may launch a splash ad. Handlers from createHandler turn network replies into calls to
 * overridable callbacks. The class also drives the navigation bar, numbered managed dialogs
 * limited by dialogCount, one loading, empty or error overlay at a time, login and nickname
 * checks, and a draggable debug overlay shown only in debug builds.
 */
package com.prinodor.mmbang.base;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.prinodor.mmbang.R;
import com.prinodor.mmbang.activity.SplahAdActivity;
import com.prinodor.mmbang.activity.SplashActivity;
import com.prinodor.mmbang.debug.DevSettingActivity;
import com.prinodor.mmbang.entity.AdVO;
import com.prinodor.mmbang.login.ActivitySetName;
import com.prinodor.mmbang.utils.LogMetricsUtils;
import com.prinodor.mmbang.vo.BabyItemVO;
import com.prinodor.mmbang.vo.BaseResult;
import com.prinodor.mmbang.vo.UserInfoVO;
import com.prinodor.mmbang.widget.DesktopLayout;
import com.prinodor.mmbang.widget.SpmProgressBar;
import com.prinodor.mmbang.widget.pulltorefreshview.PullListView;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.ColorUtil;
import unnamed.ActivityStack;
import unnamed.AppConfig2;
import unnamed.NurseDialogUtil;
import unnamed.DensityUtil;
import unnamed.Logger;
import unnamed.LoginHelper;
import unnamed.AppPreferences;
import unnamed.ErrorReporter;
import unnamed.StringUtil;
import unnamed.ToastUtils;

/**
 * Subclasses override the empty hooks (onResult2, onErrorCode, reload, onListIdle, requiresLogin
 * and others) and call the show and hide helpers. The dialog and popup dismiss listeners are
 * implemented here so the class can keep its own counters up to date.
 */
public class BaseActivity extends FragmentActivity implements
		DialogInterface.OnClickListener, DialogInterface.OnDismissListener, PopupWindow.OnDismissListener {

	/**
	 * Both request codes are mutable statics, so an assignment anywhere changes them for every
	 * screen.
	 */
	public static int REQUEST_CODE_LOGIN = 101;
	public static int REQUEST_CODE_ALT = 102;
	/**
	 * Result codes a flow screen returns when it ends in success; their callers test RESULT_OK
	 * (request 10011, 1001), so each is RESULT_OK.
	 */
	protected int finishResultCode = RESULT_OK;
	protected int loginResultCode = RESULT_OK;
	protected int defaultResultCode = RESULT_OK;
	/**
	 * Stays empty unless a subclass sets it before super.onCreate runs; only then is a page view
	 * tracked. onPause passes it to trackPageStay whether it is empty or not.
	 */
	protected String pageName = "";
	/**
	 * Holds only the handler from the latest createHandler call; onDestroy clears that one
	 * handler's pending messages.
	 */
	private Handler handler;

	/**
	 * Counts open managed dialogs. Every show method opens a dialog only while the count is at
	 * most 1, so no more than two are stacked at once. onDismiss lowers the count.
	 */
	protected int dialogCount = 0;

	/** 当前使用的dialog样式 */
	protected int dialogStyle;
	/** 进度条对话框提示内容 */
	protected String dialogMessage;

	/** 警告对话框标题 */
	protected String dialogTitle;
	/** 警告对话框图标 */
	protected Drawable dialogIcon;
	/** 警告对话框内容 */
	protected CharSequence dialogMessageText;
	/**
	 * Set in onPrepareDialog to the dialog most recently prepared.
	 */
	protected Dialog currentDialog;

	/**
	 * The window's decor view, set in onCreate. Status views use it when no container is given.
	 */
	public ViewGroup rootView;
	
	/** 弹出框的view */
	public PopupWindow popupWindow;

	/**
	 * Assigned in onCreate. Code that runs earlier should call getApp, which falls back to
	 * getApplication.
	 */
	public MyApplication app;

	private View customDialogView;

	/**
	 * Before onCreate sets app, this casts getApplication on each call and returns null if there
	 * is no application yet.
	 */
	public MyApplication getApp() {
		if (app == null) {
			Application application = super.getApplication();
			return application != null ? (MyApplication) application : null;
		}
		return app;
	}

	/**
	 * These listeners are shared by dialog ids 7, 8 and 15. The last show call wins, and
	 * onPrepareDialog rebinds them to whichever dialog it prepares.
	 */
	private DialogInterface.OnClickListener positiveClickListener;
	private DialogInterface.OnClickListener negativeClickListener;
	/**
	 * False by default, which makes onCreate lock the orientation to NOSENSOR. A subclass sets it
	 * to true before super.onCreate to keep sensor rotation.
	 */
	protected boolean portrait;
	/**
	 * Read by dialog ids 3 and 15. Only showCancelableAlertDialog sets it.
	 */
	private boolean dialogCancelable;

	/**
	 * Holds AppConfig2's host URL, read in onCreate. It stays null if that read throws.
	 */
	public String channel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This check runs before anything else, so pageName must already be set by a field
		// initializer or by subclass code placed before super.onCreate.
		if (!TextUtils.isEmpty(pageName)) {
			LogMetricsUtils.trackPageView(pageName);
		}
		if (!portrait) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
		}

		Logger.logInfo("BaseSpmActivity", "onCreate current acitvity is "
				+ this.getClass().getName());
		// Any failure while reading the config is ignored and channel stays null.
		try {
			AppConfig2 mAppConfig = AppConfig2.getInstanceForApp();
			channel = mAppConfig.getHostUrl();
		} catch (Exception e) {
		}
		
		// Listens for the REFERSH_RECVER broadcast, which calls refreshByManualLogin. onDestroy
		// unregisters the receiver, and a failed registration is only logged.
		try {
			IntentFilter mHomeKeyEvent = new IntentFilter();
			mHomeKeyEvent.addAction("REFERSH_RECVER");
			registerReceiver(homeKeyReceiver,mHomeKeyEvent);
		} catch (Exception e) {
			Logger.logException(this.getActivityName(), e);
		}

		rootView = (ViewGroup) getWindow().getDecorView();
		app = (MyApplication) getApplication();
		// Puts back the user and baby that onSaveInstanceState stored, so a recreated process gets
		// its shared login state before the login check below reads it.
		if (savedInstanceState != null) {
			Serializable user = savedInstanceState.getSerializable("user");
			if (user != null) {
				app.userInfo = (UserInfoVO) user;
			}
			Serializable baby = savedInstanceState.getSerializable("baby");
			if (baby != null) {
				app.setCurrentBaby((BabyItemVO) baby);
			}
		}

		// If the screen needs a login and there is none, the login screen opens and this one
		// finishes. onCreate still returns normally, so a subclass's own onCreate code after super
		// keeps running and should check isFinishing.
		if(requiresLogin()&&!isLogin()){
			goLogin();
			finish();
		}
		else{
			// The debug overlay is built only in debug builds when the allow_show_debug preference
			// is true (the default). onResume is what attaches it.
			if(AppConfig2.getInstanceForApp().isDebug()){
				boolean b = AppPreferences.getNickNameFlag(this, "allow_show_debug", true);
				if(b){
				initDesktopLayout();
				initWindowParams();
				}
			}
		}
	}
	
	/**
	 * Set when the object is built and again on every onResume. onPause reports the time since
	 * then as the page stay.
	 */
	private  long pageStartTime = System.currentTimeMillis();

	@Override
	protected void onResume() {
		// Each resume marks this screen as current and pushes it onto ActivityStack. finish and
		// onDestroy remove it.
		ActivityStack.setCurrentActivity(this);
		ActivityStack.push(this);
		super.onResume();
		pageStartTime = System.currentTimeMillis();
		// A nonzero value is a millisecond timestamp stored under click_home_key_time. It is reset
		// to 0 in both branches below, so each stamp is checked only once.
		long mTime = AppPreferences.getLastTime(this, "click_home_key_time");
		if (mTime > 0) {
			// SplashActivity never launches the ad; it only clears the stamp.
			if (this.getClass()!=SplashActivity.class) {
				// Elapsed whole seconds. For example, a stamp 2000000 ms old gives 2000, which is
				// over 1800, so the ad check runs. A stamp 60 seconds old does nothing.
				int mTimeSpan = (int) ((System.currentTimeMillis() - mTime) / 1000);
				Log.i("HomeReceiver", "经过了" + mTimeSpan + "s");
				boolean mNeedToShow = false;
				if (mTimeSpan > 1800) {
					mNeedToShow = true;
				}
				if (mNeedToShow) {
					AdVO mAd = new AdVO();
					// Picks an ad from the saved list. An item with start and end both 0 wins at
					// once. Otherwise, among items whose start–end window contains the current
					// time in epoch seconds, the one with the latest start wins. With now at 1000,
					// windows 900–2000 and 950–1100 give 100 and 50, so 950–1100 is chosen.
					List<AdVO> mAdList = AppPreferences.loadObjectList(this, AdVO.class, "ad_size", "ad");
					if (mAdList != null&&mAdList.size()>0) {
						if (mAdList != null && mAdList.size() > 0) {
							int mSubTime = Integer.MAX_VALUE;
							for (int i = 0; i < mAdList.size(); i++) {
								AdVO mItem = mAdList.get(i);
								if (mItem != null) {
									int current = (int) (System
											.currentTimeMillis() / 1000);
									if (mItem.start == 0 && mItem.end == 0) {
										mAd = mItem;
										break;
									} else if (mItem.start < current
											&& mItem.end > current) {
										if ((current - mItem.start) < mSubTime) {
											mSubTime = current - mItem.start;
											mAd = mItem;
										}
									}
								}
							}
						}
					} else {
						// Used only when there is no saved list. A single stored ad is handed to
						// the application's addAd, and its key is cleared so it is used only once.
						mAd = AppPreferences.loadVo(this, "qidongye_ad_data", AdVO.class);
						if (mAd != null) {
							MyApplication.getInstance().addAd(mAd);
							AppPreferences.saveVo(this, "qidongye_ad_data", null);
						}
					}
					
					// The ad screen opens only when the chosen ad has a non-empty img. If nothing
					// matched, mAd is still the blank AdVO created above.
					if (mAd!=null&&!TextUtils.isEmpty(mAd.img)) {
						startActivity(new Intent(this,SplahAdActivity.class));
					}
				}
				AppPreferences.saveLastTime(this, "click_home_key_time", 0L);
			}else {
				AppPreferences.saveLastTime(this, "click_home_key_time", 0L);
			}

			// Called on every resume that found a nonzero home-key stamp, even if no ad was shown.
			LogMetricsUtils.trackAppEnter();
			
		}
		// Paired with ErrorReporter.onPause in onPause.
		ErrorReporter.onResume(this);
		// addDesktopLayout attaches the overlay at most once per process, because of a static flag
		// in MyApplication.
		if(AppConfig2.getInstanceForApp().isDebug()){
			boolean b = AppPreferences.getNickNameFlag(this, "allow_show_debug", true);
			if(b)
			addDesktopLayout();
		}

	}

	/**
	 * Called when the REFERSH_RECVER broadcast arrives. Subclasses override it to reload after a
	 * login; the default only logs.
	 */
	protected void refreshByManualLogin() {
		Logger.logInfo("BaseActivity", "doRefershByMaualLogin");
	}

	/**
	 * Extra parameters sent with the page-stay metric. Null means none.
	 */
	protected Map<String, Object> getMetricsParams() {
		return null;
	}

	@Override
	protected void onPause() {
		super.onPause();
		ErrorReporter.onPause(this);

		long mTimeSpan = System.currentTimeMillis();
		// The stay time is measured from the latest onResume, so each resume–pause cycle is
		// reported separately.
		LogMetricsUtils.trackPageStay(pageName, getMetricsParams(),
				mTimeSpan - pageStartTime);
	}

	/**
	 * Leaves the stack, unregisters the receiver, and clears queued replies before the platform
	 * tears the screen down.
	 */
	@Override
	protected void onDestroy() {
		removeFromStack();
		Logger.logInfo(this.getClass().getName(), "onDestroy");
		if (homeKeyReceiver != null) {
			try {
				unregisterReceiver(homeKeyReceiver);
			} catch (Exception e) {
				Logger.logException(this.getActivityName(), e);
			}
		}

		// Only the latest handler is cleaned here. Handlers from earlier createHandler calls still
		// skip their messages because of the isFinishing check inside handleMessage.
		if (handler != null) {
			handler.removeMessages(0);
			handler.removeMessages(1);
			handler.removeMessages(3);
			handler = null;
		}

		super.onDestroy();
	}

	public String getActivityName() {
		return this.getClass().getSimpleName();
	}

	/**
	 * type 0, stat 0 and no saved parameters: replies go to onResult2 or onErrorCode, and the
	 * error hooks show their default toasts.
	 */
	public Handler getDefaultHandler() {
		return createHandler(0, 0, null);
	}

	/** The handler that hands a request's answer to onResult2 / onErrorCode. */
	public Handler getResponseHandler() {
		return getDefaultHandler();
	}

	/** Names this screen's requests. */
	public String getRequestTag() {
		return getActivityName();
	}

	/** A fresh parameter bundle for one request; HttpClient2 adds the common params. */
	public Bundle getBaseParams() {
		return new Bundle();
	}

	/**
	 * Passes type as finalDAStat, not as the page type. Any nonzero value stops onLoadError,
	 * onRefreshError and onNetworkError from showing their toasts.
	 */
	public Handler getHandlerWithHint(int type) {
		return createHandler(0, type, null);
	}

	/**
	 * Each call builds a new handler on the calling thread's looper and replaces the handler
	 * field. savedParam chooses the callback family: non-null goes to the WithParam(s) hooks,
	 * which also receive finalDAStat and type.
	 */
	@SuppressLint("HandlerLeak")
	public Handler createHandler(final int type, final int finalDAStat,
			final HashMap<String, Object> savedParam) {
		handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				try {
					getActivityName();
					// A reply that arrives after finish() is dropped, so no callback touches a
					// closing screen.
					if (isFinishing()) {
						Logger.logInfo("BaseSpmActivity",
								"当前activity已销毁，不处理网络响应");
						return;
					}
					Bundle bundle = msg.getData();
					// requestUrl is an int id that identifies which request this reply belongs to.
					// It is passed unchanged to every callback.
					int url = bundle.getInt("requestUrl");
					// what 0 is a result, what 1 goes through onLoadError, what 3 through
					// onNetworkError, and what 5 through onRefreshError. Each error code then
					// reaches the per-request error callback. Any other what value is ignored.
					switch (msg.what) {
					case 0:
						BaseResult vo = null;
						if (bundle.containsKey("vo_value")) {
							vo = (BaseResult) bundle
									.getSerializable("vo_value");
						}
						if (savedParam != null) {
							// hasMore is always false on this path; subclasses that page results
							// must work it out from the result themselves.
							onResultWithParams(vo, url,
									bundle.getString("json_url"),
									bundle.getString("json_result"), false,
									savedParam, finalDAStat, type);
						} else {
							onResult2(vo, url, bundle.getString("json_url"),
									bundle.getString("json_result"), false);
						}
						break;
					case 1:
						onLoadError(finalDAStat, 1);
						if (savedParam != null) {
							onResultWithParam(url, 1,
									savedParam, finalDAStat, type);
						} else {
							onErrorCode(url, 1);
						}
						break;
					case 3:
						onNetworkError(msg, finalDAStat);
						if (savedParam != null) {
							onResultWithParam(url, 3,
									savedParam, finalDAStat, type);
						} else {
							onErrorCode(url, 3);
						}

						break;
					case 5:
						onRefreshError(finalDAStat, 5);
						if (savedParam != null) {
							onResultWithParam(url,
									5, savedParam,
									finalDAStat, type);
						} else {
							onErrorCode(url, 5);
						}
						break;
					default:
						break;
					}
				} catch (Exception e) {
					e.printStackTrace();

					ErrorReporter.reportError(BaseActivity.this, "10008");
				}
			}

		};

		return handler;
	}

	protected void onResultWithParam(int url, int type,
			HashMap<String, Object> savedParam, int finalDAStat, int pageType) {

	}

	protected void onErrorCode(int url, int code) {

	}

	protected void onResultWithParams(BaseResult result, int url,
			String urlString, String jsonResult, boolean hasMore,
			HashMap<String, Object> savedParam, int finalDAStat, int pageType) {

	}

	protected void onResult2(BaseResult result, int url, String urlString,
			String jsonResult, boolean hasMore) {

	}

	public void hideKeyboard() {
		InputMethodManager manager = ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE));
		if (getCurrentFocus() != null) {
			manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
					0);
		}
	}

	/**
	 * 显示键盘
	 */
	public void showKeyboard() {
		InputMethodManager manager = ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE));
		if (getCurrentFocus() != null) {
			manager.showSoftInput(getCurrentFocus(), 0);
		}
	}

	public void showTitle(String newTitle) {
		TextView tv = (TextView) findViewById(R.id.naviTitle);
		if (tv != null) {
			tv.setText(newTitle);
		}

	}

	public void setNaviTitleColor(int colorId) {
		TextView tv = (TextView) findViewById(R.id.naviTitle);
		if (tv != null) {
			tv.setTextColor(colorId);
		}

	}

	public void setNaviTitleClickListener(String title, View.OnClickListener listener) {
		TextView tv = (TextView) findViewById(R.id.naviTitle);
		if (tv != null) {
			tv.setText(title);
			tv.setOnClickListener(listener);
		}

	}

	/**
	 * Shortens the title only when asked. The length is measured with StringUtil.getGbkLength, and
	 * anything over 16 is cut by truncateByBytes to 16 with "..." added. Empty or null titles
	 * leave the bar untouched.
	 */
	public void setTitleTruncated(String newTitle, boolean needTruncate) {
		if (!TextUtils.isEmpty(newTitle)) {
			if (needTruncate) {
				int lengthString = StringUtil.getGbkLength(newTitle);
				if (lengthString > 16) {
					newTitle = StringUtil.truncateByBytes(newTitle, 16) + "...";
				}
			}
			TextView tv = (TextView) findViewById(R.id.naviTitle);
			if (tv != null) {
				tv.setText(newTitle);
			}

		}
	}

	public void onNaviTitleSet(String title) {

	}

	/**
	 * Returns null when the layout has no naviTitle view.
	 */
	public String getNaviTitleText() {
		TextView tv = (TextView) findViewById(R.id.naviTitle);
		if (tv != null) {
			return tv.getText().toString();
		}
		return null;
	}

	public View getNaviTitleView() {
		return findViewById(R.id.naviTitle);
	}

	public View getNaviBarView() {
		return findViewById(R.id.naviBar);
	}

	public void setNaviBarColor(int color) {
		View v = findViewById(R.id.naviBar);
		if (v != null) {
			v.setBackgroundColor(color);
		}

	}

	/**
	 * A resId of zero or less hides the button but keeps its space (INVISIBLE, not GONE).
	 */
	public void setLeftButtonResource(int resId) {
		ImageView iv = (ImageView) findViewById(R.id.leftBtn);
		if (iv != null) {
			if (resId > 0) {
				iv.setImageResource(resId);
				iv.setVisibility(View.VISIBLE);
			} else {
				iv.setVisibility(View.INVISIBLE);
			}
		}
	}

	/**
	 * The pressed state is added before the empty state set because StateListDrawable uses the
	 * first state that matches, and the empty set matches everything. If either id is 0 or less,
	 * the image stays the same, but the button is still made visible.
	 */
	public void setLeftButtonImages(int normalResId, int pressResId) {
		ImageButton btn = (ImageButton) findViewById(R.id.leftBtn);
			if (btn != null) {
				if (normalResId > 0 && pressResId > 0) {
					StateListDrawable drawable = new StateListDrawable();
					drawable.addState(new int[] { android.R.attr.state_pressed },
							getResources().getDrawable(pressResId));
					drawable.addState(new int[] { },
							getResources().getDrawable(normalResId));
					
					btn.setImageDrawable(drawable);

				}
				btn.setVisibility(View.VISIBLE);
			}
	}

	public ImageView getLeftButton() {
		return (ImageView) findViewById(R.id.leftBtn);
	}

	public void setRightButtonEnabled(boolean b) {
		View v = findViewById(R.id.rightBtn);
		if (v != null) {
			v.setEnabled(b);
		}
	}

	/**
	 * Changes only the image. The button's visibility is left as it is.
	 */
	public void setRightButtonImage(int resId) {
		ImageView iv = (ImageView) findViewById(R.id.rightBtn);
		if (iv != null) {
			if (resId > 0) {
				iv.setImageResource(resId);
			}
		}
	}

	public void setRightButtonImageVisible(int resId) {
		ImageView iv = (ImageView) findViewById(R.id.rightBtn);
		if (iv != null) {
			if (resId > 0) {
				iv.setImageResource(resId);
				iv.setVisibility(View.VISIBLE);
			} else {
				iv.setVisibility(View.INVISIBLE);
			}
		}
	}

	public ImageView getRightButton() {
		return (ImageView) findViewById(R.id.rightBtn);
	}

	/**
	 * A Button gets the state drawable as its background, and an ImageButton gets it as its image.
	 * The selected and pressed states both use pressResId.
	 */
	public void setRightButtonImages(int normalResId, int pressResId) {
		View v = findViewById(R.id.rightBtn);
		if (v != null && v instanceof Button) {
			Button btn = (Button) v;
			if (btn != null) {
				if (normalResId > 0 && pressResId > 0) {
					StateListDrawable drawable = new StateListDrawable();
					drawable.addState(new int[] { android.R.attr.state_selected },
							getResources().getDrawable(pressResId));
					drawable.addState(new int[] { android.R.attr.state_pressed },
							getResources().getDrawable(pressResId));
					drawable.addState(new int[] { },
							getResources().getDrawable(normalResId));
					btn.setBackgroundDrawable(drawable);

				}
				btn.setVisibility(View.VISIBLE);
			}
		}else if(v != null && v instanceof ImageButton){
			ImageButton btn = (ImageButton) v;
			if (btn != null) {
				if (normalResId > 0 && pressResId > 0) {
					StateListDrawable drawable = new StateListDrawable();
					drawable.addState(new int[] { android.R.attr.state_selected },
							getResources().getDrawable(pressResId));
					drawable.addState(new int[] { android.R.attr.state_pressed },
							getResources().getDrawable(pressResId));
					drawable.addState(new int[] { },
							getResources().getDrawable(normalResId));
					btn.setImageDrawable(drawable);

				}
				btn.setVisibility(View.VISIBLE);
			}
		}
	}
	/**
	 * The text is applied only when rightBtn is a Button.
	 */
	public void setRightButtonImages(int normalResId, int pressResId, String btText) {
		setRightButtonImages(normalResId, pressResId);
		View v = findViewById(R.id.rightBtn);
		if (v instanceof Button) {
			((Button) v).setText(btText);
		}
	}

	/**
	 * A transparent background is set so only the text shows on the bar.
	 */
	public void setRightButtonText(String btText, int color) {
		View v = findViewById(R.id.rightBtn);
		if (v != null && v instanceof Button) {
			Button btn = (Button) v;
			btn.setVisibility(View.VISIBLE);
			btn.setText(btText);
			btn.setTextColor(color);
			btn.setBackgroundColor(Color.TRANSPARENT);
		}
	}

	public void setRightTextView(String text, int color) {
		View v = findViewById(R.id.rightText);
		if (v != null && v instanceof TextView) {
			TextView btn = (TextView) v;
			btn.setVisibility(View.VISIBLE);
			btn.setText(text);
			btn.setTextColor(color);
		}
	}

	public void setRightTextColor(int color) {
		View v = findViewById(R.id.rightText);
		if (v != null && v instanceof TextView) {
			TextView btn = (TextView) v;
			btn.setVisibility(View.VISIBLE);
			btn.setTextColor(color);
		}
	}

	public void setRightTextVisibility(int visibility) {
		View v = findViewById(R.id.rightText);
		if (v != null && v instanceof TextView) {
			v.setVisibility(visibility);
		}
	}

	public void setTitleDividerVisibility(int visibility) {
		View v = findViewById(R.id.title_divider);
		if (v != null) {
			v.setVisibility(visibility);
		}
	}

	public void setCloseButtonVisibility(int visibility) {
		View v = findViewById(R.id.closeBtn);
		if (v != null) {
			v.setVisibility(visibility);
		}
	}

	public TextView getRightText() {
		View v = findViewById(R.id.rightText);
		if (v != null && v instanceof TextView) {
			return (TextView) v;
		}

		return null;
	}

	public void setRightButtonBackground(int resId, String btText) {
		View v = findViewById(R.id.rightBtn);
		if (v != null && v instanceof Button) {
			Button btn = (Button) v;
			if (btn != null) {
				if (resId > 0) {
					btn.setBackgroundResource(resId);
				}
				btn.setVisibility(View.VISIBLE);
				btn.setText(btText);
			}
		}else if(v != null && v instanceof ImageButton){
			ImageButton btn = (ImageButton) v;
			if (btn != null) {
				if (resId > 0) {
					btn.setImageResource(resId);
					btn.setVisibility(View.VISIBLE);
				} else {
					btn.setVisibility(View.INVISIBLE);
				}
			}
		}
	}

	/**
	 * The layout must contain txtToast, because there is no null check. Counts above 99 show
	 * "...". The grow animation plays only when the badge goes from hidden to visible, not on
	 * every change of count.
	 */
	public void setMessageCount(int count) {
		TextView messageTextView = (TextView) findViewById(R.id.txtToast);
		if (count <= 0) {
			messageTextView.setVisibility(View.INVISIBLE);
		} else {
			if (count > 99) {
				messageTextView.setText("...");
			} else {
				messageTextView.setText("" + count);
			}
			if (messageTextView.getVisibility() == View.INVISIBLE
					|| messageTextView.getVisibility() == View.GONE) {
				messageTextView.setVisibility(View.VISIBLE);
				Animation bigAnimation = AnimationUtils.loadAnimation(this,
						R.anim.to_big);
				messageTextView.startAnimation(bigAnimation);
			}
		}
	}

	public void hideRightButton() {
		View v = findViewById(R.id.rightBtn);
		if (v != null) {
			v.setVisibility(View.INVISIBLE);
		}

	}

	public void setRightButtonVisibility(int visibility) {
		View v = findViewById(R.id.rightBtn);
		if (v != null) {
			v.setVisibility(visibility);
		}

	}

	public void showRightButton() {
		View v = findViewById(R.id.rightBtn);
		if (v != null) {
			v.setVisibility(View.VISIBLE);
		}
	}

	public void onLeftNaviBtnClick(View view) {
		this.finish();
	}

	public void onCloseNaviBtnClick(View view) {
		this.finish();
	}

	public void onRightNaviBtnClick(View view) {

	}

	public void onRightNaviTextClick(View v) {

	}

	/**
	 * Stores the message for onPrepareDialog, then shows managed dialog id type (ids 1, 2 and 4
	 * are progress dialogs). Nothing happens while finishing or when two dialogs are already
	 * counted.
	 */
	public void showProgressDialog(String string, int type) {

		if (!isFinishing()) {

			if (type <= 0 || type >= 5) {
				new IllegalArgumentException("no dialog for style:" + type
						+ " was used by showProgressBar");
			}

			if (string == null || string.trim().length() == 0) {
				new IllegalArgumentException(
						"no resource string for information was used by showProgressBar");
			}
			this.dialogMessage = string;

			if (dialogCount <= 1) {
				showDialog(type);
				dialogCount++;
			}
		}
	}

	public void showLoadingDialog(int type) {
		this.dialogMessage = "请稍候...";
		showProgressDialog(this.dialogMessage, type);
	}

	public void showDefaultLoading() {
		this.dialogMessage = "请稍候...";
		showProgressDialog(this.dialogMessage, 2);
	}

	/**
	 * true selects id 1 and false selects id 2. See createDialog for how each id handles
	 * cancelling.
	 */
	public void showCancelableLoading(boolean b) {
		this.dialogMessage = "请稍候...";
		showProgressDialog(this.dialogMessage, b ? 1
				: 2);
	}

	/**
	 * dialogStyle is the id prepared most recently, so this dismisses that dialog only if it is id
	 * 1 to 4. removeDialog drops the cached instance so the next show builds it again. If that id
	 * was never shown, the exception is swallowed.
	 */
	public void dismissProgressDialog() {
		if (!isFinishing()) {

			if (this.dialogStyle > 0 && this.dialogStyle < 5) {
				try {
					dismissDialog(this.dialogStyle);
					removeDialog(this.dialogStyle);
				} catch (IllegalArgumentException e) {
				}

			}

		}

	}

	@Override
	protected Dialog onCreateDialog(int id) {
		return createDialog(id);
	}

	/**
	 * Built once per id by showDialog and cached after that. The parent is used as context when
	 * this screen is embedded in another activity. Ids without a case return null.
	 */
	protected Dialog createDialog(int type) {
		Dialog d = null;
		switch (type) {
		case 1:
			SpmProgressBar progressDialog =
			new SpmProgressBar(getParent() == null ? this : getParent());
			progressDialog.setIndeterminate(true);
			// Id 1 cannot be cancelled with back. Id 2 can. Id 4 can be cancelled with back but
			// not by touching outside it.
			progressDialog.setCancelable(false);
			d = progressDialog;
			break;
		case 2:
			SpmProgressBar progressDialog2 =
			new SpmProgressBar(getParent() == null ? this : getParent());
			progressDialog2.setIndeterminate(true);
			progressDialog2.setCancelable(true);
			d = progressDialog2;
			break;
		case 3:
			// Id 3 uses dialogMessageText and dialogCancelable as they are at creation.
			// onPrepareDialog doesn't refresh it, so a cached id 3 keeps its first message until
			// it is removed.
			d = NurseDialogUtil.createDialog(getParent() == null ? this : getParent(),
					R.drawable.im_bb,
					!TextUtils.isEmpty(dialogMessageText) ? dialogMessageText.toString() : "",
					dialogCancelable);
			break;
		case 4:
			SpmProgressBar progressDialog4 =

			new SpmProgressBar(getParent() == null ? this : getParent());
			progressDialog4.setIndeterminate(true);
			progressDialog4.setCancelable(true);
			progressDialog4.setCanceledOnTouchOutside(false);
			d = progressDialog4;
			break;
		case 7:
			AlertDialog.Builder neutralBuilder = new AlertDialog.Builder(
					getParent() == null ? this : getParent());
			neutralBuilder.setCancelable(true);
			neutralBuilder.setMessage(dialogMessageText);
			neutralBuilder.setTitle(this.dialogTitle);
			neutralBuilder
					.setNeutralButton(R.string.ok, positiveClickListener);

			if (this.dialogIcon != null)
				neutralBuilder.setIcon(this.dialogIcon);
			d = neutralBuilder.create();
			break;
		case 8:
			AlertDialog.Builder cfmBuilder = new AlertDialog.Builder(
					getParent() == null ? this : getParent());
			cfmBuilder.setCancelable(true);
			if (this.dialogIcon != null)
				cfmBuilder.setIcon(this.dialogIcon);
			cfmBuilder.setMessage(dialogMessageText);
			cfmBuilder.setTitle(this.dialogTitle);
			cfmBuilder
					.setPositiveButton(R.string.goback, positiveClickListener);
			cfmBuilder.setNegativeButton(R.string.cancel,
					negativeClickListener);
			d = cfmBuilder.create();
			break;
		case 14:
			// Id 14 shows customDialogView full screen and closes on an outside touch.
			d = new Dialog(getParent() == null ? this : getParent(),
					R.style.FullScreenDialog);
			d.setContentView(customDialogView);
			d.setCanceledOnTouchOutside(true);
			break;
		case 15:
			AlertDialog.Builder builder = new AlertDialog.Builder(
					getParent() == null ? this : getParent());
			builder.setCancelable(dialogCancelable);
			builder.setMessage(dialogMessageText);
			builder.setTitle(this.dialogTitle);
			builder.setNeutralButton(R.string.ok, positiveClickListener);

			if (this.dialogIcon != null)
				builder.setIcon(this.dialogIcon);
			d = builder.create();
			break;
		default:
			break;
		}
		return d;
	}

	/**
	 * Runs on every showDialog, including a reuse of the cached instance. That is why message,
	 * title and listeners are applied again here and not only in createDialog. Ids 1, 2 and 4 are
	 * cast to ProgressDialog, so SpmProgressBar must be one.
	 */
	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		this.dialogStyle = id;
		currentDialog = dialog;
		switch (id) {
		case 1:
			ProgressDialog progressDialog = (ProgressDialog) dialog;
			progressDialog.setMessage(dialogMessage);
			break;
		case 2:
			ProgressDialog progressDialog2 = (ProgressDialog) dialog;
			progressDialog2.setMessage(dialogMessage);
			break;
		case 4:
			ProgressDialog progressDialog4 = (ProgressDialog) dialog;
			progressDialog4.setMessage(dialogMessage);
			break;
		case 7:
			AlertDialog alertDialog = (AlertDialog) dialog;
			alertDialog.setMessage(dialogMessageText);
			alertDialog.setTitle(this.dialogTitle);
			alertDialog.setButton(DialogInterface.BUTTON_NEUTRAL,
					getString(R.string.ok), positiveClickListener);
			break;
		case 8:
			AlertDialog alertDialog2 = (AlertDialog) dialog;
			alertDialog2.setMessage(dialogMessageText);
			alertDialog2.setTitle(this.dialogTitle);
			alertDialog2.setButton(DialogInterface.BUTTON_POSITIVE,
					getString(R.string.goback), positiveClickListener);
			alertDialog2.setButton(DialogInterface.BUTTON_NEGATIVE,
					getString(R.string.cancel), negativeClickListener);
			break;
		case 14:
			dialog.setContentView(customDialogView);
			break;
		case 15:
			AlertDialog alertDialog15 = (AlertDialog) dialog;
			alertDialog15.setMessage(dialogMessageText);
			alertDialog15.setTitle(this.dialogTitle);
			alertDialog15.setCancelable(dialogCancelable);
			alertDialog15.setButton(DialogInterface.BUTTON_NEUTRAL,
					getString(R.string.ok), positiveClickListener);
			break;
		default:
			break;
		}
		// Every managed dialog reports its dismissal to onDismiss, which keeps dialogCount in
		// step.
		dialog.setOnDismissListener(this);
		super.onPrepareDialog(id, dialog);
	}

	public void showToast(String string) {
		ToastUtils.showToast(this, string);
	}

	protected void showToastResource(int resourceId) {
		ToastUtils.showToastById(this, resourceId);
	}

	/**
	 * If the title or message is null, nothing is stored or shown. The icon may be null.
	 */
	public void showConfirmDialog2(String titleString, Drawable iconDrawable,
			CharSequence messageString,
			DialogInterface.OnClickListener ok_callback,
			DialogInterface.OnClickListener cancel_callback) {
		if (titleString != null && messageString != null) {
			dialogTitle = titleString;
			dialogIcon = iconDrawable;
			dialogMessageText = messageString;
			positiveClickListener = ok_callback;
			negativeClickListener = cancel_callback;

			if (dialogCount <= 1) {
				showDialog(8);
				dialogCount++;
			}
		} else {
			new IllegalArgumentException(
					"titleString, iconDrawable or messageString is null for showConfirmDialog(String "
							+ "titleString, Drawable iconDrawable, String messageString)");
		}
	}

	/**
	 * Throws when the title or message is null, and does nothing while finishing. Shows id 7 with
	 * a single OK button wired to callback.
	 */
	public void showAlertDialog2(String titleString, Drawable iconDrawable,
			CharSequence messageString,
			DialogInterface.OnClickListener callback) {
		if (isFinishing()) {
			return;
		}
		if (titleString == null || messageString == null) {
			throw new IllegalArgumentException(
					"titleString, iconDrawable or messageString is null for showAlertDialog(String "
							+ "titleString, Drawable iconDrawable, String messageString)");
		}
		dialogTitle = titleString;
		dialogIcon = iconDrawable;
		dialogMessageText = messageString;
		positiveClickListener = callback;

		if (dialogCount <= 1) {
			showDialog(7);
			dialogCount++;
		}
	}
	/**
	 * Same as showAlertDialog2, but it uses id 15 and takes its cancelable flag from isCancel.
	 */
	public void showCancelableAlertDialog(String titleString, Drawable iconDrawable,
			CharSequence messageString,boolean isCancel,
			DialogInterface.OnClickListener callback) {
		if (isFinishing()) {
			return;
		}
		if (titleString == null || messageString == null) {
			throw new IllegalArgumentException(
					"titleString, iconDrawable or messageString is null for showAlertDialog(String "
							+ "titleString, Drawable iconDrawable, String messageString)");
		}
		dialogTitle = titleString;
		dialogIcon = iconDrawable;
		dialogMessageText = messageString;
		positiveClickListener = callback;
		dialogCancelable = isCancel;
		if (dialogCount <= 1) {
			showDialog(15);
			dialogCount++;
		}
	}

	/**
	 * The view is kept in customDialogView and attached by both createDialog and onPrepareDialog
	 * for id 14.
	 */
	public void showCustomViewAlertDialog(View customView) {
		if (isFinishing()) {
			return;
		}
		if (customView == null) {
			throw new IllegalArgumentException(
					"customView is null for showAlertDialog(View customView)");
		}
		customDialogView = customView;
		if (dialogCount <= 1) {
			showDialog(14);
			dialogCount++;
		}
	}

	/**
	 * Uses the default title and no icon, and passes on whatever positiveClickListener the last
	 * dialog call left behind.
	 */
	public void showAlertMessage(CharSequence message) {
		if (message != null) {
			this.dialogTitle = getResources().getString(R.string.dialog_title);
			this.dialogIcon = null;
			this.dialogMessageText = message;

			showAlertDialog2(dialogTitle, dialogIcon, dialogMessageText,
					positiveClickListener);
		} else {
			new IllegalArgumentException(
					"titleString, iconDrawable or messageString is null for showAlertDialog(String "
							+ "titleString, Drawable iconDrawable, String messageString)");
		}
	}

	/**
	 * Registered by setListView. The load and refresh error hooks stop its spinners.
	 */
	private PullListView listView;
	public boolean isScrollIdle = true;

	/**
	 * Replaces any scroll listener the list already had. State 0 is AbsListView's idle state, and
	 * that is when onListIdle runs.
	 */
	public void setListView(PullListView lv) {
		listView = lv;
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollState == 0) {
					isScrollIdle = true;
					onListIdle();
				} else {
					isScrollIdle = false;
				}

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});
	}

	protected void onListIdle() {

	}

	/** Loads the screen's data again; screens with reloadable content override it. */
	protected void reload() {
	}

	/**
	 * Dismisses the progress dialog and stops the list's load-more and refresh. The toast, whose
	 * text depends on code, appears only when type is 0.
	 */
	public void onLoadError(int type, int code) {
		dismissProgressDialog();
		if (type == 0) {// default
			showToast(ColorUtil.getErrorTextByCode(this, code));
		}
		if (listView != null) {
			listView.stopLoadMore();
			listView.stopRefresh();
		}
	}

	public void onRefreshError(int type, int code) {
		dismissProgressDialog();
		if (type == 0) {// default
			showToast(ColorUtil.getErrorTextByCode(this, code));
		}
		if (listView != null) {
			listView.stopLoadMore();
			listView.stopRefresh();
		}
	}

	/**
	 * Unlike the other two error hooks, this one does not dismiss the progress dialog or stop the
	 * list.
	 */
	protected void onNetworkError(Message msg, int type) {
		if (type == 0) {
			showToastResource(R.string.error_network_fail);
		}
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {

	}

	/**
	 * Every managed dialog is wired here by onPrepareDialog, including ones closed by
	 * dismissProgressDialog.
	 */
	@Override
	public void onDismiss(DialogInterface dialog) {
		dialogCount--;
	}

	public void showCustomToast(View layout) {
		Toast toast = new Toast(getApplicationContext());
		toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
		toast.setDuration(Toast.LENGTH_LONG);
		toast.setView(layout);
		toast.show();
	}

	public void showToastView(View layout, int duration) {
		Toast toast = new Toast(getApplicationContext());
		toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
		toast.setDuration(duration);
		toast.setView(layout);
		toast.show();
	}

	/**
	 * menuNormal and menuClick, when non-null, must be at least as long as menuTitles. Each row is
	 * tagged with its index and, under R.id.tag_first, its title so the shared listener can tell
	 * rows apart. The last row's divider is hidden.
	 */
	public void showPopupMenu(View showHere, int offset, String[] menuTitles,
			int[] menuNormal, int[] menuClick, View.OnClickListener listener) {
		popupWindow = new PopupWindow(this);
		LinearLayout menuLayout = new LinearLayout(this);
		menuLayout.setOrientation(LinearLayout.VERTICAL);
		int length = menuTitles.length;
		for (int i = 0; i < length; i++) {
			View itemView = getLayoutInflater().inflate(
					R.layout.item_popup_menu, null);
			ImageView thumb = (ImageView) itemView.findViewById(R.id.thumb);
			if (menuNormal == null && menuClick == null) {
				thumb.setVisibility(View.GONE);
			} else {
				StateListDrawable drawable = new StateListDrawable();
				if (menuClick != null) {
					drawable.addState(new int[] { android.R.attr.state_pressed },
							getResources().getDrawable(menuClick[i]));
				}
				if (menuNormal != null) {
					drawable.addState(new int[] { },
							getResources().getDrawable(menuNormal[i]));
				}
				thumb.setBackgroundDrawable(drawable);
			}
			TextView txtTitle = (TextView) itemView.findViewById(R.id.title);
			txtTitle.setText(menuTitles[i]);
			itemView.setOnClickListener(listener);
			itemView.setTag(i);
			itemView.setTag(R.id.tag_first, menuTitles[i]);
			menuLayout.addView(itemView);
			if (i == length - 1) {
				itemView.findViewById(R.id.line).setVisibility(View.GONE);
			}
		}

		menuLayout.setGravity(Gravity.CENTER);
		menuLayout.setBackgroundResource(R.drawable.menu_background);
		popupWindow.setBackgroundDrawable(new ColorDrawable(0));
		menuLayout.setLayoutParams(new ViewGroup.LayoutParams(-2, -2));
		popupWindow.setAnimationStyle(R.style.AnimationFade);
		// 重新设置宽高
		int popWidth = DensityUtil.dip2px(this, 146);
		// The width is fixed at 146 dp, and the height is 40 dp per row plus 20, so three rows
		// give 140 dp. The x offset -(popWidth)+offset moves the menu left by its own width from
		// the anchor's left edge.
		popupWindow.setWidth(popWidth);
		popupWindow.setHeight(DensityUtil.dip2px(this, length * 40 + 20));
		popupWindow.setContentView(menuLayout);
		popupWindow.setOutsideTouchable(false);
		popupWindow.setFocusable(true);
		popupWindow.setOnDismissListener(this);
		// 设置菜单显示的位置
		if (!popupWindow.isShowing()) {
			Rect frame = new Rect();
			getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
			popupWindow.showAsDropDown(showHere, -(popWidth) + offset, 0);

		}
		popupWindow.update();
	}

	public void dismissPopupMenu() {
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
	}

	/**
	 * Logged in means the shared user exists and has a user_id above 0.
	 */
	public boolean isLogin() {
		UserInfoVO info = getApp().getUserInfo();
		if (info != null && info.user_id > 0l) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * True only when the stored session id and key are both non-empty. The preference getters must
	 * not return null.
	 */
	public boolean hasSession() {
		String sessionId = AppPreferences.getSessionId(getApp());
		String sessionKey = AppPreferences.getSessionKey(getApp());

		int sessionIdLength = sessionId.length();
		int sessionKeyLength = sessionKey.length();
		if (sessionIdLength > 0 && sessionKeyLength > 0) {
			return true;
		}
		return false;
	}

	/** return true means already login */
	public boolean checkLogin() {
		// Also returns true when not logged in but already finishing, without opening the login
		// screen.
		if (!isLogin() && !isFinishing()) {
			goLogin();
			return false;
		} else {
			return true;
		}
	}

	public boolean checkLoginWithDialog(final int requestCode) {
		// Returns false at once; the answer from login arrives later in onActivityResult under
		// requestCode.
		if (!isLogin() && !isFinishing()) {
			// 当前是未登录状态

			new AlertDialog.Builder(this).setMessage("登录后才能使用这个功能哦~")
					.setPositiveButton("登录", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							goLoginForResult(requestCode);
							dialog.dismiss();
						}
					}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}).setCancelable(true).create().show();
			return false;
		} else {
			return true;
		}
	}

	public boolean checkNicknameWithDialog() {
		if (!hasNickname() && !isFinishing()) {
			// Returns false and opens a dialog whose confirm button starts name setup with request
			// code 1004.
			new AlertDialog.Builder(this).setMessage("设置昵称后才能使用这个功能哦~")
					.setPositiveButton("去设置", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							goSetName();
							dialog.dismiss();
						}
					}).setNegativeButton("取消", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}).setCancelable(true).create().show();
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Needs a logged-in user with a non-empty user_name.
	 */
	public boolean hasNickname() {
		UserInfoVO info = getApp().getUserInfo();
		if (info != null && info.user_id > 0l && info.user_name != null
				&& !info.user_name.equals("")) {
			return true;
		} else {
			return false;
		}

	}

		public void onLoginClick(View view) {
			goLogin();
		}

		public void goLogin() {
			LoginHelper.goLogin(this, null);
		}

		public void goLoginForResult(int requestCode) {
			LoginHelper.goLoginForResult(this, requestCode);
		}

		public void goLoginDirectly() {
			LoginHelper.goLoginDirectly(this);
		}

		public void startLoginForResult(int requestCode) {
			LoginHelper.goLoginForResult(this, requestCode);
		}

		public void goSetName() {
			ActivitySetName.startForResult(this, 1004);
		}
	
		/**
		 * This is PopupWindow's callback (the popup menu registers this class), not the dialog
		 * one. It forwards to the onDialogDismissed hook.
		 */
		@Override
		public void onDismiss() {
			onDialogDismissed();
		}
		protected void onDialogDismissed() {
			
		}

		/**
		 * At most one of the three flags is true, because each show method first calls
		 * hideAllStatusViews.
		 */
		private boolean loadingViewShowing;
		private boolean emptyViewShowing;
		private boolean errorViewShowing;
		protected View loadingView;
		private View errorView;
		private View emptyView;
		protected ViewGroup loadingViewParent;
		protected ViewGroup errorViewParent;
		private ViewGroup emptyViewParent;

		/**
		 * 设置标题栏中间的图标指示
		 */
		public void setIconIndicator(int resId) {
			ImageView mIconInd = (ImageView) findViewById(R.id.icon_ind);
			if (mIconInd != null) {
				mIconInd.setImageResource(resId);
			}
			
		}
		
		/**
		 * 设置标题栏中间的图标指示，并显示该地图标
		 * @param resId 图片资源
		 */
		public void showIconIndicator(int resId) {
			ImageView mIconInd = (ImageView) findViewById(R.id.icon_ind);
			if (mIconInd != null) {
				mIconInd.setVisibility(View.VISIBLE);
				mIconInd.setImageResource(resId);
			}
			
		}

		/**
		 * 标题栏中间的图标被点击时函数响应
		 * @param view
		 */
		public void onTitleNaviBtnClick(View view) {
		}
		
		/**
		 * 设置标题栏中间的按钮指示被点击事件的监听器
		 */
		public void setIconIndicatorClick(int resId, View.OnClickListener listener) {
			ImageView mIconInd = (ImageView) findViewById(R.id.icon_ind);
			if (mIconInd != null) {
				mIconInd.setVisibility(View.VISIBLE);
				mIconInd.setImageResource(resId);
				mIconInd.setOnClickListener(listener);
			}
		}
		
	
		/**
		 * Writes the values that onCreate reads back under the keys "user" and "baby". app must
		 * already be set, which onCreate does.
		 */
		@Override
		protected void onSaveInstanceState(Bundle outState) {
			super.onSaveInstanceState(outState);
			outState.putSerializable("user", app.userInfo);
			outState.putSerializable("baby", app.getCurrentBaby());

		}

		public void showNoDataTip() {
			String tip = getString(R.string.o2o_nodata_tip);
			showEmptyView(rootView, tip);
		}
		public void showTip(String tip) {
			showEmptyView(rootView, tip);
		}

		public void showNoDataTipIn(ViewGroup container) {
			String tip = getString(R.string.o2o_nodata_tip);
			showEmptyView(container, tip);
		}

		/**
		 * Ignored while finishing or while an empty view is already showing, so a new tip shows
		 * only after hideEmptyView. A null container means rootView.
		 */
		public void showEmptyView(ViewGroup container, String tipStr) {
			if (this.isFinishing() || emptyViewShowing) {
				return;
			}
			hideAllStatusViews();

			emptyViewShowing = true;
			if (container == null) {
				container = rootView;
			}
			emptyView = ColorUtil.showNoData(container, tipStr, null);

			emptyViewParent = container;

		}

		/**
		 * When the parent is neither a RelativeLayout nor a FrameLayout, every hidden child of
		 * that parent is made visible again, including children a subclass hid on purpose.
		 */
		public void hideEmptyView() {
			if (emptyViewShowing) {
				emptyViewShowing = false;
				if (emptyViewParent == null) {
					rootView.removeView(emptyView);
				} else {
					emptyViewParent.removeView(emptyView);
					if (!loadingViewShowing && !emptyViewShowing
							&& !errorViewShowing) {
						if (emptyViewParent instanceof RelativeLayout
								|| emptyViewParent instanceof FrameLayout) {

						} else {
							for (int i = 0; i < emptyViewParent.getChildCount(); i++) {
								View childView = emptyViewParent.getChildAt(i);
								if (childView.getVisibility()!=View.VISIBLE) {
									childView.setVisibility(View.VISIBLE);
								}
							}
						}

					}
				}
			}
		}

		/**
		 * Shows the retry tip over the whole window. listener receives clicks on the error view.
		 */
		public void showErrorView(View.OnClickListener listener) {
			String retryTip = ColorUtil.getRetryTip(this);
			showErrorViewWithTip(rootView, retryTip, listener);
		}

		public void showErrorViewIn(ViewGroup container, View.OnClickListener listener) {
			String retryTip = ColorUtil.getRetryTip(this);
			showErrorViewWithTip(container, retryTip, listener);
		}

		/**
		 * Ignored while finishing or while an error view is already showing. A null container
		 * means rootView.
		 */
		public void showErrorViewWithTip(ViewGroup container, String tipStr,
				View.OnClickListener listener) {
			if (this.isFinishing() || errorViewShowing) {
				return;
			}
			hideAllStatusViews();

			errorViewShowing = true;
			if (container == null) {
				container = rootView;
			}
			errorView = ColorUtil.showNetworkError(container, tipStr, listener);

			errorViewParent = container;
		}

		public void hideErrorView() {
			if (errorViewShowing) {
				errorViewShowing = false;
				if (errorViewParent == null) {
					rootView.removeView(errorView);
				} else {
					errorViewParent.removeView(errorView);
					if (!loadingViewShowing && !emptyViewShowing
							&& !errorViewShowing) {
						if (errorViewParent instanceof RelativeLayout
								|| errorViewParent instanceof FrameLayout) {

						} else {
							for (int i = 0; i < errorViewParent.getChildCount(); i++) {
								View childView = errorViewParent.getChildAt(i);
								if (childView.getVisibility()!=View.VISIBLE) {
									childView.setVisibility(View.VISIBLE);
								}
							}
						}

					}
				}
			}
		}

		public void showLoading() {
			String tipStr = getString(R.string.o2o_load_tip);
			showLoadingWithTip(rootView, tipStr);
		}

		public void showLoadingIn(ViewGroup container) {
			String tipStr = getString(R.string.o2o_load_tip);
			showLoadingWithTip(container, tipStr);
		}

		public void showLoadingWithTip(ViewGroup container, String tipStr) {
			showLoadingView(container, tipStr, null);
		}

		/**
		 * hintStr is not used. Ignored while finishing or while loading is already showing. A null
		 * container means rootView.
		 */
		public void showLoadingView(ViewGroup container, String tipStr,
				String hintStr) {
			if (this.isFinishing() || loadingViewShowing) {
				return;
			}
			hideAllStatusViews();

			loadingViewShowing = true;
			if (container == null) {
				container = rootView;
			}
			loadingView = ColorUtil.showLoading(container, tipStr, null);

			loadingViewParent = container;
		}

		/**
		 * Same child-visibility step as hideEmptyView, applied to the parent the loading view was
		 * added to.
		 */
		public void hideLoadingView() {
			if (loadingViewShowing) {
				loadingViewShowing = false;
				if (loadingViewParent == null) {
					rootView.removeView(loadingView);
				} else {
					loadingViewParent.removeView(loadingView);
					if (!loadingViewShowing && !emptyViewShowing
							&& !errorViewShowing) {
						
						if (loadingViewParent instanceof RelativeLayout
								|| loadingViewParent instanceof FrameLayout) {

						} else {
							for (int i = 0; i < loadingViewParent.getChildCount(); i++) {
								View childView = loadingViewParent.getChildAt(i);
								if (childView.getVisibility()!=View.VISIBLE) {
									childView.setVisibility(View.VISIBLE);
								}
							}
						}

					}
				}
			}
		}
		
		/**
		 * A view counts as showing only while it still has a parent, so views already removed some
		 * other way are skipped.
		 */
		public void hideAllStatusViews(){
			if (emptyView!=null&&emptyView.getParent()!=null) {
				hideEmptyView();
			}
			if (errorView!=null&&errorView.getParent()!=null) {
				hideErrorView();
			}
			if (loadingView!=null&&loadingView.getParent()!=null) {
				hideLoadingView();
			}
			
		}
	
		protected boolean requiresLogin() {
			return false;
		}
		
		/**
		 * Leaves ActivityStack as soon as finish is called, not only when onDestroy runs later.
		 */
		@Override
		public void finish() {
			removeFromStack();
			super.finish();
		}
		
		private void removeFromStack(){
			ActivityStack.remove(this);
		}
		
		private DesktopLayout desktopLayout;

		// Floating debug entry that can be dragged around the screen
		private void initDesktopLayout() {
			// The touch handler records where the finger landed inside the overlay and moves the
			// window so that point stays under the finger. With raw (300, 500), windowTop 50 and a
			// down point of (20, 10), the window goes to x 280, y 440.
			desktopLayout = new DesktopLayout(this);
			desktopLayout.setOnTouchListener(new View.OnTouchListener() {
				float touchDownX;
				float touchDownY;

				public boolean onTouch(View v, MotionEvent event) {
					rawTouchX = event.getRawX();
					rawTouchY = event.getRawY() - windowTop;
					Log.i("startP", "startX" + touchDownX + "====startY"
							+ touchDownY);
					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						touchDownX = event.getX();
						touchDownY = event.getY();
						Log.i("startP", "startX" + touchDownX + "====startY"
								+ touchDownY);
						long touchTimeSpan = System.currentTimeMillis()
								- lastTouchTime;
						lastTouchTime = System.currentTimeMillis();
						break;

					case MotionEvent.ACTION_MOVE:
						windowLayoutParams.x = (int) (rawTouchX - touchDownX);
						windowLayoutParams.y = (int) (rawTouchY - touchDownY);
						windowManager.updateViewLayout(v, windowLayoutParams);
						break;

					case MotionEvent.ACTION_UP:
						windowLayoutParams.x = (int) (rawTouchX - touchDownX);
						windowLayoutParams.y = (int) (rawTouchY - touchDownY);
						windowManager.updateViewLayout(v, windowLayoutParams);
						touchDownY = 0;
						touchDownX = 0;
						break;
					}
					return true;
				}
			});
			// Opens the developer settings screen, clearing any screens above an existing copy of
			// it.
			TextView button = (TextView) desktopLayout.findViewById(R.id.button);
            button.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View view) {
					Intent intent = new Intent(BaseActivity.this,DevSettingActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
				}
			});
		}

		private WindowManager windowManager;
		private WindowManager.LayoutParams windowLayoutParams;
		
		/**
		 * Records the top of the visible frame. The drag code subtracts it from raw y.
		 */
		@Override
		public void onWindowFocusChanged(boolean hasFocus) {
			super.onWindowFocusChanged(hasFocus);
			Rect rect = new Rect();
			getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
			windowTop = rect.top;
			Log.i("top",windowTop+"");
		}
		private long lastTouchTime;
		float rawTouchX;
		float rawTouchY;
		int windowTop;
		/**
		 * The static flag allows the overlay to be attached once per process. It has no effect
		 * when onCreate skipped building the overlay.
		 */
		private void addDesktopLayout() {
			if (!MyApplication.isDebugFlagW) {
				if (desktopLayout != null) {
					windowManager.addView(desktopLayout, windowLayoutParams);
					MyApplication.isDebugFlagW = true;
				}
			}
		}

		/**
		 * TYPE_SYSTEM_ALERT puts the overlay above other windows and needs the system alert window
		 * permission. FLAG_NOT_FOCUSABLE keeps key input with the activity below.
		 */
		private void initWindowParams() {
			windowManager = (WindowManager) getApplicationContext()
					.getSystemService(WINDOW_SERVICE);
			windowLayoutParams = new WindowManager.LayoutParams();
			windowLayoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
			windowLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
			windowLayoutParams.format = 1;
			windowLayoutParams.gravity = Gravity.CENTER_HORIZONTAL|Gravity.TOP;
			windowLayoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
			windowLayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		}
		/**
		 * Registered in onCreate for the REFERSH_RECVER action. Each such broadcast calls
		 * refreshByManualLogin on this screen.
		 */
		private BroadcastReceiver homeKeyReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (null!=intent&&intent.getAction().equals("REFERSH_RECVER")) {
                	refreshByManualLogin();
				}
            }
        };
	
}
