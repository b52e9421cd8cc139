/*
 * Exposes one object to page JavaScript and forwards all of its calls to a single ToolBoxListener
 * given at construction. A page can call an annotated notifyAndroid_X method directly. It can also
 * use a generic notifyAndroid overload, which takes the name X plus zero, one or two strings and
 * finds the matching notifyAndroid_X by reflection. Every handler only forwards its arguments:
 * parsing JSON, navigating and calling any named function back in the page are all left to the
 * listener. Handlers run on the WebView's bridge thread and nothing here switches threads, so the
 * listener is called on that thread too.
 */
package com.prinodor.mmbang.adapter;

import android.webkit.JavascriptInterface;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class JSToolBoxInterface
{
	/**
	 * Must be non-null, because every handler dereferences it without a check; it is set once in
	 * the constructor and never replaced.
	 */
	ToolBoxListener notifier;
	
	public JSToolBoxInterface(ToolBoxListener notify)
	{
		this.notifier = notify;
	}
	
	@JavascriptInterface
	public void stopPropagation(String stop)
	{
		// Hands the page's string to stopNativeEvent unchanged; its meaning is decided by the
		// listener.
		notifier.stopNativeEvent(stop);
	}
	
	// Dispatches to the notifyAndroid_<methodName>(String, String) method of this class.
	@JavascriptInterface
	public void notifyAndroid(String methodName, String json, String callbackName)
	{
		Method method = null;
		try
		{
			// Lookup uses the exact, case-sensitive name with exactly two String parameters, among
			// methods declared on the runtime class; e.g. notifyAndroid("doShare", j, "cb")
			// resolves to notifyAndroid_doShare(String, String), while "gotoTopicEditor" with two
			// strings finds nothing because its overloads take one or three.
			method = this.getClass().getDeclaredMethod("notifyAndroid_" + methodName, String.class, String.class);
		} catch (NoSuchMethodException ex)
		{
			ex.printStackTrace();
			// An unknown name is only printed as a stack trace and the call is dropped; the page
			// receives no error.
			return;
		}
		
		try
		{
			// Strings are passed in the order given, so for goToLogin the first string lands in
			// callbackName and the second in json, the reverse of most other two-string handlers.
			method.invoke(this, json , callbackName);
		} catch (IllegalAccessException e)
		{
			e.printStackTrace();
		} catch (IllegalArgumentException e)
		{
			e.printStackTrace();
		} catch (InvocationTargetException e)
		{
			// The listener's own exceptions arrive wrapped in InvocationTargetException and are
			// printed and swallowed, so an exception from the listener never reaches the page.
			e.printStackTrace();
		}
		
		return;
	}
	
	@JavascriptInterface
	public void notifyAndroid(String methodName, String json)
	{
		// One-string form: resolves notifyAndroid_<name>(String), so "getUserInfo" here reaches
		// the one-argument getUserInfo, while the two-string overload above reaches the
		// two-argument one. Handlers taking int or boolean, such as gotoAddressEdit or
		// gotoHospitalTopics, match no overload and must be called directly.
		Method method = null;
		try
		{
			method = this.getClass().getDeclaredMethod("notifyAndroid_" + methodName, String.class);
		} catch (NoSuchMethodException ex)
		{
			ex.printStackTrace();
			return;
		}
		
		try
		{
			method.invoke(this, json);
		} catch (IllegalAccessException e)
		{
			e.printStackTrace();
		} catch (IllegalArgumentException e)
		{
			e.printStackTrace();
		} catch (InvocationTargetException e)
		{
			e.printStackTrace();
		}
		
		return;
	}
	
	@JavascriptInterface
	public void notifyAndroid(String methodName)
	{
		// No-argument form: "gotoChanjian" resolves to notifyAndroid_gotoChanjian(). Because names
		// are case-sensitive, "Pay" and "OpenBangBox" must keep their capital first letter in the
		// other overloads.
		Method method = null;
		try
		{
			method = this.getClass().getDeclaredMethod("notifyAndroid_" + methodName);
		} catch (NoSuchMethodException ex)
		{
			ex.printStackTrace();
			return;
		}
		
		try
		{
			method.invoke(this);
		} catch (IllegalAccessException e)
		{
			e.printStackTrace();
		} catch (IllegalArgumentException e)
		{
			e.printStackTrace();
		} catch (InvocationTargetException e)
		{
			e.printStackTrace();
		}
		
		return;
	}
	
	@JavascriptInterface
	public void valueCallbackFromWeb(String action_id, String resultJson)
	{
		// Forwards both strings unchanged; any matching of action_id to earlier work is left to
		// the listener.
		notifier.onWebValueCallback(action_id, resultJson);
	}
	
	@JavascriptInterface
	public void notifyAndroid_flushAppHomePage()
	{
		// Reached by name as notifyAndroid("flushAppHomePage"); it is a separate listener call
		// from refreshAppHomePage below.
		notifier.flushAppHomePage();
	}
	
	@JavascriptInterface
	public void notifyAndroid_refreshAppHomePage()
	{
		notifier.refreshAppHomePage();
	}
	
	@JavascriptInterface
	public void notifyAndroid_buildUrlParams(String json, String callbackName)
	{
		// callbackName is passed through untouched. This class never calls back into the page
		// itself, so any reply that uses the name comes from the listener.
		notifier.buildUrlParams(json, callbackName);
	}
	
	@JavascriptInterface
	public void notifyAndroid_playVideo(String name)
	{
		notifier.playVideo(name);
	}
	
	@JavascriptInterface
	public void notifyAndroid_buildUrlParamsEncode(String json, String callbackName)
	{
		notifier.buildUrlParamsEncode(json, callbackName);
	}
	
	@JavascriptInterface
	public void notifyAndroid_closeToolBox(String json)
	{
		this.notifier.closeToolBox(json);
	}
	
	@JavascriptInterface
	public void notifyAndroid_downLoadMP3File(String json)
	{
		this.notifier.downLoadMP3File(json);
	}
	
	@JavascriptInterface
	public void notifyAndroid_deleteMP3File(String json)
	{
		this.notifier.deleteMP3File(json);
	}
	
	@JavascriptInterface
	public void notifyAndroid_doShare(String json)
	{
		// The listener's doShare is declared to throw Exception; any exception is dropped here
		// without logging, unlike the reflective dispatchers, which print it.
		try
		{
			notifier.doShare(json);
		} catch (Exception e) {}
	}
	
	@JavascriptInterface
	public void notifyAndroid_setWebViewBehavior(String json)
	{
		notifier.setWebViewBehavior(json);
	}
	
	@JavascriptInterface
	public void notifyAndroid_doShare(String json, String callbackName) {
		try {
			// Same as the one-argument form, but the callback name is also passed on; failures are
			// discarded silently in the same way.
			notifier.doShare(json, callbackName);
		} catch (Exception e) {
		}
	}
	
	@JavascriptInterface
	public void notifyAndroid_getUserInfo(String json, String callbackName)
	{
		// Whether the one- or two-argument getUserInfo runs depends only on how many strings the
		// page passes.
		notifier.getUserInfo(json, callbackName);
	}
	
	@JavascriptInterface
	public void notifyAndroid_getUserInfo(String json)
	{
		notifier.getUserInfo(json);
	}

	@JavascriptInterface
	public void notifyAndroid_OpenBangBox(String bang_id, String topic_id)
	{
		// The Java name starts with a capital O while the listener method is openBangBox, so
		// generic dispatch must be given "OpenBangBox".
		notifier.openBangBox(bang_id, topic_id);
	}
	
	@JavascriptInterface
	public void notifyAndroid_goToLogin(String callbackName, String json)
	{
		// Keeps the callback-first order when forwarding; the listener signature also has
		// func_name before json.
		notifier.goToLogin(callbackName,json);
	}
	
	@JavascriptInterface
	public void notifyAndroid_gotoAddressEdit(int addressId)
	{
		// The id is an int, so the page must call this directly, because reflective lookup matches
		// only String parameters.
		notifier.gotoAddressEdit(addressId);
	}
	
	@JavascriptInterface
	public void notifyAndroid_gotoChanjian()
	{
		notifier.gotoChanjian();
	}
	
	@JavascriptInterface
	public void notifyAndroid_gotoTesting(String testing_url, String share_url)
	{
		notifier.gotoTesting(testing_url, share_url);
	}
	
	@JavascriptInterface
	public void notifyAndroid_gotoYuerWishlist()
	{
		notifier.gotoYuerWishlist();
	}
	
	@JavascriptInterface
	public void notifyAndroid_gotoNineShop(String product_id, String can_buy)
	{
		// can_buy arrives as a string and is forwarded without being parsed.
		notifier.gotoNineShop(product_id,can_buy);
	}
	
	@JavascriptInterface
	public void notifyAndroid_gotoWebview(String url)
	{
		notifier.gotoWebview(url);
	}
	
	@JavascriptInterface
	public void notifyAndroid_gotoNavigateWebview(String url)
	{
		notifier.gotoNavigateWebview(url);
	}

	@JavascriptInterface
	public void notifyAndroid_showSoftInput(String paramJson)
	{
		notifier.showSoftInput(paramJson);
	}
	
	@JavascriptInterface
	public void notifyAndroid_gotoCustomWebview(String url, String paramJson)
	{
		notifier.gotoCustomWebview(url,paramJson);
	}
	
	@JavascriptInterface
	public void notifyAndroid_gotoMyBangs()
	{
		notifier.gotoMyBangs();
	}
	
	@JavascriptInterface
	public void notifyAndroid_gotoBang(String id)
	{
		notifier.gotoBang(id);
	}
	
	@JavascriptInterface
	public void notifyAndroid_gotoTopic(String bangId, String topicId)
	{
		notifier.gotoTopic(bangId, topicId);
	}
	
	@JavascriptInterface
	public void notifyAndroid_gotoBangSitemap(String catId)
	{
		notifier.gotoBangSitemap(catId);
	}
	
	@JavascriptInterface
	public void notifyAndroid_gotoTopicEditor(String bangId, String title, String content)
	{
		// Three strings can only be passed by a direct call, because no dispatcher overload takes
		// three arguments.
		notifier.gotoTopicEditor(bangId, title, content);
	}
	
	@JavascriptInterface
	public void notifyAndroid_gotoTopicEditor(String data)
	{
		// Reached through notifyAndroid("gotoTopicEditor", data); it goes to gotoTopicEditorData
		// rather than to the listener's gotoTopicEditor.
		notifier.gotoTopicEditorData(data);
	}
	
	
	@JavascriptInterface
	public void notifyAndroid_getWendaContent(String data)
	{
		notifier.getWendaContent(data);
	}
	
	@JavascriptInterface
	public void notifyAndroid_gotoSearch(String keyword)
	{
		notifier.gotoSearch(keyword);
	}
	
	@JavascriptInterface
	public void notifyAndroid_gotoTopicReply(int bangId, int topicId, int postId, String userName)
	{
		// Three int ids plus a name; like every handler with non-String parameters, it is
		// reachable only by a direct call.
		notifier.gotoTopicReply(bangId, topicId,postId, userName);
	}
	
	@JavascriptInterface
	public void notifyAndroid_gotoUserCenter()
	{
		// This and the following gotoUserCenter handlers take no arguments and are reachable
		// through notifyAndroid with the full suffix, e.g. "gotoUserCenterFavs".
		notifier.gotoUserCenter();
	}
	
	@JavascriptInterface
	public void notifyAndroid_gotoUserCenterUserInfo()
	{
		notifier.gotoUserCenterUserInfo();
	}
	
	@JavascriptInterface
	public void notifyAndroid_gotoUserCenterBabyInfo()
	{
		notifier.gotoUserCenterBabyInfo();
	}
	
	@JavascriptInterface
	public void notifyAndroid_gotoUserCenterReply()
	{
		notifier.gotoUserCenterReply();
	}
	
	@JavascriptInterface
	public void notifyAndroid_gotoUserCenterFlower()
	{
		notifier.gotoUserCenterFlower();
	}
	
	@JavascriptInterface
	public void notifyAndroid_gotoUserCenterMessage()
	{
		notifier.gotoUserCenterMessage();
	}
	
	@JavascriptInterface
	public void notifyAndroid_gotoUserCenterTopics()
	{
		notifier.gotoUserCenterTopics();
	}
	
	@JavascriptInterface
	public void notifyAndroid_gotoUserCenterBuilding()
	{
		notifier.gotoUserCenterBuilding();
	}
	
	@JavascriptInterface
	public void notifyAndroid_gotoUserCenterFavs()
	{
		notifier.gotoUserCenterFavs();
	}
	
	@JavascriptInterface
	public void notifyAndroid_gotoUserCenterFeedBack()
	{
		notifier.gotoUserCenterFeedBack();
	}
	
	@JavascriptInterface
	public void notifyAndroid_gotoUserCenterOrder()
	{
		notifier.gotoUserCenterOrder();
	}
	
	@JavascriptInterface
	public void notifyAndroid_gotoUserCenterSetting()
	{
		notifier.gotoUserCenterSetting();
	}
	
	@JavascriptInterface
	public void notifyAndroid_gotoUserCenterBadge()
	{
		notifier.gotoUserCenterBadge();
	}
	
	@JavascriptInterface
	public void notifyAndroid_gotoUserCenterDeliveryAddress()
	{
		notifier.gotoUserCenterDeliveryAddress();
	}
	
	@JavascriptInterface
	public void notifyAndroid_gotoToolList(String index)
	{
		// index stays a string; any conversion to a number belongs to the listener.
		notifier.gotoToolList(index);
	}
	
	@JavascriptInterface
	public void notifyAndroid_gotoToolFavs()
	{
		notifier.gotoToolFavs();
	}
	
	@JavascriptInterface
	public void notifyAndroid_gotoToolRecommend(String type)
	{
		notifier.gotoToolRecommend(type);
	}
	
	@JavascriptInterface
	public void notifyAndroid_gotoKnowLedge(String type)
	{
		notifier.gotoKnowLedge(type);
	}
	
	@JavascriptInterface
	public void notifyAndroid_gotoKnowLedgeByTag(String tag, String name)
	{
		notifier.gotoKnowLedgeByTag(tag, name);
	}
	
	@JavascriptInterface
	public void notifyAndroid_gotoTrialCenter(String index)
	{
		notifier.gotoTrialCenter(index);
	}
	
	@JavascriptInterface
	public void notifyAndroid_gotoTrialCenterProductDetail(String productId)
	{
		notifier.gotoTrialCenterProductDetail(productId);
	}
	
	@JavascriptInterface
	public void notifyAndroid_gotoTrialCenterReportDetail(String reportId)
	{
		notifier.gotoTrialCenterReportDetail(reportId);
	}
	
	@JavascriptInterface
	public void notifyAndroid_gotoBango(String index)
	{
		notifier.gotoBango(index);
	}
	
	@JavascriptInterface
	public void notifyAndroid_gotoBangoProductDetail(String productId)
	{
		notifier.gotoBangoProductDetail(productId);
	}
	
	@JavascriptInterface
	public void notifyAndroid_gotoLocalGuideList(String cityCode, String catTitle)
	{
		notifier.gotoLocalGuideList(cityCode, catTitle);
	}
	
	@JavascriptInterface
	public void notifyAndroid_gotoLocalGuideArticle(String cityGuidesId, String cityCode)
	{
		notifier.gotoLocalGuideArticle(cityGuidesId, cityCode);
	}
	
	@JavascriptInterface
	public void notifyAndroid_gotoHospitalList(String cityCode, String sort)
	{
		notifier.gotoHospitalList(cityCode, sort);
	}
	
	@JavascriptInterface
	public void notifyAndroid_gotoHospitalSummary(String circleId)
	{
		notifier.gotoHospitalSummary(circleId);
	}
	
	@JavascriptInterface
	public void notifyAndroid_gotoHospitalTopics(String circleId, String hospitalName, boolean isJoined)
	{
		// The boolean isJoined keeps this handler, and the other hospital handlers with a boolean,
		// outside the reach of reflective dispatch.
		notifier.gotoHospitalTopics(circleId, hospitalName, isJoined);
	}
	
	@JavascriptInterface
	public void notifyAndroid_gotoHospitalRaiders(String circleId, String hospitalName, boolean isJoined)
	{
		notifier.gotoHospitalRaiders(circleId, hospitalName, isJoined);
	}
	
	@JavascriptInterface
	public void notifyAndroid_gotoHospitalCircleTopicDetail(String topicId,String circleId)
	{
		notifier.gotoHospitalCircleTopicDetail(topicId,circleId);
	}
	
	@JavascriptInterface
	public void notifyAndroid_gotoHospitalCircleRaiderDetail(String topicId,String circleId)
	{
		notifier.gotoHospitalCircleRaiderDetail(topicId,circleId);
	}

	@JavascriptInterface
	public void notifyAndroid_gotoHospitalDoctors(String id, String hospitalName, boolean isJoined)
	{
		notifier.gotoHospitalDoctors(id, hospitalName, isJoined);
	}
	
	@JavascriptInterface
	public void notifyAndroid_gotoHospitalDoctorHome(String doctorId)
	{
		notifier.gotoHospitalDoctorHome(doctorId);
	}
	
	@JavascriptInterface
	public void notifyAndroid_gotoHospitalDoctorSummary(String doctorId)
	{
		notifier.gotoHospitalDoctorSummary(doctorId);
	}
	
	@JavascriptInterface
	public void notifyAndroid_gotoHospitalUsers(String circleId,String hospitalName,boolean isJoined)
	{
		notifier.gotoHospitalUsers(circleId,hospitalName,isJoined);
	}
	
	@JavascriptInterface
	public void notifyAndroid_goToRegister(){
		// Spelled "goTo" like goToLogin, unlike the gotoX handlers; a dispatch name must match
		// this spelling exactly.
		notifier.goToRegister();
	}
	
	@JavascriptInterface
	public void notifyAndroid_gotoOutdoorIndex()
	{
		notifier.gotoOutdoorIndex();
	}
	
	@JavascriptInterface
	public void notifyAndroid_gotoOutdoorScenic(String sceneId)
	{
		notifier.gotoOutdoorScenic(sceneId);
	}
	
	@JavascriptInterface
	public void notifyAndroid_pickChanjianHospital(String callbackName)
	{
		// Takes only a callback name, so it is reachable as notifyAndroid("pickChanjianHospital",
		// name).
		notifier.pickChanjianHospital(callbackName);
	}

	@JavascriptInterface
	public void notifyAndroid_viewAllChanjianGuides()
	{
		notifier.viewAllChanjianGuides();
	}

	@JavascriptInterface
	public void notifyAndroid_gotoOutdoorSpot(String spotId)
	{
		notifier.gotoOutdoorSpot(spotId);
	}
	
	@JavascriptInterface
	public void notifyAndroid_gotoOutdoorEvent(String eventId)
	{
		notifier.gotoOutdoorEvent(eventId);
	}
	
	@JavascriptInterface
	public void notifyAndroid_gotoOutdoorGuide(String guideId)
	{
		notifier.gotoOutdoorGuide(guideId);
	}
	
	@JavascriptInterface
	public void notifyAndroid_gotoOutdoorSearch(String text)
	{
		notifier.gotoOutdoorSearch(text);
	}
	
	@JavascriptInterface
	public void notifyAndroid_call(String phoneNumber)
	{
		// The number is passed through with no format check here.
		notifier.call(phoneNumber);
	}
	
	@JavascriptInterface
	public void notifyAndroid_Pay(String jsonString,String functionString)
	{
		// The data comes first, then the function name, as in most two-string handlers; generic
		// dispatch needs the capitalised name "Pay".
		notifier.Pay(jsonString, functionString);
	}
	
	@JavascriptInterface
	public void notifyAndroid_uploadImage(String jsonStr)
	{
		// Separate from uploadImageV2, which also carries a function name; the two reach different
		// listener methods rather than overloads.
		notifier.uploadImage(jsonStr);
	}

	@JavascriptInterface
	public void notifyAndroid_uploadImageV2(String jsonStr,String functionString)
	{
		notifier.uploadImageV2(jsonStr, functionString);
	}
	
	@JavascriptInterface
	public void notifyAndroid_goTargetPage(String jsonString,String functionString)
	{
		notifier.goTargetPage(jsonString, functionString);
	}
	
	@JavascriptInterface
	public void notifyAndroid_nativeLocation(String jsonString,String functionString)
	{
		notifier.nativeLocation(jsonString, functionString);
	}
	
	@JavascriptInterface
	public void notifyAndroid_refreshChanjianNotification()
	{
		notifier.refreshChanjianNotification();
	}
	
	@JavascriptInterface
	public void notifyAndroid_onChanjianDateChanged()
	{
		notifier.onChanjianDateChanged();
	}
	
	@JavascriptInterface
	public void notifyAndroid_finishChanjian()
	{
		notifier.finishChanjian();
	}
	
	@JavascriptInterface
	public void notifyAndroid_setNickName()
	{
		notifier.setNickName();
	}
	
	@JavascriptInterface
	public void notifyAndroid_selectReceiptAddress(String jsonString, String callbackName)
	{
		notifier.selectReceiptAddress(jsonString,callbackName);
	}
	
	@JavascriptInterface
	public void notifyAndroid_activateAccount(String json, String callback)
	{
		notifier.activateAccount(json, callback);
	}
	
	@JavascriptInterface
	public void notifyAndroid_isGetRememberStepsPermission(String callback)
	{
		// This and the two step handlers below take only a callback name, so one-string dispatch
		// reaches all three.
		notifier.isGetRememberStepsPermission(callback);
	}
	
	@JavascriptInterface
	public void notifyAndroid_getTodaySteps(String callback)
	{
		notifier.getTodaySteps(callback);
	}
	
	@JavascriptInterface
	public void notifyAndroid_getHistorySteps(String callback)
	{
		notifier.getHistorySteps(callback);
	}
	
	@JavascriptInterface
	public void notifyAndroid_chanjianReportPaymentCompleted()
	{
		notifier.chanjianReportPaymentCompleted();
	}
	
	@JavascriptInterface
	public void notifyAndroid_chanjianReportDeleteCompleted()
	{
		notifier.chanjianReportDeleteCompleted();
	}
	
	@JavascriptInterface
	public void notifyAndroid_changeNickNameColor()
	{
		notifier.changeNickNameColor();
	}

	@JavascriptInterface
	public void notifyAndroid_commonNoticeNative(String jsonString, String functionString)
	{
		notifier.commonNoticeNative(jsonString, functionString);
	}
	
	@JavascriptInterface
	public void notifyAndroid_setNativeHeader(String jsonString, String functionString)
	{
		notifier.setNativeHeader(jsonString, functionString);
	}
	
	@JavascriptInterface
	public void notifyAndroid_copyString(String data, String functionString)
	{
		notifier.copyString(data, functionString);
	}
	
	@JavascriptInterface
	public void notifyAndroid_openSignRemind(String data, String functionString)
	{
		// openSignRemind and closeSignRemind have the same (data, function) shape and differ only
		// in which listener method receives the call.
		notifier.openSignRemind(data, functionString);
	}
	
	@JavascriptInterface
	public void notifyAndroid_closeSignRemind(String data, String functionString)
	{
		notifier.closeSignRemind(data, functionString);
	}
	/**
	 * Each bridge handler maps to exactly one of these methods. Parameters named func or func_name
	 * receive the page's callback name unchanged. Calls arrive on the WebView bridge thread, not
	 * the UI thread.
	 */
	public interface ToolBoxListener
	{
		void flushAppHomePage();
		void refreshAppHomePage();
		void buildUrlParams(String json, String func_name);
		void buildUrlParamsEncode(String json, String func_name);
		void closeToolBox(String json);
		void playVideo(String name);
		void downLoadMP3File(String json);
		void deleteMP3File(String json);
		/**
		 * The two doShare overloads are the only methods here declared to throw; the bridge
		 * swallows whatever they throw.
		 */
		void doShare(String json) throws Exception;
		void setWebViewBehavior(String json);
		void doShare(String json, String func_name) throws Exception;
		void getUserInfo(String json, String func_name);
		void getUserInfo(String json);
		void gotoTopic(String bang_id, String topic_id);
		/**
		 * Callback name comes first here, opposite to the json-then-func order used elsewhere.
		 */
		void goToLogin(String func_name, String json);
		void gotoAddressEdit(int address_id);
		void gotoChanjian();
		void gotoTesting(String testing_url, String share_url);
		void gotoYuerWishlist();
		void gotoNineShop(String product_id,String can_buy);
		void gotoWebview(String url);
		void goTargetPage(String json, String func_name);
		void gotoNavigateWebview(String url);
		void showSoftInput(String json);
		void gotoCustomWebview(String url, String json);
		void gotoMyBangs();
		void gotoBang(String bang_id);
		void gotoBangSitemap(String cat_id);
		void gotoTopicEditor(String bang_id, String title, String content);
		void gotoTopicEditorData(String json);
		void openBangBox(String bangId, String topic_id);
		//问答获取内容
		void getWendaContent(String json);
		void gotoSearch(String keyword);
		void gotoTopicReply(int bang_id, int topic_id, int post_id, String userName);
		void gotoUserCenter();
		void gotoUserCenterUserInfo();
		void gotoUserCenterBabyInfo();
		void gotoUserCenterReply();
		void gotoUserCenterFlower();
		void gotoUserCenterMessage();
		void gotoUserCenterTopics();
		void gotoUserCenterBuilding();
		void gotoUserCenterFavs();
		void gotoUserCenterFeedBack();
		void gotoUserCenterOrder();
		void gotoUserCenterSetting();
		void gotoUserCenterBadge();
		void gotoUserCenterDeliveryAddress();
		void gotoToolList(String index);
		void gotoToolFavs();
		void gotoToolRecommend(String type);
		void gotoKnowLedge(String type);
		void gotoKnowLedgeByTag(String tag, String name);
		void gotoTrialCenter(String index);
		void gotoTrialCenterProductDetail(String product_id);
		void gotoTrialCenterReportDetail(String report_id);
		void gotoBango(String index);
		void gotoBangoProductDetail(String product_id);
		void gotoLocalGuideList(String cityCode, String catTitle);
		void gotoLocalGuideArticle(String cityGuidesId, String cityCode);
		void gotoHospitalList(String cityCode, String sort);
		void gotoHospitalSummary(String circle_id);
		void gotoHospitalTopics(String circle_id, String title, boolean is_join);
		void gotoHospitalRaiders(String circle_id, String title, boolean is_join);
		void gotoHospitalCircleTopicDetail(String topic_id, String circle_id);
		void gotoHospitalCircleRaiderDetail(String topic_id, String circle_id);
		void gotoHospitalDoctors(String id, String title, boolean is_join);
		void gotoHospitalDoctorHome(String doctor_id);
		void gotoHospitalDoctorSummary(String doctor_id);
		void gotoHospitalUsers(String circle_id,String title,boolean is_join);
		void goToRegister();
		void gotoOutdoorIndex();
		void gotoOutdoorScenic(String sceneId);
		
		void gotoOutdoorSpot(String spotId);
		void gotoOutdoorEvent(String eventId);
		void gotoOutdoorGuide(String guideId);
		void gotoOutdoorSearch(String text);

		/**
		 * Receives the raw argument of stopPropagation.
		 */
		void stopNativeEvent(String json);
		/**
		 * Receives the two strings of valueCallbackFromWeb in the same order.
		 */
		void onWebValueCallback(String action_id, String json);
		void call(String phoneNumber);
		void Pay(String json,String func);
		void uploadImage(String json);
		void uploadImageV2(String json, String func);
		void nativeLocation(String json,String func);
		void refreshChanjianNotification();
		void onChanjianDateChanged();
		void finishChanjian();
		void setNickName();
		
		//择取地址
		void selectReceiptAddress(String json,String func);
		
		void activateAccount(String json,String func);
		
		/**
		 * Given only a callback name; the bridge passes no data from the page for this query.
		 */
		void isGetRememberStepsPermission(String func);
		//获取当日及历史步数
		void getTodaySteps(String func);
		void getHistorySteps(String func);
		//产检报告付款完成接口
		void chanjianReportPaymentCompleted();
		//产检报告删除完成接口
		void chanjianReportDeleteCompleted();
		
		//修改昵称颜色
		void changeNickNameColor();
		
		void pickChanjianHospital(String func);
		void viewAllChanjianGuides();
		
		//共用提醒框
		void commonNoticeNative(String json, String func_name);
		
		/**
		 * Same json-then-func_name order as commonNoticeNative, and reachable by two-string
		 * dispatch.
		 */
		void setNativeHeader(String json, String func_name);
		
		//复制字符串
		public void copyString(String data,String func);
		
		/**
		 * Shares the (data, func) shape of copyString and closeSignRemind, so the same two-string
		 * dispatch reaches all three.
		 */
		public void openSignRemind(String data,String func);
		
		public void closeSignRemind(String data,String func);
	}
}
