/*
 * Bridges a WebView page and the native app: the page calls the public methods through the
 * "toolbox" JavaScript interface, and the class answers by queuing "javascript:" URLs on
 * mainHandler, which loads them into the WebView. Requests that finish later, such as login,
 * hospital or address picking and account activation, are stored in pendingCallbacks under an
 * action id built from the method name and the current time. They are answered when a matching
 * CallbackJsEvent arrives over EventBus, when the host calls resumePendingCallbacks, or, for
 * native-initiated calls with a listener, after a 50 ms timeout. FullscreenChromeClient handles
 * full-screen video, page progress and file choosers, while the sharing, upload, payment,
 * step-counter and reminder requests all report back through evaluateCallback. The host should
 * call releaseResources or cleanupCallbacks when the page goes away, so that the pay receiver, the
 * EventBus subscriber and any running upload are released.
 */
package com.prinodor.mmbang.utils;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.webkit.ConsoleMessage;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import cn.sharesdk.sina.weibo.SinaWeibo;

import com.maa.android.agent.instrumentation.Instrumented;
import com.albetor.sdk.instrumentation.WebviewInstrumentation;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.prinodor.mmbang.R;
import com.prinodor.mmbang.activity.CreateTopicActivity;
import com.prinodor.mmbang.activity.HospitalListTabActivity;
import com.prinodor.mmbang.activity.MainActivity;
import com.prinodor.mmbang.adapter.JSToolBoxInterface;
import com.prinodor.mmbang.antenatal.ActivitySelectPhoto;
import com.prinodor.mmbang.antenatal.PickPhotoUtil;
import com.prinodor.mmbang.bang.activity.BangItemListActivityNew;
import com.prinodor.mmbang.base.BaseActivity;
import com.prinodor.mmbang.base.BaseBDLocationActivity;
import com.prinodor.mmbang.base.BaseConst;
import com.prinodor.mmbang.base.MyApplication;
import com.prinodor.mmbang.common.UrlCtrlUtil;
import com.prinodor.mmbang.db.module.PedoRecord;
import com.prinodor.mmbang.db.utils.PedoRecordUtils;
import com.prinodor.mmbang.login.ActivityBindPhone;
import com.prinodor.mmbang.login.ActivitySetName;
import com.prinodor.mmbang.nineoclock.AlarmService;
import com.prinodor.mmbang.pay.PayReultEvent;
import com.prinodor.mmbang.recipe.vo.VOAddress;
import com.prinodor.mmbang.test.MMBShareResult;
import com.prinodor.mmbang.test.MMBShareType;
import com.prinodor.mmbang.sdk.share.ShareSDKParam;
import com.prinodor.mmbang.topiclist.AggregationTopicListActivity;
import com.prinodor.mmbang.user.address.RecipientAddressActivity;
import com.prinodor.mmbang.vo.BaseVO;
import com.prinodor.mmbang.vo.CallbackJsEvent;
import com.prinodor.mmbang.vo.ChanjianDeleteCompletedEvent;
import com.prinodor.mmbang.vo.ChanjianPayCompletedEvent;
import com.prinodor.mmbang.vo.OnChangeNickNameColorEvent;
import com.prinodor.mmbang.vo.PayInfo;
import com.prinodor.mmbang.vo.ShareParam;
import com.prinodor.mmbang.widget.AndroidBug5497Workaround;
import com.prinodor.mmbang.widget.CustomDialogTools;

import java.io.File;
import java.io.IOException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ToolBoxJsHandler;
import unnamed.JsonResultHandler;
import unnamed.FileTask;
import unnamed.HttpClient2;
import unnamed.ParamsEngine;
import unnamed.WebViewCallback;
import unnamed.MultipartRequest;
import unnamed.PayResultAdapter;
import unnamed.PayManager;
import unnamed.StepCounterManager;
import unnamed.PedometerService;
import unnamed.StepInfo;
import unnamed.PushDialogController;
import unnamed.AddressLocation;
import unnamed.ExtraOpItem;
import unnamed.ExtraOpItems;
import unnamed.ShareHelper;
import unnamed.ShareClickListener;
import unnamed.ShareEventListener;
import unnamed.ShareMetrics;
import unnamed.ShareEngine;
import unnamed.CacheUtils;
import unnamed.CheckinAlarm;
import unnamed.JsonUtils;
import unnamed.StepCounterUtils;
import unnamed.LogUtil;
import unnamed.LoginLauncher;
import unnamed.PackageUtils;
import unnamed.AppPreferences;
import unnamed.StringUtil;
import unnamed.SafeToast;
import unnamed.TitleBarHelper;

@SuppressLint({ "HandlerLeak", "JavascriptInterface", "NewApi" })
@Instrumented
public class JSToolBoxHelps extends ToolBoxJsHandler {
	private ShareEngine shareManager;
	private BaseActivity activity;
	private WebView webView;
	// Both values are re-read from MyApplication just before each use, so they only cache the last
	// read; a value of 0 or below is treated as unknown and is left out of the JSON sent to the
	// page.
	private double longitude, latitude;
	private View fullscreenView = null;
	// Set once, to the first non-zero WebView height seen by the layout listener; later layouts
	// compare against it to guess whether the soft keyboard is open.
	private int initialViewHeight;
	// Kept current by the global layout listener and read by showSoftInput, so that a toggle only
	// happens when the wanted keyboard state differs from this one.
	private boolean keyboardShown;
	private ProgressBar progressBar;
	// Only one download prompt exists at a time; showDownloadConfirm dismisses the previous one
	// before it builds a new one.
	private AlertDialog downloadDialog;
	// Held so that releaseResources can cancel an upload that has not finished yet.
	private MultipartRequest<String> uploadTask;
	
	private WebChromeClient chromeClient;

	@SuppressLint("SetJavaScriptEnabled")
	public JSToolBoxHelps(BaseActivity activity, WebView webview) {
		super(activity);
		this.webView = webview;
		if (Build.VERSION.SDK_INT >= 11) { // 移除系统注入的 searchBoxJavaBridge_ 接口
			webview.removeJavascriptInterface("searchBoxJavaBridge_");
		}
		this.activity = activity;
		shareManager = new ShareEngine(this.activity);
		
		if (Build.VERSION.SDK_INT >= 17) {
			webView.getSettings().setMediaPlaybackRequiresUserGesture(false); //允许自动播放媒体
		}
		
		// Focus the WebView up front, including in touch mode, so that the page's input fields can
		// take focus.
		webview.requestFocus();
		webview.requestFocusFromTouch();
		// Exposes a JSToolBoxInterface wrapping this object to page scripts under the global name
		// "toolbox"; the page reaches every bridge method through it.
		webview.addJavascriptInterface(new JSToolBoxInterface(this), "toolbox");
		// The same client serves full-screen video, the progress bar, console logging and both
		// generations of file chooser callbacks.
		chromeClient = new FullscreenChromeClient();
		webview.setWebChromeClient(chromeClient);
		// 可以下载
		webview.setDownloadListener(new DownloadListener() {
			@Override
			public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
				// Every download link the page opens becomes a confirmation dialog; the file is
				// then handed to an external viewer rather than fetched by the app.
				showDownloadConfirm(url, contentDisposition);
			}
		});
		
		webView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                // The first layout pass with a real height fixes the baseline. For example, with a
                // baseline of 1800 px, a layout of 1000 px sets keyboardShown to true, and a
                // return to 1800 px sets it back to false.
                if(initialViewHeight == 0 && webView.getHeight() > 0) {
                    initialViewHeight = webView.getHeight();
                }
                
                // 高度小于初始高度时视为软键盘弹出
                if(initialViewHeight > webView.getHeight()) {
                	keyboardShown = true;
                } else {
                	keyboardShown = false;
                }
            }
		});
		
		// Registration is wrapped because EventBus throws when a subscriber is registered twice; a
		// failure here only means deferred results never arrive through CallbackEventListener.
		try {
			eventListener = new CallbackEventListener();
			EventBus.getDefault().register(eventListener);
		} catch (Exception e) {}
	}
	
	// Receives CallbackJsEvent posts from other screens and matches them to pendingCallbacks by
	// action_id. This is how results from screens such as the address picker, which get the id
	// through the event they are started with, find their way back to the page.
	public class CallbackEventListener {
		@Subscribe(threadMode = ThreadMode.MAIN)
		public void onEvent(CallbackJsEvent object) {
			// Events without an action id, or for an id that is no longer pending, because it was
			// already answered or cleared, are dropped silently.
			if(object != null && !TextUtils.isEmpty(object.action_id) && pendingCallbacks != null && pendingCallbacks.containsKey(object.action_id)) {
				FileTask callbackObj = pendingCallbacks.get(object.action_id);
				if(callbackObj != null) {
					// The event overwrites the stored params, the immediate flag and the success
					// flag, so a later dispatchPendingCallbacks call sends these values rather
					// than the ones recorded at registration.
					callbackObj.tag = object.paramsJsonString;
					callbackObj.paused = object.immediatelyCallback;
					callbackObj.done = object.result_success;
					
					// When immediatelyCallback is set, the page is answered now with
					// {"success":1|0,"data":...}; otherwise the entry stays pending until
					// resumePendingCallbacks flushes it.
					if(callbackObj.paused) {
						pendingCallbacks.remove(object.action_id); // 移除
						
						evaluateCallback(callbackObj.localPath, buildResultJson(callbackObj.done, callbackObj.tag));
					}
				}
			}
		}
	}
	
	// Kept so releaseResources can unregister exactly the instance that the constructor
	// registered.
	public CallbackEventListener eventListener;
	
	//显示下载文件dialog
	private void showDownloadConfirm(final String url, String contentDisposition) {
		if(downloadDialog != null && downloadDialog.isShowing()) {
			downloadDialog.dismiss();
			downloadDialog = null;
		}
		String fileName = null;
		// Takes everything after "filename=" and drops the quote characters. For example,
		// attachment; filename="a.pdf" gives a.pdf; without a filename the dialog shows only the
		// question.
		if(!TextUtils.isEmpty(contentDisposition)) {
			final String prefix = "filename=";
			int filenameIndex = contentDisposition.indexOf(prefix);
			if(filenameIndex > -1) {
				fileName = contentDisposition.substring(prefix.length() + filenameIndex).replace("\"", "");
			}
		}
		String content = !TextUtils.isEmpty(fileName) ? "是否立即下载\n" + fileName : "是否立即下载";
		try {
			downloadDialog = new AlertDialog.Builder(activity)
			.setMessage(content)
			.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					try {
						// The URL is opened with ACTION_VIEW; if no app can handle it,
						// startActivity throws and the user sees the no-browser toast instead.
						Uri uri = Uri.parse(url);
						Intent intent = new Intent(Intent.ACTION_VIEW, uri);
						activity.startActivity(intent);
					} catch (Exception e) {
						SafeToast.showToast(activity, "当前手机未安装浏览器");
					}
				}
			})
			.setNegativeButton("取消", null)
			.create();
			downloadDialog.show();
		} catch (Exception e) {}
	}

	// At most one of these two is set per chooser session; the array form comes from
	// onShowFileChooser, the single form from the older openFileChooser overloads, and both are
	// null for uploads started from JavaScript.
	public ValueCallback<Uri> uploadCallback;
	public ValueCallback<Uri[]> uploadCallbackArray;

	/**
	 * 文件选择dialog
	 */
	public void showFileChooser(ValueCallback<Uri> uploadMsg,
                                ValueCallback<Uri[]> filePathCallback) {
		// Stores the WebView's result callbacks, then shows the photo source dialog on the UI
		// thread, because it may be called from the JavaScript bridge thread.
		LogUtil.logDebug("toolbox_debug", "" + uploadMsg);
		uploadCallback = uploadMsg;
		uploadCallbackArray = filePathCallback;
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Dialog photoDialog = CustomDialogTools
						.createCustomDialog(
								activity,
								activity.getResources().getStringArray(
										R.array.photoSelectList), "",
								new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										// CustomDialogTools puts the dialog in the tag_first tag
										// and the option index in the plain tag of each option
										// view; both casts rely on that layout.
										Dialog dlg = (Dialog) v
												.getTag(R.id.tag_first);
										dlg.dismiss();
										int idx = (Integer) v.getTag();
										// The indexes follow the order of R.array.photoSelectList:
										// 0 takes a photo, 1 opens the gallery, and 2 cancels.
										switch (idx) {
										case 0:
											openCamera();
											break;
										case 1:
											openGallery();
											break;
										case 2:
											// The WebView has to receive a value, null on cancel,
											// or it will not open the chooser again; the field is
											// then cleared so the same callback is never answered
											// twice.
											if (uploadCallbackArray != null) {
												uploadCallbackArray.onReceiveValue(null);
												uploadCallbackArray = null;
											} else if (uploadCallback != null) {
												uploadCallback.onReceiveValue(null);
												uploadCallback = null;
											}
											break;
										default:
											break;
										}
									}
								});
				if (!photoDialog.isShowing()) {
					photoDialog.show();
				}
				// Dismissing the dialog with back or by touching outside follows the same
				// null-answer path as the cancel option.
				photoDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						if (uploadCallbackArray != null) {
							uploadCallbackArray.onReceiveValue(null);
							uploadCallbackArray = null;
						} else if (uploadCallback != null) {
							uploadCallback.onReceiveValue(null);
							uploadCallback = null;
						}
					}
				});
			}
		});
	}
	
	// The camera's target file, kept so that the next capture can delete it; it is null when no
	// storage was available.
	public File tempPhotoFile;


	/**
	 * 打开相机进行拍摄照片
	 */
	protected void openCamera() {
		// Starts capture into the app's photo directory with request code 10011; the result is
		// delivered to the host activity, not to this class.
		File file = PickPhotoUtil.captureToMmbangDir(activity, 10011);
		setTempPhotoFile(file);
	}
	
	protected void setTempPhotoFile(File file) {
		// No file means storage is not usable: the user is told and the old reference is dropped
		// without deleting anything.
		if(file == null) {
			SafeToast.showToast(activity, "SD卡暂不可用~");
			tempPhotoFile = null;
			return;
		}
		// Only the latest capture file is kept; an earlier unused one is deleted before it is
		// replaced.
		if(tempPhotoFile != null && tempPhotoFile.exists()) {
			tempPhotoFile.delete();
		}
		tempPhotoFile = file;
	}

	/**
	 * 进行照片选择
	 */
	protected void openGallery() {
		// Selection is capped at the upload limit: 1 when there is no UploadInfo, 6 by default
		// from UploadInfo, or whatever the page sent in "limit".
		int maxCount = 1;
		if (uploadInfo != null) {
			maxCount = uploadInfo.limit;
		}
		Intent intent = new Intent(activity,
				ActivitySelectPhoto.class);
		intent.putExtra("max_count", maxCount);
		activity.startActivityForResult(intent,
				10010);
	}

	@Override
	@JavascriptInterface
	public void closeToolBox(String json) {
		// The main screen cannot be closed by the page; on any other host the page is closed on
		// the UI thread.
		if(!(activity instanceof MainActivity)) {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					closeWebPage();					
				}
			});
		}
	}

	// 打开登录页
	@Override
	public void goToLogin(String callBack, String json) {
		// Registers a passive pending entry with no listener, so no timeout is set; the entry
		// waits until resumePendingCallbacks, where sendLoginStatus answers it.
		String jsMethod = "action_goto_login";
		callJsFunction(null, jsMethod, json, null, false, callBack);
		LoginLauncher.launchLogin(activity);
	}

	@Override
	public void stopNativeEvent(String stop) {
		// "0" stops the pager from intercepting touches so the page itself receives horizontal
		// swipes; any other value, including null, gives the touches back to the pager.
		ViewPager vp = (ViewPager) activity.findViewById(R.id.view_pager);
		if (vp != null) {
			if ("0".equals(stop)) {
				vp.requestDisallowInterceptTouchEvent(true);
			} else {
				vp.requestDisallowInterceptTouchEvent(false);
			}
		}
	}

	@Override
	@JavascriptInterface
	public void setNickName() {
		Intent intent = new Intent(activity, ActivitySetName.class);
		activity.startActivity(intent);
	}

	@Override
	@JavascriptInterface
	public void pickChanjianHospital(String callBack) {
		// 跳转到产检选医院
		String jsMethod = "action_goto_pick_hospital";
		// Registered as a passive pending entry; on resume, dispatchPendingCallbacks answers it
		// with the result HospitalListTabActivity has cached.
		callJsFunction(null, jsMethod, null, null, false, callBack);
		Intent intent = new Intent(activity, HospitalListTabActivity.class);
		intent.putExtra("current_mode", 1);
		intent.putExtra("is_from_js", true);
		activity.startActivity(intent);
	}

	// 跳转到选择地址
	@Override
	public void selectReceiptAddress(String jsonString, String callbackName) {
		String jsMethod = "action_goto_select_address";
		// The action id travels with the CallbackJsEvent into the address screen, so the event
		// that screen posts back can be matched in CallbackEventListener.
		String actionId = callJsFunction(null, jsMethod, null, null, false, callbackName);
		CallbackJsEvent object = new CallbackJsEvent();
		object.action_id = actionId;
		object.paramsJsonStringFromWeb = jsonString;
		
		RecipientAddressActivity.start(activity, true, object);
	}


	@Override
	@JavascriptInterface
	public void downLoadMP3File(final String json) {
		// The toast echoes the raw request JSON to the user before anything is parsed.
		activity.showToast("downLoadMP3File:" + json);
		try {
			JSONObject jsonObj = new JSONObject(json);
			// getString throws when "title" or "url" is missing, so such requests end in the
			// JSONException branch without a download.
			final String title = jsonObj.getString("title");
			final String url = jsonObj.getString("url");
			if (url == null || url.equals(""))
				return;
			// Only the JSON is parsed on the calling thread; downloadMp3 starts on a new thread,
			// and the download helper reports through its handler.
			new Thread(new Runnable() {

				@Override
				public void run() {
					try {
						downloadMp3(title, url);
					} catch (IOException e) {
						e.printStackTrace();
					}

				}
			}).start();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	@JavascriptInterface
	public void deleteMP3File(final String json) {
		activity.showToast("deleteMP3File:" + json);
		try {
			JSONObject jsonObj = new JSONObject(json);
			// The "url" value is passed to Context.deleteFile as a file name in the app's private
			// storage; the same object, with "success" added, is echoed to notify_finished_delete.
			String url = jsonObj.getString("url");
			if (activity.deleteFile(url)) {
				jsonObj.put("success", true);
				String s = "javascript:notify_finished_delete('"
						+ jsonObj.toString() + "')";
				if (!(webView instanceof WebView)) {
					webView.loadUrl(s);
				} else {
					WebviewInstrumentation.loadUrl(webView, s);
				}

			} else {
				jsonObj.put("success", false);
				String s = "javascript:notify_finished_delete('"
						+ jsonObj.toString() + "')";
				if (!(webView instanceof WebView)) {
					webView.loadUrl(s);
				} else {
					WebviewInstrumentation.loadUrl(webView, s);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	@JavascriptInterface
	public void doShare(String json) throws Exception {
		doShare(json, null);
	}
	
	@Override
	@JavascriptInterface
	public void doShare(String json, String callback) throws Exception {
		// 客户端弹出分享弹出框，用户点击某个分享目的地，完成分享操作后，调用本回调函数。
		JSONObject jsonObj = new JSONObject(json);
		// optString gives an empty string for missing keys, so every field is non-null here;
		// share_pos defaults to 1 and is only used for share metrics.
		final String share_string = jsonObj.optString("share_string");
		String share_desc = jsonObj.optString("share_desc");
		final String urlImg = jsonObj.optString("share_img_url");
		String share_urlStr = jsonObj.optString("share_url");
		final String share_finished = jsonObj.optString("share_finished");
		final int share_position = jsonObj.optInt("share_pos", 1);
		final String share_type = jsonObj.optString("share_type");
		if (!TextUtils.isEmpty(share_urlStr)) {
			share_urlStr = URLDecoder.decode(share_urlStr, "UTF-8");
		} else {
			share_urlStr = ShareSDKParam.SHARE_SITE_URL;
		}
		if (TextUtils.isEmpty(share_desc)) {
			share_desc = "";
		}
		
		// A "share_finished" name inside the JSON wins over the callback argument; when both are
		// empty, share results are only logged.
		final String callbackName = !TextUtils.isEmpty(share_finished) ? share_finished : callback;
		final String shareUrl = TextUtils.isEmpty(share_urlStr) ? ShareSDKParam.SHARE_SITE_URL : share_urlStr;
		final ShareParam shareParam = new ShareParam(share_string, share_desc, urlImg, shareUrl);
		showShareDialog(callbackName, shareParam, share_type, share_position);
	}

	private void showShareDialog(final String callbackName, final ShareParam shareParam, final String shareType, final int position) {
		// Share UI has to be built on the UI thread because the bridge methods run on another
		// thread.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// One listener serves both the panel and the direct-share paths: success reports
				// {"success":1}, while failure and cancel both report {"success":0}, and every
				// outcome is logged to ShareMetrics with the same position.
				ShareEventListener onShareEventListener = new ShareEventListener() {

					@Override
					public void onStart(MMBShareType shareType) {
						ShareMetrics.logShareClick(shareType, "", shareParam.share_url, position);
					}

					@Override
					public void onSuccess(MMBShareResult shareResult, MMBShareType shareType) {
						// 成功
						try {
							if (!TextUtils.isEmpty(callbackName)) {
								JSONObject jsonObject = new JSONObject();
								jsonObject.put("success", 1);
								evaluateCallback(callbackName, jsonObject.toString());
							}
							ShareMetrics.logShareSuccess(shareType, "", shareParam.share_url, position);
						} catch (Exception e) {
							LogUtil.logException(JSToolBoxHelps.class.getSimpleName(), e);
						}
					}

					@Override
					public void onFail(MMBShareResult shareResult, MMBShareType shareType, String message) {
						try {
							if (!TextUtils.isEmpty(callbackName)) {
								JSONObject jsonObject = new JSONObject();
								jsonObject.put("success", 0);
								evaluateCallback(callbackName, jsonObject.toString());
							}
							ShareMetrics.logShareFail(shareType, "", shareParam.share_url, position);
						} catch (Exception e) {
							LogUtil.logException(JSToolBoxHelps.class.getSimpleName(), e);
						}
					}

					@Override
					public void onCancel(MMBShareResult shareResult, MMBShareType shareType, String message) {
						try {
							if (!TextUtils.isEmpty(callbackName)) {
								JSONObject jsonObject = new JSONObject();
								jsonObject.put("success", 0);
								evaluateCallback(callbackName, jsonObject.toString());
							}
							ShareMetrics.logShareCancel(shareType, "", shareParam.share_url, position);
						} catch (Exception e) {
							LogUtil.logException(JSToolBoxHelps.class.getSimpleName(), e);
						}
					}
				};
				// An empty share_type opens the full share panel; a named type shares straight to
				// that one target.
				if(TextUtils.isEmpty(shareType)) {
					List<ExtraOpItem> extraOpItems = new ArrayList<ExtraOpItem>();
					// The copy-link entry is put first, and only when there is a URL to copy.
					if(!TextUtils.isEmpty(shareParam.share_url)) {
						if(extraOpItems == null) {
							extraOpItems = new ArrayList<ExtraOpItem>();
						}
						extraOpItems.add(0, ExtraOpItems.createCopyLinkItem());
					}
					ShareHelper.shareWithExtras(activity, shareParam.share_title, shareParam.share_title, shareParam.share_desc, shareParam.share_url, shareParam.share_image, onShareEventListener, extraOpItems, new ShareClickListener() {
						@Override
						public void onClick(View view, Object tag) {
							// The tag is the item type set by the share panel; the two values here
							// are the refresh and open-in-browser entries, and any other type does
							// nothing in this handler.
							int dialogItemType = (Integer) tag;
							switch (dialogItemType) {
								case 2147483645: // 刷新
									webView.reload();
									break;
								case 2147483646: // 在浏览器中打开
									try {
										if(!TextUtils.isEmpty(shareParam.share_url)) {
											Uri uri = Uri.parse(shareParam.share_url);
											Intent intent = new Intent(Intent.ACTION_VIEW, uri);
											activity.startActivity(intent);
										} else {
											// Without a share URL, the page's original URL is
											// opened instead; a bad URL or a missing browser only
											// prints the stack trace.
											Uri uri = Uri.parse(webView.getOriginalUrl());
                                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                            activity.startActivity(intent);
										}
									} catch (Exception e) {
										e.printStackTrace();
									}
									break;
								default:
									break;
							}
						}
					});
				} else {
					// The weibo text joins the title, a fixed tag and the URL; a null URL is left
					// out rather than printed as "null".
					ShareSDKParam ssparam = new ShareSDKParam.Builder()
							.weiboContent(shareParam.share_title + " @示例社区 " + (shareParam.share_url == null ? "" : shareParam.share_url))
							.title(shareParam.share_title)
							.subtitle(shareParam.share_desc)
							.imageUrl(shareParam.share_image)
							.url(shareParam.share_url).build();
					shareManager.setOnShareEventListener(onShareEventListener);
					// share_type is compared with the share type names; an unknown name sends
					// nothing, though the listener has already been set on shareManager.
					if(shareType.equals(MMBShareType.QQ.getName())) {
						shareManager.shareQQ(ssparam);
					} else if(shareType.equals(MMBShareType.WECHAT_FRIEND.getName())) { 
						shareManager.shareWechat(ssparam);
					} else if(shareType.equals(MMBShareType.WECHAT_MOMENT.getName())) {
						shareManager.shareWechatMoment(ssparam);
					} else if(shareType.equals(MMBShareType.SINA_WEIBO.getName())) {
						shareManager.shareSinaWeibo(SinaWeibo.NAME, ssparam);
					}
				}
			}
		});
	}
	
	@Override
	@JavascriptInterface
	public void getUserInfo(String tag) {
		// Short form that always answers to the fixed page function notify_getUserInfo.
		final String callbackName = "notify_getUserInfo";
		getUserInfo(tag, callbackName);
	}

	@Override
	@JavascriptInterface
	public void playVideo(String value) {
		// The value is put into the script unescaped as an element id, and the page is asked to
		// play that element.
		String s = "javascript:document.getElementById('" + value + "').play()";
		Message objMessage = new Message();
		objMessage.obj = s;
		objMessage.what = 2;
		mainHandler.sendMessage(objMessage);
	}

	// 获取用户信息
	@Override
	@JavascriptInterface
	public void getUserInfo(String tag, String callbackName) {
		// Builds the reply from the cached login JSON. For example, a cache of {"data":{"uid":5}}
		// with latitude 31.2 gives
		// {"data":{"uid":5},"success":1,"lat":31.2,"sid":...,"skey":...,"version":...}.
		String loginReausltString = CacheUtils.getString(activity,
				"loginJsonInfo");
		if (loginReausltString == null) {
			loginReausltString = "";
		}
		latitude = getLatitude();
		longitude = getLongitude();

		try {
			// An empty cache or one without a "data" object throws here, which leads to the
			// fallback below.
			JSONObject jo = new JSONObject(loginReausltString);
			JSONObject data = jo.getJSONObject("data");

			JSONObject jsonObj = new JSONObject();
			jsonObj.put("data", data);
			jsonObj.put("success", 1);
			if (latitude > 0) {
				jsonObj.put("lat", latitude);
			}

			if (longitude > 0) {
				jsonObj.put("lng", longitude);
			}
			jsonObj.put("sid", AppPreferences.getSessionId(activity));
			jsonObj.put("skey", AppPreferences.getSessionKey(activity));
			jsonObj.put("version",
					PackageUtils.getVersionName(activity));
			loginReausltString = jsonObj.toString();
		} catch (Exception e) {
			// The fallback still reports the location, session and version, but with success 0 and
			// "data" set to the string "{}" rather than an object.
			e.printStackTrace();
			JSONObject jsonObj = new JSONObject();
			try {
				if (latitude > 0) {
					jsonObj.put("lat", latitude);
				}

				if (longitude > 0) {
					jsonObj.put("lng", longitude);
				}
				jsonObj.put("success", 0);
				jsonObj.put("data", "{}");
				jsonObj.put("sid", AppPreferences.getSessionId(activity));
				jsonObj.put("skey", AppPreferences.getSessionKey(activity));
				jsonObj.put("version",
						PackageUtils.getVersionName(activity));
				loginReausltString = jsonObj.toString();
			} catch (Exception e2) {
				e2.printStackTrace();
			}

		}

		// Both paths end here, so the page always gets a reply, even if building the fallback JSON
		// fails and the raw cached string is sent.
		evaluateCallback(callbackName, loginReausltString);
	}

	@Override
	@JavascriptInterface
	public void getWendaContent(String callbackFunction) {
		// Whatever popWendaDraft returns is sent as "content"; if the JSON cannot be built, the
		// callback still fires with an empty string.
		String draft = AppPreferences.popWendaDraft(MyApplication.getInstance());
		JSONObject json = new JSONObject();
		try {
			json.put("content", draft);
			evaluateCallback(callbackFunction, json.toString());
		} catch (JSONException e) {
			evaluateCallback(callbackFunction, "");
		}
	}
	
	@Override
	public void activateAccount(String value, String callBack) {
		// Passive pending entry; its action id goes to the bind-phone screen inside the
		// CallbackJsEvent, so the result can come back through CallbackEventListener.
		String jsMethod = "action_goto_active_account";
		String actionId = callJsFunction(null, jsMethod, null, null, false, callBack);
		CallbackJsEvent callbackJsEvent = new CallbackJsEvent();
		callbackJsEvent.action_id = actionId;
		ActivityBindPhone.start(activity, false, true, "activate_account", callbackJsEvent, -1, "activate_account");
	}
	
	@JavascriptInterface
	@Deprecated
	public void gotoAggreationPage(String json, String functionString) {
		try {
			// topic_type defaults to 1. The callback fires with an empty string after the attempt,
			// whether or not the JSON parsed.
			JSONObject object = new JSONObject(json);
			int topic_type = object.optInt("topic_type", 1);
			Intent intent = new Intent();
			intent.setClass(activity, AggregationTopicListActivity.class);
			intent.putExtra("topic_type", topic_type);
			activity.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
		evaluateCallback(functionString, "");
	}
	
	//跳产检
	@Override
	public void gotoChanjian() {
		// UrlCtrlUtil may decide there is nothing to open, in which case it returns null and
		// nothing happens.
		Intent intent = UrlCtrlUtil.gotoChanjian(activity, null);
		if(intent != null) {
			activity.startActivity(intent);
		}
	}

	private void downloadMp3(final String title, final String url) throws IOException {
		// The root directory is created on demand; mkdirs failing is not checked, and the download
		// would then fail and show the failure toast.
		File rootFile = new File(BaseConst.rootDir);

		if (!rootFile.exists() && !rootFile.isDirectory()) {
			rootFile.mkdirs();
		}
		// The file name is the last path segment of the URL, e.g. ".../audio/b.mp3" gives "b.mp3";
		// a URL ending in "/" gives an empty name.
		String fileName = url.substring(url.lastIndexOf("/") + 1);

		final String localPath = BaseConst.rootDir + "/" + fileName;

		new HttpClient2(activity).download(url, localPath, true,
				new JsonResultHandler(activity) {
					private boolean success;

					@Override
					public void onStart() {
						super.onStart();
						activity.showDefaultLoading();
					}

					// The download hands the saved file's path here; it is no JSON to parse.
					@Override
					public void onResult(String resultString) {
						// Success is only recorded here and acted on in onFinish, which runs in
						// both outcomes and also closes the loading dialog.
						success = true;
					}

					@Override
					public void onFinish() {
						super.onFinish();
						activity.dismissProgressDialog();

						if (success) {
							JSONObject json = new JSONObject();
							try {
								json.put("title", title);
								json.put("url", localPath);
							} catch (JSONException e) {
								e.printStackTrace();
							}

							// The page receives {"title":...,"url":local path} inside single
							// quotes without escaping.
							String s = "javascript:notify_finished_downloading('"
									+ json.toString() + "')";
							if (!(webView instanceof WebView)) {
								webView.loadUrl(s);
							} else {
								WebviewInstrumentation.loadUrl(webView, s);
							}
						} else {
                            SafeToast.showToast(activity, "下载失败!");
						}
					}
				});
	}

	/**
	 * 将缓存的登录信息回调给页面
	 */
	public void notifyLoginCallback() {
		// Unlike getUserInfo, this adds the location and session fields to the whole cached object
		// instead of wrapping its "data".
		latitude = getLatitude();
		longitude = getLongitude();
		LogUtil.logDebug("", "调用 js ------>go_login_callback");
		String callbackName = "notify_getUserInfo";
		
		String loginReausltString = CacheUtils.getString(activity,
				"loginJsonInfo");
		if (loginReausltString == null) {
			loginReausltString = "";
		}
		// Only when both coordinates are known is the cache changed; otherwise the cached string,
		// possibly empty, is sent unchanged.
		if (latitude > 0 && longitude > 0
				&& loginReausltString != null) {
			try {
				JSONObject jsonObj = new JSONObject(loginReausltString);
				jsonObj.put("lat", latitude);
				jsonObj.put("lng", longitude);
				jsonObj.put("sid", AppPreferences.getSessionId(activity));
				jsonObj.put("skey", AppPreferences.getSessionKey(activity));
				jsonObj.put("version", PackageUtils.getVersionName(activity));
				loginReausltString = jsonObj.toString();
			} catch (JSONException e) {
				e.printStackTrace();
				// On a parse failure, sid and skey are sent as 0 together with a "data" of "{}".
				JSONObject jsonObj = new JSONObject();
				try {
					jsonObj.put("lat", latitude);
					jsonObj.put("lng", longitude);
					jsonObj.put("sid", 0);
					jsonObj.put("skey", 0);
					jsonObj.put("data", "{}");
					jsonObj.put("version",
							PackageUtils.getVersionName(activity));
					loginReausltString = jsonObj.toString();
				} catch (JSONException e1) {
					e1.printStackTrace();
				}

			}
		}
		
		evaluateCallback(callbackName, loginReausltString);
	}

	private double getLongitude() {
		return MyApplication.getInstance().longitude;
	}

	private double getLatitude() {
		return MyApplication.getInstance().latitude;
	}

	public void sendAddressLocation(AddressLocation addressLocation) {
		// Answers the callback stored by nativeLocation with {"lat":...,"lng":...}, leaving out
		// unknown values; the name is then cleared, so each location request is answered once and
		// later calls send nothing.
		longitude = getLongitude();
		latitude = getLatitude();
		String result = "";
		JSONObject jsonObj = new JSONObject();
		try {
			if (latitude > 0) {
				jsonObj.put("lat", latitude);
			}

			if (longitude > 0) {
				jsonObj.put("lng", longitude);
			}
			result = jsonObj.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		evaluateCallback(locationCallbackName, result);
		locationCallbackName = null;
	}

	// 通知地址编辑
	public void notifyAddressEdit(VOAddress address) {
		// The address is passed to notify_gotoAddressEdit as a JavaScript object literal, not as
		// an escaped string, so it skips the escaping that evaluateCallback applies.
		if (address != null) {
			JSONObject jObject = new JSONObject();
			try {
				jObject.put("province", address.province); //地址省
				jObject.put("city", address.city); //地址市
				jObject.put("area", address.district); //地址县
				jObject.put("address", address.address); //地址详细信息
				jObject.put("mobile", address.contact_number); //电话号码
				jObject.put("name", address.contact_person); //姓名
			} catch (JSONException e) {
				e.printStackTrace();
			}
			String s = "javascript:notify_gotoAddressEdit("+jObject.toString()+")";
			Message objMessage = new Message();
			objMessage.obj = s;
			objMessage.what = 2;
			mainHandler.sendMessage(objMessage);
			LogUtil.logInfo("mWebView.loadUrl(ss):", s);
		}
	}

	private long lastLeaveTime;
	private long lastBackTime;
	// onLeave
	public void notifyLeaveEvent(String data) {
		// Repeat calls within one second are dropped. For example, calls at t=0 and t=400 ms send
		// one event, and a call at t=1200 ms sends another; the time is stamped after sending.
		long currentTimeMillis = System.currentTimeMillis();
		if(currentTimeMillis - lastLeaveTime > 1000) {
			String s = "javascript:new NativeApi().raiseEvent('onLeave', '" + data + "');";
			Message objMessage = new Message();
			objMessage.obj = s;
			objMessage.what = 2;
			mainHandler.sendMessage(objMessage);
			
			LogUtil.logDebug("mWebView.loadUrl(ss):", s);
	
			lastLeaveTime = System.currentTimeMillis();
		}
	}

	public void notifyBackedShowEvent(String data) {
		long currentTimeMillis = System.currentTimeMillis();
		// Same one-second throttle as notifyLeaveEvent, with its own timestamp, so a leave and a
		// back event do not suppress each other.
		if(currentTimeMillis - lastBackTime > 1000) {
			String s = "javascript:new NativeApi().raiseEvent('onBackedShow', '" + data + "');";
			Message objMessage = new Message();
			objMessage.obj = s;
			objMessage.what = 2;
			mainHandler.sendMessage(objMessage);
			
			LogUtil.logDebug("mWebView.loadUrl(ss):", s);
			lastBackTime = System.currentTimeMillis();
		}
	}

	@Override
	public void uploadImageV2(String json, String functionString) {
		// fromJson may return null on bad JSON; the chooser still opens, and openGallery then
		// falls back to a limit of 1.
		uploadInfo = JsonUtils.fromJson(json, UploadInfo.class);
		if (uploadInfo != null) {
			LogUtil.logDebug("toolbox_debug", uploadInfo.toString());
			uploadInfo.app_js_callback = functionString;
		}
		// Both WebView callbacks are null here, so cancelling the dialog answers nobody; the
		// chosen files are handled through uploadFiles.
		showFileChooser(null, null);
	}

	@Override
	public void uploadImage(String json) {
		uploadInfo = JsonUtils.fromJson(json, UploadInfo.class);
		if (uploadInfo != null) {
			LogUtil.logDebug("toolbox_debug", uploadInfo.toString());
		}
		// Same as uploadImageV2 without a callback name, so uploadFiles answers through the
		// default JsApi.upload_image_callback.
		showFileChooser(null, null);
	}
	
	// Set by the most recent uploadImage or uploadImageV2 call and read by openGallery and
	// uploadFiles; a new request replaces it.
	public UploadInfo uploadInfo;

	public void uploadFiles(List<File> files) {
		// Without UploadInfo or without a form field name, nothing is uploaded and the page gets
		// no reply.
		if (uploadInfo != null && !TextUtils.isEmpty(uploadInfo.key)) {
			HashMap<String, Object> paramsHashMap = new HashMap<String, Object>();
			if (uploadInfo.form != null) {
				// Every form value is sent as a string, e.g. {"uid":5} is posted as uid=5.
				Set<String> set = uploadInfo.form.keySet();
				for (String key : set) {
					paramsHashMap.put(key, uploadInfo.form.getString(key));
				}
			}
			List<File> listFiles = new ArrayList<>();
			for (int i = 0; i < files.size(); i++) {
				listFiles.add(files.get(i));
			}
			// Files go up under the field name with "[]" added, e.g. key "pic" becomes "pic[]".
			uploadTask = new HttpClient2(activity).upload(uploadInfo.url, paramsHashMap,
					uploadInfo.key + "[]",
					listFiles, new JsonResultHandler(activity) {
						@Override
						public void onStart() {
							super.onStart();
							activity.showCancelableLoading(true);
						}

						@Override
						public void onResult(String string) {
							super.onResult(string);
							LogUtil.logDebug("toolbox_debug", "js上传成功->" + string);
							// The server's response is passed to the page unchanged.
							String callback = TextUtils
									.isEmpty(uploadInfo.app_js_callback) ? "JsApi.upload_image_callback"
									: uploadInfo.app_js_callback;
							evaluateCallback(callback, string);
						}

						@Override
						public void onFinish() {
							super.onFinish();
							activity.dismissProgressDialog();
						}
					});
		}
	}

	@Override
	public void flushAppHomePage() {
		// Tells the rest of the app, by broadcast, that the home page should refresh.
		activity.sendBroadcast(new Intent("bless_status_change"));
	}
	
	public void releaseResources() {
		// Unregistering is safe to repeat because unregisterPayReceiver ignores the error from an
		// unregistered receiver.
		unregisterPayReceiver();
		if(uploadTask != null && !uploadTask.isDone()) {
			uploadTask.cancel();
		}
		try {
			if(eventListener != null) {
				EventBus.getDefault().unregister(eventListener);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * 全屏展示
	 */
	public class FullscreenChromeClient extends WebChromeClient {
		/**
		 * myView and myCallback are both set while a full-screen view is showing; lastDrawable
		 * keeps the parent's background so it can be restored.
		 */
		private WebChromeClient.CustomViewCallback myCallback = null;
		private View myView = null;
		private FullscreenContainer fullscreenContainer;
		private Drawable lastDrawable = null;

		@Override
		public View getVideoLoadingProgressView() {
			// Shown by the WebView while a video loads: a large indeterminate spinner sized to its
			// content.
			final ProgressBar progressbar = new ProgressBar(activity, null,
					android.R.attr.progressBarStyleLarge);
			progressbar.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			return progressbar;
		}

		@Override
		public void onShowCustomView(View view,
				WebChromeClient.CustomViewCallback callback) {
			// Full-screen video forces landscape, and the view swap is posted so it runs on the
			// WebView's thread after the orientation request.
			activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			webView.post(new Runnable() {
				@Override
				public void run() {
					// If a custom view is already showing, that one is hidden and this pass
					// returns without attaching the new view.
					if (myCallback != null) {
						myCallback.onCustomViewHidden();
						myCallback = null;						
					} else if (webView != null) {
						// The video is placed in a container over the WebView's parent rather than
						// in a new window, and the WebView is hidden.
						ViewGroup parent = (ViewGroup) webView.getParent();
						if(parent != null) {
							android.widget.FrameLayout.LayoutParams COVER_SCREEN_PARAMS = new android.widget.FrameLayout.LayoutParams(
									ViewGroup.LayoutParams.MATCH_PARENT,
									ViewGroup.LayoutParams.MATCH_PARENT);
							fullscreenContainer = new FullscreenContainer(
									activity);

							fullscreenContainer.addView(view,
									COVER_SCREEN_PARAMS);
							fullscreenContainer
									.setBackgroundColor(Color.BLACK);
							
							// The parent's background is kept so it can be restored when the
							// full-screen view is hidden.
							lastDrawable = parent.getBackground();
							parent.setBackgroundColor(Color.BLACK);
							parent.addView(fullscreenContainer, COVER_SCREEN_PARAMS);
							webView.setVisibility(View.GONE);

							myView = fullscreenContainer;
							myCallback = callback;
						}
					}
				}
			});
		}

		@Override
		public void onHideCustomView() {
			// Leaving full screen forces portrait and undoes the swap in reverse: the WebView is
			// told the view is gone, the height is restored, the background is put back and the
			// container is removed.
			activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			webView.post(new Runnable() {
				@Override
				public void run() {
					if (myView != null) {
						if (myCallback != null) {
							myCallback.onCustomViewHidden();
							myCallback = null;
						}
						AndroidBug5497Workaround.restoreHeight(activity);
						
						ViewGroup parent = (ViewGroup) myView
								.getParent();
						// If the container has already been detached, webView stays hidden and
						// myView is kept.
						if(parent != null) {
							if(lastDrawable != null) {
								parent.setBackground(lastDrawable);
							}
							webView.setVisibility(View.VISIBLE); 
							parent.removeView(myView);
							myView = null;
						}
					}
				}
			});
		}

		@Override
		public void onGeolocationPermissionsShowPrompt(String origin,
				GeolocationPermissions.Callback callback) {
			// Every origin is granted geolocation for this request only; the false argument keeps
			// the grant from being remembered.
			callback.invoke(origin, true, false);
			super.onGeolocationPermissionsShowPrompt(origin, callback);
		}
		
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			if(progressBar != null) {
				// The bar is hidden at 100 and shown otherwise, and only when a progress bar has
				// been set.
				if(newProgress == 100) {
					progressBar.setVisibility(View.GONE);
				} else {
					progressBar.setVisibility(View.VISIBLE); 
				}
				// The shown value is offset by 5, so a page at 0 already shows 5.
				progressBar.setProgress(newProgress + 5);
			}
			super.onProgressChanged(view, newProgress);
		}

		// 页面选择文件时弹出选择框
		public void openFileChooser(ValueCallback<Uri> uploadMsg) {
			// Older WebViews call these openFileChooser overloads without @Override; all three
			// send the single-Uri callback to the same dialog and ignore the type and capture
			// hints.
			showFileChooser(uploadMsg, null);
		}

		public void openFileChooser(ValueCallback<Uri> uploadMsg,
				String acceptType) {
			showFileChooser(uploadMsg, null);
		}

		public void openFileChooser(ValueCallback<Uri> uploadMsg,
				String acceptType, String capture) {
			showFileChooser(uploadMsg, null);
		}

		@Override
		public boolean onShowFileChooser(WebView webView,
				ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
			showFileChooser(null, filePathCallback);
			// Returning true tells the WebView the app has taken the request, which makes the app
			// responsible for calling filePathCallback, done on cancel in showFileChooser.
			return true;
		}
		
		@Override
	    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
			// Page console output is copied to the debug log with its source file and line.
			String message = consoleMessage.message();
			int lineNumber = consoleMessage.lineNumber();
			String sourceID = consoleMessage.sourceId();
			String messageLevel = consoleMessage.message();
			LogUtil.logDebug("[WebView]", String.format("WebView, [%s] sourceID: %s lineNumber: %d message: %s", messageLevel, sourceID, lineNumber, message));
	        return super.onConsoleMessage(consoleMessage);
	    }
	}

	// Consumes every touch, so taps on the full-screen video area never reach views behind it.
	class FullscreenContainer extends FrameLayout {
		public FullscreenContainer(Context ctx) {
			super(ctx);
		}

		@Override
		public boolean onTouchEvent(MotionEvent evt) {
			return true;
		}
	}

	// The chrome client is removed before finishing, so no full-screen or progress callback can
	// reach the finishing activity.
	private void closeWebPage() {
		// 解除 WebChromeClient 并关闭页面
		webView.setWebChromeClient(null);
		activity.finish();
	}
	
	// Upload request sent by the page: url is the endpoint, key the form field name, form extra
	// fields, limit the maximum number of photos (6 unless sent) and app_js_callback the reply
	// function.
	public static class UploadInfo extends BaseVO {
		public String app_js_callback;
		public String url;
		public String key;
		public com.alibaba.fastjson.JSONObject form;
		public int limit = 6;
		public float scale = 1.0f;

		public com.alibaba.fastjson.JSONObject getForm() {
			return form;
		}

		public void setForm(com.alibaba.fastjson.JSONObject form) {
			this.form = form;
		}

		public String getUrl() {
			return url;
		}

		public void setUrl(String url) {
			this.url = url;
		}

		public int getLimit() {
			return limit;
		}

		public void setLimit(int maxCount) {
			this.limit = maxCount;
		}

		public String getKey() {
			return key;
		}

		public void setKey(String key) {
			this.key = key;
		}

		@Override
		public String toString() {
			return "UploadInfo [url=" + url + ", key=" + key + ", limit=" + limit + ", form=" + form + "]";
		}
	}
	
	@Override
	public void buildUrlParams(String json, String callbackName) {
		String result = "";
		try {
			// Each top-level value is copied as a string for ParamsEngine, e.g. {"page":2} gives
			// "page" → "2".
			HashMap<String, String> exts = new HashMap<String, String>();
			JSONObject jsonObject = new JSONObject(json);
			Iterator<String> keys = jsonObject.keys();
			while(keys.hasNext()) {
				String key = keys.next();
				exts.put(key, jsonObject.optString(key));
			}
			// The signed parameters are merged back into the page's object, replacing any key with
			// the same name; on failure the callback still fires with "".
			Map<String, String> toolboxParams = new ParamsEngine(activity).buildParams(null, exts);
			
			for (Map.Entry<String, String> entry: toolboxParams.entrySet()) {
				jsonObject.put(entry.getKey(), entry.getValue());
			}
			result = jsonObject.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		evaluateCallback(callbackName, result);
	}
	
	@Override
	public void buildUrlParamsEncode(String json, String callbackName) {
		String result = "";
		try {
			// The argument arrives URL-encoded, e.g. "%7B%22a%22%3A1%7D" becomes {"a":1} before
			// the same merge as buildUrlParams.
			String decodeString = URLDecoder.decode(json, "UTF-8");
			
			HashMap<String, String> exts = new HashMap<String, String>();
			JSONObject jsonObject = new JSONObject(decodeString);
			Iterator<String> keys = jsonObject.keys();
			while(keys.hasNext()) {
				String key = keys.next();
				exts.put(key, jsonObject.optString(key));
			}
			Map<String, String> toolboxParams = new ParamsEngine(activity).buildParams(null, exts);
			
			for (Map.Entry<String, String> entry: toolboxParams.entrySet()) {
				jsonObject.put(entry.getKey(), entry.getValue());
			}
			result = jsonObject.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		evaluateCallback(callbackName, result);
	}

	// Set by Pay and used by sendPayResult; a later payment replaces it.
	public String payCallbackName;

	@Override
	public void onWebValueCallback(String actionId, String callBack) {
		// Page reply to a native-initiated call. The entry is removed before its listener runs, so
		// the 50 ms timeout finds nothing and noCallback is not also called.
		if(pendingCallbacks != null && pendingCallbacks.containsKey(actionId)) {
			FileTask callbackObj = pendingCallbacks.get(actionId);
			pendingCallbacks.remove(actionId);
			if(callbackObj != null) {
				if(callbackObj.listener != null) {
					callbackObj.listener.valueCallback(callbackObj, callBack);
				}
			}
			// Each reply also prunes active entries older than 100 ms.
			clearExpiredCallbacks(true);
		}
	}
	
	// The shared table of calls waiting for an answer, keyed by action id; the constructor, the
	// EventBus thread, mainHandler and the bridge thread can all reach it, hence the synchronized
	// map.
	private Map<String, FileTask> pendingCallbacks = Collections.synchronizedMap(new HashMap<String, FileTask>());

	public String callJsFunction(String action_id, final String method, String params, final FileTask.TaskCallback method_name, final boolean active, String functionString) {
		// A caller without an id gets one from buildActionId, which is returned so it can be
		// passed to another screen.
		if(TextUtils.isEmpty(action_id)) {
			action_id = buildActionId(method);
		}
		final String action_id_final = action_id;
		// Only active calls send a script to the page, via mmbEvaluateJavascript(actionId, method,
		// params), with an empty params value becoming "{}"; passive calls only record an entry.
		if(active) {
			if(TextUtils.isEmpty(params)) {
				params = "{}";
			}
			String jsString = "javascript:" + "mmbEvaluateJavascript('" + action_id + "', '" + method + "', '" + params + "')";
			Message objMessage = new Message();
			objMessage.obj = jsString;
			objMessage.what = 2;
			mainHandler.sendMessage(objMessage);
			
			LogUtil.logDebug("mWebView.loadUrl(jsString):", jsString);
		}
		// FileTask is reused as a record: url holds the action id, fileName the method, tag the
		// params, localPath the callback name and totalBytes the time of the call.
		final FileTask valueCallbackObj = new FileTask();
		valueCallbackObj.url = action_id; // ActionId
		valueCallbackObj.fileName = method; // JS方法名
		valueCallbackObj.tag = params; // JS参数
		valueCallbackObj.listener = method_name; // 回调监听
		valueCallbackObj.active = active; // 是否主动调用
		valueCallbackObj.localPath = functionString; // 异步返回数据
		valueCallbackObj.totalBytes = System.currentTimeMillis(); // 调用时间
		
		// A new entry with the same action id replaces the old one, whose answer is then lost.
		pendingCallbacks.put(action_id, valueCallbackObj);
		
		// 默认50ms超时
		if(method_name != null) {
			// Only calls with a listener get a timeout; if the page has not answered within 50 ms,
			// noCallback runs once and the entry is removed.
			Runnable runnable = new Runnable() {
				@Override
				public void run() {
					if(pendingCallbacks != null && pendingCallbacks.containsKey(action_id_final)) {
						FileTask callbackObj = pendingCallbacks.get(action_id_final);
						pendingCallbacks.remove(action_id_final);
						if(callbackObj != null) {
							if(callbackObj.listener != null) {
								callbackObj.listener.noCallback(callbackObj);
							}
						}
					}
					
					clearExpiredCallbacks(true);
				}
			};
			mainHandler.postDelayed(runnable, 50);
		}
		return action_id_final;
	}
	
	protected void clearExpiredCallbacks(boolean active) {
		// Nothing to do on an empty table.
		if(pendingCallbacks == null || pendingCallbacks.size() <= 0) {
			return;
		}
		
		Iterator<Map.Entry<String, FileTask>> it = pendingCallbacks.entrySet().iterator();
		long currentSystem = System.currentTimeMillis();
		while(it.hasNext()) {
			Map.Entry<String, FileTask> entry = it.next();
			FileTask obj = entry.getValue();
			if(obj != null) {
				// With active set, passive entries such as pending logins are kept however old
				// they are; an active entry goes after 100 ms, e.g. one made at t=0 is removed by
				// a sweep at t=150.
				if(active) {
					// 只移除超过100ms的主动调用
					if(obj.active && (currentSystem - obj.totalBytes) > 100) {
						it.remove();
					}
				} else {
					// A sweep with active false clears every non-null entry; this is what
					// cleanupCallbacks uses.
					it.remove();
				}
			}
		}
	}
	
	public void shareWithCallback(final ShareParam shareParam) {
		// Asks the page for share data with an active "share" call; a reply within 50 ms is passed
		// to doShare, and otherwise the native ShareParam is shown in the share panel.
		String jsMethod = "share";
		String paramsJsonString = null;
		boolean active = true;
		FileTask.TaskCallback method_name = new FileTask.TaskCallback() {
			@Override
			public void valueCallback(FileTask valueCallbackObj, String json) {
				try {
					// If the page's reply cannot be parsed, the native parameters are used just as
					// on a timeout.
					doShare(json);
				} catch (Exception e) {
					noCallback(valueCallbackObj);
				}
			}
			
			@Override
			public void noCallback(FileTask valueCallbackObj) {
				showShareDialog(null, shareParam, "", 0);
			}
		};
		callJsFunction(null, jsMethod, paramsJsonString, method_name, active, null);
	}
	
	// Ids are the method name plus the current milliseconds, e.g. "share_12345"; two calls of one
	// method in the same millisecond get the same id.
	private String buildActionId(String method) { // 构建回调ID
		return method + "_" + System.currentTimeMillis();
	}
	
	public void resumePendingCallbacks() {
		// Meant to be called by the host when it comes back to the foreground, so results from
		// screens opened by passive calls reach the page.
		dispatchPendingCallbacks();
	}

	private void dispatchPendingCallbacks() {
		// Every entry is removed and answered, whatever its age or state.
		if(pendingCallbacks == null || pendingCallbacks.size() <= 0) {
			return;
		}
		
		Iterator<Map.Entry<String, FileTask>> it = pendingCallbacks.entrySet().iterator();
		while(it.hasNext()) {
			Map.Entry<String, FileTask> entry = it.next();
			FileTask obj = entry.getValue();
			if(obj != null) {
				String jsMethod = obj.fileName;
				if("action_goto_login".equals(jsMethod)) {
					it.remove(); // 移除
					
					// Login entries are answered only when the user is still not logged in;
					// otherwise they are dropped without a reply.
					sendLoginStatus(obj);
				} else if("action_goto_pick_hospital".equals(jsMethod)) {
					it.remove(); // 移除
					
					// The cached hospital result is sent and then cleared, so it is only delivered
					// once.
					evaluateCallback(obj.localPath, HospitalListTabActivity.getCachedResult());
					HospitalListTabActivity.setCachedResult((String) null);
				} else {
					it.remove(); // 移除
					
					// Other entries send {"success":...,"data":...} from the values a
					// CallbackJsEvent left; an entry never updated has success 0.
					evaluateCallback(obj.localPath, buildResultJson(obj.done, obj.tag));
				}
			}
		}
	}

	public void evaluateCallback(String callbackName, String result) {
		// An empty or null callback name means the page asked for no reply, so nothing is sent.
		if (!TextUtils.isEmpty(callbackName)) {
			String s = "";
			// The result is escaped for a single-quoted JavaScript string; from API 19 it is also
			// URI-encoded, so the page has to decode it.
			String params = StringUtil.escapeJson(result);
			if(Build.VERSION.SDK_INT >= 19) {
				// KITKAT
				s = "javascript:" + callbackName + "('" + Uri.encode(params) + "')";
			} else {
				s = "javascript:" + callbackName + "('" + params + "')";
			}
			
			// Scripts go through mainHandler, so WebView calls run on the thread that built this
			// object, whatever thread the bridge method ran on.
			Message objMessage = new Message();
			objMessage.obj = s;
			objMessage.what = 2;
			mainHandler.sendMessage(objMessage);
			// 只记录回调名，参数中可能含有会话信息
			LogUtil.logInfo("mWebView.loadUrl(ss):", callbackName);
		}
	}

	// 回调登录状态
	private void sendLoginStatus(FileTask obj) {
		if(obj != null && !activity.isLogin()) {
			String methodName = obj.localPath;
			// Calls getUserInfo with the name wrapped in parentheses, so the generated script
			// reads javascript:(name)('...').
			getUserInfo(null, "(" + methodName + ")");
		}
	}
	
	public void cleanupCallbacks() {
		// Clears all pending entries and the pay receiver, but leaves the EventBus subscriber and
		// upload alone, unlike releaseResources.
		clearExpiredCallbacks(false);
		unregisterPayReceiver();
	}

	@SuppressLint("HandlerLeak")
	private Handler mainHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Messages that arrive after the activity starts finishing are dropped.
			if (activity.isFinishing() || webView == null) {
				return;
			}
			if (msg != null && msg.obj != null) {
				if (msg.what == 2) {
					try {
						String s = (String) msg.obj;
						if (TextUtils.isEmpty(s)) {
							return;
						}
						// Since webView is declared as a WebView, any non-null value takes the
						// instrumented loadUrl branch.
						if (!(webView instanceof WebView)) {
							webView.loadUrl(s);
						} else {
							WebviewInstrumentation.loadUrl(webView, s);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				if (msg.what == 0) {
					activity.showDefaultLoading();
				} else if (msg.what == 1) {
					// For what 1, obj is the download payload and is put into
					// notify_finished_downloading unescaped.
					activity.dismissProgressDialog();
					String fileName = (String) msg.obj;
					String s = "javascript:notify_finished_downloading('"
							+ fileName + "')";
					if (!(webView instanceof WebView)) {
						webView.loadUrl(s);
					} else {
						WebviewInstrumentation.loadUrl(webView, s);
					}
				}

			}
		}
	};
	
	@Override
	public void Pay(String json, String functionString) {
		// The callback name is stored first so that every pay outcome, including a missing payment
		// app, can be reported.
		payCallbackName = functionString;
		// The receiver hears "action_pay" broadcasts; it stays registered until cleanupCallbacks
		// or releaseResources.
		registerPayReceiver("action_pay");
		
		// pay_type 1 and 2 pick the two payment flows; any other value starts nothing and sends no
		// reply.
		PayInfo object = JsonUtils.fromJson(json, PayInfo.class);
		if(object.pay_type == 1) {
			// 支付宝app支付
			PayManager.payByAlipay(activity, object.alipay_param);
		} else if(object.pay_type == 2) {
			// 微信app支付
			IWXAPI api = PayManager.createWXApi(activity);
			if(api.isWXAppInstalled()) {
				PayManager.sendWeixinPay(activity, api, object.weixin_param);
			} else {
				// When the payment app is missing, the page gets status "-100" right away and no
				// payment starts.
				handlePayResult(activity, null, true);
			}
		}
	}

	private void handlePayResult(Context context, Intent intent, boolean nowaxin) {
		// nowaxin true skips PayManager and reports "-100" with an empty message; otherwise
		// PayManager reads the broadcast and returns a code and message.
		if(nowaxin) {
			sendPayResult("-100", "");				
		} else {
			PayManager.handlePayResult(context, intent, nowaxin, true, new PayResultAdapter() {
				@Override
				public void payFinish(PayReultEvent result) {
					sendPayResult(String.valueOf(result.code), result.msg);
				}
			});
		}
	}

	private void sendPayResult(String status, String msg) {
		// Without a stored callback name the result is dropped.
		if (!TextUtils.isEmpty(payCallbackName)) {
			String values = PayManager.buildResultJson(status, msg);
			evaluateCallback(payCallbackName, values);
		}
	}

	private BroadcastReceiver payResultReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Only "action_pay" intents are handled.
			if ("action_pay".equals(action)) {
				handlePayResult(context, intent, false);
			}
		}
	};
	
	private void registerPayReceiver(String action) {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(action);
		activity.registerReceiver(payResultReceiver, intentFilter);
	}

	private void unregisterPayReceiver() {
		// Unregistering a receiver that is not registered throws, so the error is ignored and this
		// can be called more than once.
		try {
			activity.unregisterReceiver(payResultReceiver);
		} catch (Exception e) {
		}
	}
	
	public boolean goBackIfPossible() {
		// Returns true when the WebView went back a page, and false when the caller should handle
		// back itself.
		if (webView.canGoBack()) {
			webView.goBack();
			return true;
		}

		return false;
	}

	@Override
	public void refreshAppHomePage() {
		// Broadcast for other screens to refresh the home page.
		Intent mIntent = new Intent("baby_status_change");
		activity.sendBroadcast(mIntent);
	}

	// 打开帮内发帖或新建话题页
	@Override
	public void gotoTopicEditorData(String data) {
		try {
			JSONObject json = new JSONObject(data);
			String bangId = null;
			String bangName = null;
			String title = null;
			String content = null;
			String land = null;
			
			// bang_id is read as an integer and turned back into text, e.g. 12 gives "12" and a
			// non-numeric value gives "0"; absent keys stay null extras.
			if(json.has("bang_id"))
				bangId = json.optInt("bang_id") + "";
			if(json.has("bang_name"))
				bangName = json.optString("bang_name");
			if(json.has("title"))
				title = json.optString("title");
			if(json.has("content"))
				content = json.optString("content");
			if(json.has("land"))
				land = json.optString("land");
			// land "1" opens the group's topic list with gotoTopicEditor set, and any other value
			// opens the editor directly; both send topicType 2 when a group name is given,
			// otherwise 0.
			if("1".equals(land)){
				Intent intent = new Intent();
				intent.setClass(activity,BangItemListActivityNew.class);
				intent.putExtra("bangId",bangId);
				intent.putExtra("fromType",0);
				if(!TextUtils.isEmpty(bangName)){
					intent.putExtra("bangName", bangName);
					intent.putExtra("topicType",2);
				}else{
					intent.putExtra("topicType",0);
				}
				intent.putExtra("title",title);
				intent.putExtra("content",content);
				intent.putExtra("gotoTopicEditor",true);
				activity.startActivity(intent);
			}else{
				Intent intent = new Intent();
				intent.setClass(activity,CreateTopicActivity.class);
				intent.putExtra("bangId",bangId);
				intent.putExtra("fromType",0);
				if(!TextUtils.isEmpty(bangName)){
					intent.putExtra("bangName", bangName);
					intent.putExtra("topicType",2);
				}else{
					intent.putExtra("topicType",0);
				}
				intent.putExtra("title",title);
				intent.putExtra("content",content);
				activity.startActivity(intent);
			}
		} catch (Exception e) {
		}
	}

	@Override
	public void showSoftInput(String data) {
		try {
			// A closing activity is left alone; bad JSON or a missing "keyboardActive" is ignored.
			if(activity.isFinishing()) {
				return;
			}
			String keyboardActive = new JSONObject(data).getString("keyboardActive");
			// toggleSoftInput flips the keyboard, so it is only called when the wanted state
			// differs: "1" with the keyboard closed opens it, and any other value with it open
			// closes it.
			if("1".equals(keyboardActive)) {
				if(!keyboardShown) {
					toggleKeyboard();					
	            }
			} else if(keyboardShown) {
				toggleKeyboard();
			}
		} catch (Exception e) {
		}
	}
	
	private void toggleKeyboard() {
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.toggleSoftInput(0, 0);
	}

	// 打开定位
	@Override
	public void nativeLocation(String data, String functionString) {
		// Only location-capable hosts start a fix; on other hosts the callback name is not stored
		// and the page never gets an answer.
		if (activity instanceof BaseBDLocationActivity) {
			((BaseBDLocationActivity)activity).startLocation(true);
			locationCallbackName = functionString;
		}
	}

	// Set by nativeLocation and consumed, then cleared, by sendAddressLocation.
	public String locationCallbackName;

	@Override
	public void refreshChanjianNotification() {
		// Each of these three methods only broadcasts a fixed action to the rest of the app.
		Intent mIntent = new Intent("chanjian_notification_change");
		activity.sendBroadcast(mIntent);
	}

	@Override
	public void onChanjianDateChanged() {
		Intent mIntent = new Intent("chanjian_date_change");
		activity.sendBroadcast(mIntent);
	}

	@Override
	public void finishChanjian() {
		Intent mIntent = new Intent("chanjian_complete");
		activity.sendBroadcast(mIntent);
	}

	@Override
	public void isGetRememberStepsPermission(String callback) {
		JSONObject jsonObject = new JSONObject();
		try {
			// devicesupport is 1 when a step sensor is available, otherwise 0.
			jsonObject.put("devicesupport", StepCounterUtils.isStepCounterAvailable() ? 1 : 0);
		} catch (JSONException e) {
			LogUtil.logException(JSToolBoxHelps.class.getSimpleName(), e);
		}
		
		// The first call also turns step counting on for good, starting its alarm and the
		// pedometer service; later calls only report support.
		if(!AppPreferences.isStepCounterEnabled()) {
			AppPreferences.setStepCounterEnabled(true);
			// 开启闹钟
			AlarmService.startAlarmServiceOfType(MyApplication.getInstance(), 5);
			
			PedometerService.getInstance(MyApplication.getInstance()).register();
		}
		evaluateCallback(callback, jsonObject.toString());
	}

	@Override
	public void getTodaySteps(String callback) {
		JSONObject jsonObject = new JSONObject();
		try {
			// Days without a record report 0 steps.
			StepInfo stepInfo = StepCounterManager.getTodayStepRecord();
			if(stepInfo != null) {
				jsonObject.put("todaystep", stepInfo.getStep());
			} else {
				jsonObject.put("todaystep", 0);
			}
		} catch (Exception e) {
			LogUtil.logException(JSToolBoxHelps.class.getSimpleName(), e);
		}
		evaluateCallback(callback, jsonObject.toString());
	}

	@Override
	public void getHistorySteps(String callback) {
		JSONObject jsonObject = new JSONObject();
		// The last seven records are sent as {date without dashes: steps}; two records with the
		// same date leave only the later one.
		List<PedoRecord> pedoRecords = PedoRecordUtils.getPedoRecords(7);
		if(pedoRecords != null && pedoRecords.size() > 0) {
			for (PedoRecord pedoRecord : pedoRecords) {
				try {
					jsonObject.put(pedoRecord.getDate().replace("-", ""), pedoRecord.getStep());
				} catch (JSONException e) {
					LogUtil.logException(JSToolBoxHelps.class.getSimpleName(), e);
				}
			}
		}
		evaluateCallback(callback, jsonObject.toString());
	}

	@Override
	public void chanjianReportPaymentCompleted() {
		EventBus.getDefault().post(new ChanjianPayCompletedEvent());
	}

	@Override
	public void chanjianReportDeleteCompleted() {
		EventBus.getDefault().post(new ChanjianDeleteCompletedEvent());
	}

	@Override
	public void changeNickNameColor() {
		EventBus.getDefault().post(new OnChangeNickNameColorEvent());
	}

	@Nullable
	private String buildResultJson(boolean result_success, String paramsJsonString) {
		// Gives {"success":1|0} with "data" added only when the params parse as a JSON object,
		// e.g. (true, "{\"id\":3}") gives {"success":1,"data":{"id":3}}; bad params are left out.
		JSONObject dataObj = null;
		if(!TextUtils.isEmpty(paramsJsonString)) {
			try {
				dataObj = new JSONObject(paramsJsonString);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		String result = null;
		try {
			JSONObject object = new JSONObject();
			object.put("success", result_success ? 1 : 0);
			if(dataObj != null) {
				object.put("data", dataObj);
			}
			result = object.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	@Override
	public void setWebViewBehavior(String paramJson) {
		// An "orientation" of 1 locks landscape; any other value locks portrait.
		JSONObject dataObj = null;
		if(!TextUtils.isEmpty(paramJson)) {
			try {
				dataObj = new JSONObject(paramJson);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		int orientataion = dataObj.optInt("orientation", 0); // 0表示竖屏 1表示横屏
		if(orientataion == 1) {
			activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		} else {
			activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
	}

	@Override
	public void commonNoticeNative(String extras, String functionString) {
		JSONObject dataObj = null;
		if(!TextUtils.isEmpty(extras)) {
			try {
				dataObj = new JSONObject(extras);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Only "knowledgeCollectRefresh" triggers a broadcast; the callback name is not used.
		String action = dataObj.optString("action");
		if (!TextUtils.isEmpty(action) && action.equals("knowledgeCollectRefresh")) {
			activity.sendBroadcast(new Intent("REFRSH_TOPIC_LIST"));
		}
	}

	@Override
	public void setNativeHeader(final String jsonString, final String functionString) {
		// Only hosts that implement WebViewCallback apply the header; elsewhere the request is
		// ignored.
		if (activity instanceof WebViewCallback) {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// The title bar is built from the JSON first, then the host gets the callback
					// name for later events.
					TitleBarHelper.applyTitleBar(activity, jsonString);
					WebViewCallback webViewInter = (WebViewCallback) activity;
					webViewInter.onTitle(functionString);
				}
			});
		}
	}
	
	@Override
	public void copyString(String data, String functionString) {
		JSONObject dataObj = null;
		boolean result = false;
		if(!TextUtils.isEmpty(data)) {
			try {
				dataObj = new JSONObject(data);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		// Only a non-empty "str" is copied; the page gets success 1 for a copy and 0 for nothing
		// to copy.
		String copyText = dataObj.optString("str");
		if(!TextUtils.isEmpty(copyText)) {
			ClipboardManager cmb = (ClipboardManager)activity.getSystemService(Context.CLIPBOARD_SERVICE);
			ClipData cp = ClipData.newPlainText("text", copyText);
			cmb.setPrimaryClip(cp);
			
			result = true;
		}
		evaluateCallback(functionString, buildResultJson(result, null));
	}
	
	@Override
	public void openSignRemind(String data, String functionString) {
		try {
			JSONObject dataObj = new JSONObject(data);
			// A missing pushTime reads as 0; the alarm is scheduled with whatever values are
			// given, and the push dialog is only shown for a non-zero time.
			long pushTime = dataObj.optLong("pushTime");
			String targetUrl = dataObj.optString("targetUrl");
			String pushText = dataObj.optString("remindTitle");
			CheckinAlarm.scheduleCheckinAlarm(activity, pushTime, targetUrl, pushText);
			
			// Success is reported before the dialog appears, so a dialog failure does not change
			// the page's result.
			evaluateCallback(functionString, buildResultJson(true, null));
			
			if(pushTime != 0) {
				PushDialogController pushDialogManager = new PushDialogController();
				pushDialogManager.showPushDialog(activity, 1);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void closeSignRemind(String paramJson, String functionString) {
		try {
			// Cancels the check-in alarm and reports success; on an exception the page gets no
			// reply.
			CheckinAlarm.cancelCheckinAlarm(activity);
			evaluateCallback(functionString, buildResultJson(true, null));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
