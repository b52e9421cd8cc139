/*
 * Turns app URLs into navigation, either by opening a web page or by building an Intent for a
 * native screen from rules read once from an XML file in assets. startActivity is the entry point:
 * it first lets a login_type query value start a login screen and stop, then tries the web view
 * forms (http/https, webview/..., v1/webview/advanced), and only then calls getIntentFromUrl.
 * getIntentFromUrl loads the rules into static state on first use, picks the first rule whose
 * scheme, host, segment count and first segment match, and copies typed path or query values into
 * Intent extras. A rule of type "route" names a static or instance method that takes (Context,
 * Intent) and is called reflectively; the goto* methods below have that shape. A route method may
 * return null after starting the screen itself, and then nothing else is launched.
 */
package com.prinodor.mmbang.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Xml;
import android.webkit.URLUtil;

import com.bralefen.sdk.shell.HJSDK;
import com.prinodor.mmbang.activity.ActivityCostEffective;
import com.prinodor.mmbang.activity.CreateTopicActivity;
import com.prinodor.mmbang.activity.HospitalDetailActivitGroup;
import com.prinodor.mmbang.activity.MainActivity;
import com.prinodor.mmbang.activity.ToolBoxActivityGroup;
import com.prinodor.mmbang.activity.TopicDetailListActivity;
import com.prinodor.mmbang.antenatal.ActivityIntroduction;
import com.prinodor.mmbang.antenatal.ActivityReportMain;
import com.prinodor.mmbang.base.MyApplication;
import com.prinodor.mmbang.login.ActivitySetName;
import com.prinodor.mmbang.topicdetail.TopicDetailActivity;
import com.prinodor.mmbang.utils.LogMetricsUtils;
import com.prinodor.mmbang.utils.WebViewDispatcher;
import com.prinodor.mmbang.vo.BabyItemVO;
import com.prinodor.mmbang.vo.HospitalVO;
import com.prinodor.mmbang.vo.UserInfoVO;

import java.io.IOException;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.URISyntaxException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import unnamed.ReportRequestFactory;
import unnamed.AntenatalBasicInfo;
import unnamed.ErrorHintHelper;
import unnamed.PrefsStore;
import unnamed.RequestParams;
import unnamed.HttpClient2;
import unnamed.H5UrlUtils;
import unnamed.HomeFragment;
import unnamed.AlibcTradeUtils;
import unnamed.AppInstallUtils;
import unnamed.CacheUtils;
import unnamed.Logger;
import unnamed.LoginHelper;

public class UrlCtrlUtil{
	private static final String TAG = UrlCtrlUtil.class.getSimpleName();
	/**
	 * 跳转自定义，配置文件路径，必须是在Assets目录下
	 */
	private static final String CONFIG_PATH = "UrlFilter.xml";
	/**
	 * 路由
	 */
	private static final String ROUTE_INTENT = "route";
	/**
	 * Filled by parseConfig in the order the bean tags appear; because getIntentFromUrl stops at
	 * the first match, a broader rule listed earlier hides a narrower one listed later.
	 */
	private static ArrayList<UrlFilter> sFilters;
	/**
	 * Taken from the manifest tag's package attribute; getFullClassName puts it in front of class
	 * names that start with a dot.
	 */
	private static String sPackageName;
	/**
	 * Set only after parseConfig returns without throwing, so a failed parse is tried again on the
	 * next lookup.
	 */
	private static boolean sIsInit = false;
	
	/**
	 * Synchronized so that lazy init and reads of the static filter list happen on one thread at a
	 * time. The result is never null: it comes back empty, without a component, when the URL is
	 * empty, has no path, or matches no rule.
	 */
	private static synchronized Intent getIntentFromUrl(Context context,String targetUrl) throws URISyntaxException{
		Intent targetIntent = new Intent();
		
		if(TextUtils.isEmpty(targetUrl)){
			Logger.logError(TAG, "getIntentFromUrl - Invalid target url : url is null or empty...");
			return targetIntent;
		}
		if(!sIsInit){
			init(context);
		}
		
		Uri targetUri = Uri.parse(targetUrl);
		List<String> targetUriPathSegments = targetUri.getPathSegments();
		// A URL with no path segments cannot match any rule, since isMatch compares the first
		// segment.
		if(targetUriPathSegments == null || targetUriPathSegments.isEmpty())
		{
			return targetIntent;
		}

		for (UrlFilter filter : sFilters) {
			Uri filterUri = Uri.parse(filter.matchUrl);
			String filterUrl = filterUri.toString();
			List<String> filterUriPathSegments = filterUri.getPathSegments();
			// isMatch only checks scheme, host, segment count and first segment; the code below
			// then checks the rest and may still reject the rule.
			if(isMatch(targetUri, targetUriPathSegments, filterUri, filterUriPathSegments))
			{
				boolean isMatch = true;// 是否匹配初始化为true
				
				// For v1 URLs only the query string is used. The path without the query must equal
				// the rule's path exactly, and the rule's query lists typed names split by ';',
				// for example "?i.id;S.name".
				if(V1.equals(targetUriPathSegments.get(0)))
				{
					if(H5UrlUtils.stripQuery(targetUrl).equals(H5UrlUtils.stripQuery(filterUrl)))
					{ // v1格式, 只处理querystring, url 只处理完全匹配
						Set<String> targetUrlParamterNames = targetUri.getQueryParameterNames();
						// The filter URL's query is read with a plain ';' split instead of Uri
						// parsing, because the rule writes names such as "i.id;S.name" with no
						// values.
						Set<String> filterUrlParamterNames = getLocalUriParamterNames(filterUrl);
						for (String filterUrlParamter : filterUrlParamterNames) {
							// For "i.id" this gives "id". The target query value for "id" is then
							// stored as an int extra, because the full "i.id" entry is passed as
							// the type prefix.
							String paramterName = getParamterName(filterUrlParamter);
							if(!TextUtils.isEmpty(paramterName) && targetUrlParamterNames.contains(paramterName))
							{
								addUrlExtra(targetIntent, filterUrlParamter, paramterName, targetUri.getQueryParameter(paramterName));
							}
						}
					}
					else
					{
						isMatch = false;
					}
				}
				else
				{ // v1以外格式
					int pathSize = targetUriPathSegments.size();

					// i and j always move together; the equal segment counts checked in isMatch
					// keep j inside the filter's list.
					for (int i = 0, j = 0; i < pathSize && isMatch; i++, j++) {
						String pathStr = targetUriPathSegments.get(i);
						String filterPathStr = filterUriPathSegments.get(j);
						
						// Equal literal segments pass. A different segment passes only if the
						// rule's segment is a typed placeholder. Example: rule topic/i.topic_id
						// with target topic/123 gives the int extra topic_id=123.
						if(!pathStr.equals(filterPathStr)){
							if(!isMatchPath(filterPathStr)){
								isMatch = false;
								break;
							}
							// The two-character type prefix such as "i." or "S." is cut off, so
							// the rest of the segment becomes the extra's name.
							String paramterName = Uri.decode(filterPathStr.substring(2, filterPathStr.length()));// Path占位符去掉d.
							// getPathSegments already decodes segments, so this second decode
							// turns any escapes that were double-encoded into plain characters.
							String paramterValue = Uri.decode(pathStr);// Path编码
							
							try {
								// 处理形如 webview/navigate/{url}/{title}中，url参数为完整的一个url时，会把url以前的？之后的拆成单独的参数，该多出来的判断为非异常
								addUrlExtra(targetIntent, filterPathStr, paramterName, paramterValue);
							} catch (NumberFormatException e) {
								isMatch = false;
								break;// 如果过程中判断有误则停止循环
							}
						}
					}
				}
				
				if(isMatch){
					// Fixed extras from the rule's extra attribute are added after the URL values,
					// so under the same key they replace what the URL supplied.
					addExtraParams(targetIntent,filter);
					if(ROUTE_INTENT.equals(filter.type)){
						// For route rules the component is set by the invoked method, which may
						// return a new Intent or null instead of this one.
						targetIntent = invokeJumpMethod(context, targetIntent, filter);
					}else{
						try {
							String className = getFullClassName(filter);
							targetIntent.setClass(context,Class.forName(className));
							// Starting an activity from a non-Activity context such as the
							// application needs FLAG_ACTIVITY_NEW_TASK.
							if(!(context instanceof Activity)){
								targetIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							}
						} catch (ClassNotFoundException e) {
							e.printStackTrace();
						}
					}
					// The first matching rule wins and the search stops.
					break;
				}
			}
		}//end for sfilter
		
		if(targetIntent != null && targetIntent.getExtras() !=null)
		{
			Logger.logDebug(TAG, targetIntent.getExtras().toString());
		}
		return targetIntent;
	}
	
	@Nullable
	private static Intent invokeJumpMethod(Context context,
			Intent targetIntent, UrlFilter filter) {
		try {
			String className = getFullClassName(filter);
			Class<?> sClass = Class.forName(className);
			// getDeclaredMethod finds only methods declared on that class itself, with exactly the
			// parameters (Context, Intent).
			Method jumpMethod = sClass.getDeclaredMethod(filter.method,Context.class,Intent.class);
			if (Modifier.isStatic(jumpMethod.getModifiers())) {
				// For a static method the receiver argument is ignored, so passing the Class
				// object has no effect.
				targetIntent = (Intent) jumpMethod.invoke(sClass,context, targetIntent);
			} else {
				// An instance method, such as gotoAlibcOrderList, needs a public no-argument
				// constructor so that newInstance can create the receiver.
				targetIntent = (Intent) jumpMethod.invoke(sClass.newInstance(),context, targetIntent);
			}
			if(targetIntent == null){
				return null;
			}
			if(!(context instanceof Activity)){
				targetIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			}
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (InstantiationException e) {
			e.printStackTrace();
		}
		
		return targetIntent;
	}

	private static String getFullClassName(UrlFilter filter) {
		String className = filter.className;
		// Example: with package com.a and class ".activity.X" the result is "com.a.activity.X".
		// Names that do not start with a dot are used as they are.
		if(!TextUtils.isEmpty(filter.className) && filter.className.startsWith(".")){
			className = sPackageName+filter.className;
		}
		return className;
	}

	private static void addExtraParams(Intent targetIntent,UrlFilter filter) {
		String extra = filter.extra;
		if(!TextUtils.isEmpty(extra)){
			// The extra attribute holds entries separated by ';', each a type prefix, a name and a
			// value. "i.count=5;S.name=abc" gives the int count=5 and the String name="abc".
			String[] extraArr = extra.split("\\;");
			for (String extraKey : extraArr) {
				int eqIndex = extraKey.indexOf('=');
				// The index must be greater than 2 so that at least one character of name is left
				// after the two-character prefix. Entries without '=' are skipped.
				if(eqIndex > 2){
					String paramterName = Uri.decode(extraKey.substring(2, eqIndex));// Path占位符去掉k.
					String paramterValue = Uri.decode(extraKey.substring(eqIndex+1, extraKey.length()));// Path编码
					// The whole entry is passed as the type source, and only its first two
					// characters are checked.
					addUrlExtra(targetIntent,extraKey, paramterName,paramterValue);
				}
			}
		}
	}

	private static String getParamterName(String filterUrlParamter) {
		// Values of two characters or fewer, and empty or null values, are returned unchanged.
		return !TextUtils.isEmpty(filterUrlParamter) && filterUrlParamter.length() > 2 ? filterUrlParamter.substring(2) : filterUrlParamter;
	}

	private static Set<String> getLocalUriParamterNames(String filterUrl) {
		// Only the text after the first '?' is used, and an empty query gives an empty set.
		if(filterUrl.contains("?")){
			String paramterNames = filterUrl.substring(filterUrl.indexOf("?") + 1);
			if(!TextUtils.isEmpty(paramterNames)){
				String[] params = paramterNames.split(";");
				return new HashSet<String>(Arrays.asList(params));
			}
		}
		return new HashSet<String>();
	}

	private static boolean isMatch(Uri targetUri,
			List<String> targetUriPathSegments, Uri filterUri,List<String> filterUriPathSegments) {
		// A cheap first filter before the loop over segments. The first segment is always literal,
		// so a placeholder can never stand in the first position.
		return filterUri.getScheme().equals(targetUri.getScheme())
				&& filterUri.getHost().equals(targetUri.getHost())
				&& targetUriPathSegments.size() == filterUriPathSegments.size()
				&& (targetUriPathSegments.get(0).equals(filterUriPathSegments.get(0)));
	}
	
	/**
	 * 根据类型添加url中的参数到Intent中
	 * 
	 * @param targetIntent Intent实例
	 * @param filterPathStr pathSegments中的项
	 * @param paramterName 解析出来的参数
	 */
	private static void addUrlExtra(Intent targetIntent,String filterPathStr, String paramterName,String paramterValue){
		try{
			if(filterPathStr.startsWith("S.")){
					targetIntent.putExtra(paramterName,paramterValue);
			}else if(filterPathStr.startsWith("B.")){
				if(TextUtils.isEmpty(paramterValue)){
					targetIntent.putExtra(paramterName,false);
				}else{
					targetIntent.putExtra(paramterName,Boolean.parseBoolean(paramterValue));
				}
			}else{
				if(!TextUtils.isEmpty(paramterValue)){
					if(filterPathStr.startsWith("b.")){
						targetIntent.putExtra(paramterName,Byte.parseByte(paramterValue));
					}else if(filterPathStr.startsWith("c.")){
						// Only the first character is kept, so "abc" is stored as 'a'.
						targetIntent.putExtra(paramterName,paramterValue.charAt(0));
					}else if(filterPathStr.startsWith("d.")){
						targetIntent.putExtra(paramterName,Double.parseDouble(paramterValue));
					}else if(filterPathStr.startsWith("f.")){
						targetIntent.putExtra(paramterName,Float.parseFloat(paramterValue));
					}else if(filterPathStr.startsWith("i.")){
						targetIntent.putExtra(paramterName,Integer.parseInt(paramterValue));
					}else if(filterPathStr.startsWith("l.")){
						targetIntent.putExtra(paramterName,Long.parseLong(paramterValue));
					}else if(filterPathStr.startsWith("s.")){
						targetIntent.putExtra(paramterName,Short.parseShort(paramterValue));
					}
				}
			}
		}catch(Exception e){
			Logger.logError(TAG, "addUrlExtra");
		}
	}
	
	/**
	 * 判断path和key格式
	 * 
	 * @param pathStr 
	 * @return
	 */
	private static boolean isMatchPath(String pathStr)
	{
		// These are the nine type prefixes that addUrlExtra understands. Any other differing
		// segment makes the rule fail.
		return pathStr.startsWith("S.") || pathStr.startsWith("B.")
				|| pathStr.startsWith("b.") || pathStr.startsWith("c.")
				|| pathStr.startsWith("d.") || pathStr.startsWith("f.")
				|| pathStr.startsWith("i.") || pathStr.startsWith("l.")
				|| pathStr.startsWith("s.");
	}
	
	/**
	 * Returns true only when a login screen was chosen in place of the target, which tells
	 * startActivity to stop.
	 */
	private static boolean preHandle(Context context,String urlStr)
	{
		// 判断是否需要登录
		
		if(urlStr.contains(K_LOGIN_REQUIRED)){
			Uri uri = Uri.parse(urlStr);
			HashMap<String,String> map = getQueryParameters(uri,true);
			if(map.containsKey(K_LOGIN_REQUIRED)){
				String loginType = map.get(K_LOGIN_REQUIRED);
				return handleUrlLogin(context, urlStr, loginType);
			}
		}

		return false;
	}

	/**
	 * 跳转入口
	 * @param context
	 * @param urlStr
	 * @param originalData
     */
	public static void startActivity(Context context,String urlStr,String title,HashMap<String, Object> originalData){
		// Order of checks: empty URL or login handling ends the call, then web view forms, then
		// native routing.
		Logger.logDebug(TAG, "UrlCtrlUtil, target_url="+urlStr);
		if(TextUtils.isEmpty(urlStr) || preHandle(context, urlStr)){
			return;
		}
		
		if(urlStr.contains("notificationsource=chanjianremind_push")){
			LogMetricsUtils.trackChanjianRead("push");
			urlStr.replace("notificationsource=chanjianremind_push", "");
		}

		// Non-null means the URL is a web address or one of the web view forms, and native rules
		// are then never looked at.
		WebViewDispatcher.WebViewParam webviewParam = handleWebView(context, title, urlStr);
		if(webviewParam != null){
			openWebView(context, webviewParam);
		} else{
			try {
				Intent targetIntent = getIntentFromUrl(context,urlStr);
				// resolveActivity is null for an Intent with no component and no action, so a URL
				// that matched no rule starts nothing. A null Intent from a route method also
				// starts nothing.
				if(targetIntent != null && targetIntent.resolveActivity(context.getPackageManager()) != null)
				{
					// CLEAR_TOP is added except when called from the two topic detail screens.
					if(!(context instanceof TopicDetailActivity) && !(context instanceof TopicDetailListActivity)){
						targetIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					}
					if(context instanceof MainActivity){
						targetIntent.putExtra("isFromHome", true);
					}
					// Caller-supplied data is added last and replaces URL extras that use the same
					// key.
					addExtraData(originalData, targetIntent);
					context.startActivity(targetIntent);
				}
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Only "1" and "2" start the login screen, and they pass false and true as its third argument.
	 * Any other non-empty type, an empty type, or a user already logged in returns false so
	 * navigation goes on. With a non-Activity context the two known types start nothing but still
	 * return true.
	 */
	private static boolean handleUrlLogin(Context context, String urlStr, String loginType) {
		if(!TextUtils.isEmpty(loginType) && !MyApplication.getInstance().isLoggedIn())
		{
			if("2".equals(loginType))
			{
				if(context instanceof Activity){
					LoginHelper.launchLoginWithTargetUrl((Activity)context, urlStr,true);
					LogMetricsUtils.trackTargetUrlToRegister(urlStr);
				}
			}else if("1".equals(loginType))
			{
				if(context instanceof Activity){
					LoginHelper.launchLoginWithTargetUrl((Activity)context, urlStr,false);
					LogMetricsUtils.trackTargetUrlToRegister(urlStr);
				}
			}else
			{// 为了不影响下面流程，事先判断登录类型，不符合类型字段返回false
				return false;
			}
			
			return true;
		}
		
		return false;
	}
	
	/**
	 * First path segment that marks the query-string rule format and the v1/webview/advanced form.
	 */
	private static final String V1 = "v1";
	
	private static final String NAVIGATE    = "navigate";
    private static final String WEBVIEW     = "webview";
    
    /**
     * Query keys read by parseWebViewParam for the v1/webview/advanced form. login_type is read by
     * preHandle.
     */
    public static final String K_NATIVE = "native";
    public static final String K_TITLE = "title";
    public static final String K_HIDE_NATIVEHEADER = "hide_nativeheader";
    public static final String K_SHOW_FUNCTION_BUTTON = "showFunctionButton";
    public static final String K_EXTERNAL = "external";
    private static final String K_URL = "url";
    public static final String K_JS = "js";
    public static final String K_LOGIN_REQUIRED = "login_type";

	private static final String ADVANCED    = "advanced";
	
	public static void openWebView(Context context,WebViewDispatcher.WebViewParam webViewParam)
	{
		// external=1 sends the URL to whatever app handles ACTION_VIEW for it, not to the in-app
		// web view.
		if (webViewParam.external)
		{
			openBrowser(context, webViewParam.url);
		} else
		{
			WebViewDispatcher.open(context, webViewParam);
		}
	}
	
	public static void startActivity(Context context,String urlStr,String title)
	{
		startActivity(context, urlStr, title, null);
	}
	
	public static void openBrowser(Context context,String url)
	{
		// Any failure to start, such as no app handling the URI, is ignored.
		try
		{
			if (!TextUtils.isEmpty(url))
			{
				Uri uri = Uri.parse(url);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				context.startActivity(intent);
			}
		} catch (Exception e)
		{
		}
	}
	
    /**
     * Returns null when the URL is neither a network URL nor one of the web view forms. Exceptions
     * from short paths, such as get(0) on an empty list, are caught and also give null, so native
     * routing is tried next.
     */
    public static WebViewDispatcher.WebViewParam handleWebView(Context context,String title, String urlString) {
        WebViewDispatcher.WebViewParam webviewParam = null;
		
		// check url
		if (URLUtil.isNetworkUrl(urlString))
		{
        	// http and https URLs always open in the in-app web view with navigation shown and the
        	// caller's title.
        	webviewParam = new WebViewDispatcher.WebViewParam();
        	webviewParam.url = urlString;
        	webviewParam.title = title;
        	webviewParam.hasNavigation = true;
		} else
		{
			try
			{
				// 1. app://xxx/ 或者webview/...的格式，走appwebview的逻辑
				Uri uri = Uri.parse(urlString);
				List<String> paths = uri.getPathSegments();
		        int size = paths.size();

				webviewParam = handleAppWebview(context,uri, paths, size, title);
				if (webviewParam != null)
					return webviewParam;
				
				//V1接口
				webviewParam = handleAppV1Webview(context,uri, paths, size, title);
				if (webviewParam != null)
					return  webviewParam;
			} catch(Exception e)
			{
				Logger.logDebug(TAG, "handleWebView error, urlString="+urlString);
			}
		}
		return webviewParam;
    }

	private static WebViewDispatcher.WebViewParam handleAppV1Webview(Context context,Uri uri, List<String> paths, int pathSize, String title)
	{
		// A v1 URL with fewer than three segments makes get(1) or get(2) throw. handleWebView
		// catches that and returns null.
		if(V1.equals(paths.get(0)))
		{
			String paramKey = paths.get(1);// index 1
			if(WEBVIEW.equals(paramKey))
			{
				boolean hasAdvanced = ADVANCED.equals(paths.get(2));
				if(hasAdvanced)
				{// app://host/v1/webview/advanced ,api接口
					return parseWebViewParam(uri);
				}
			}
		}
		return null;
	}

	private static WebViewDispatcher.WebViewParam parseWebViewParam(Uri uri) {
		WebViewDispatcher.WebViewParam mWebviewParam = null;
		
		HashMap<String,String> map = getQueryParameters(uri,true);
		mWebviewParam = new WebViewDispatcher.WebViewParam();
		mWebviewParam.url = map.get(K_URL);
		mWebviewParam.title = map.get(K_TITLE);
		if(map.containsKey(K_NATIVE)){
			// Each flag is true only for the value "1"; a key that is absent leaves the
			// WebViewParam default unchanged.
			mWebviewParam.hasNavigation = "1".equals(map.get(K_NATIVE));
		}
		if(map.containsKey(K_HIDE_NATIVEHEADER)){
			mWebviewParam.hideNativeHeaderNow = "1".equals(map.get(K_HIDE_NATIVEHEADER));
		}
		if(map.containsKey(K_SHOW_FUNCTION_BUTTON)){
			mWebviewParam.showFunctionButton = "1".equals(map.get(K_SHOW_FUNCTION_BUTTON));
		}
		if(map.containsKey(K_EXTERNAL)){
			mWebviewParam.external = "1".equals(map.get(K_EXTERNAL));
		}
		if(map.containsKey("hide_statusbar")){
			// The meaning is reversed here: hide_statusbar=0 shows the status bar, and any other
			// value hides it.
			mWebviewParam.showStatusBar = "0".equals(map.get("hide_statusbar"));
		}
		mWebviewParam.jsUrl = map.get(K_JS);
		return mWebviewParam;
	}
    
	private static WebViewDispatcher.WebViewParam handleAppWebview(Context context,Uri filterUri, List<String> paths, int size, String title)
	{
        WebViewDispatcher.WebViewParam mWebviewParam = null;
        
		if(WEBVIEW.equals(paths.get(0))){// app://host/webview/...
            boolean hasNavigation =  NAVIGATE.equals(paths.get(1));
            String url = null;
            String webviewtitle = null;
            // Without navigate the URL is taken only when there are exactly two segments.
            // Otherwise url stays null, but a param is still returned and handleWebView uses it.
            if (!hasNavigation) {
                if (size == 2)
                    url = paths.get(1);// webview/url
            } else {// webview/navigate/url/title
                if (size > 2)
                    url = paths.get(2);
                if (size > 3)
                    webviewtitle = paths.get(3);
            }
            // A title found in the path takes the place of the caller's title; an empty one keeps
            // the caller's.
            if(!TextUtils.isEmpty(webviewtitle))
            {
            	title = webviewtitle;
            }
            mWebviewParam = new WebViewDispatcher.WebViewParam();
        	mWebviewParam.url = url;
        	mWebviewParam.title = title;
        	mWebviewParam.hasNavigation = hasNavigation;
		}
		return mWebviewParam;
	}
    
    /**
     * 跳转入口
     * @param context
     * @param urlStr
     */
    public static void startActivity(Context context,String urlStr){
    	Logger.logDebug(TAG, "UrlCtrlUtil, target_url="+urlStr);
        startActivity(context,urlStr,null);
    }
    
    /**
	 * 初始化配置
	 * 
	 * @param context
	 */
    private static void init(Context context){
    	// Exceptions are printed and not rethrown; sIsInit stays false and the next lookup parses
    	// again.
    	try {
			parseConfig(context);
			sIsInit = true;
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
    }
    
    /**
	 * xml配置只初始化一次，有改动需重启应用
	 * 
	 * @param context
	 * @throws XmlPullParserException
	 * @throws IOException
	 */
	private static void parseConfig(Context context) throws XmlPullParserException, IOException{
		XmlPullParser parser = Xml.newPullParser();
		// The file must be in assets under this exact name and be UTF-8. A missing file throws
		// IOException, which init catches.
		parser.setInput(context.getAssets().open(CONFIG_PATH), "UTF-8");
		int eventType = parser.getEventType();
		while(eventType != XmlPullParser.END_DOCUMENT){
			switch (eventType) {
			case XmlPullParser.START_TAG:
				String nodeName = parser.getName();
				if("manifest".equals(nodeName)){
					// The filter list is created at the manifest tag, so bean tags must come after
					// it. A second manifest tag would throw away the beans read so far.
					sFilters = new ArrayList<UrlFilter>();
					String packageName = parser.getAttributeValue(null, "package");
					if(!TextUtils.isEmpty(packageName)){
						sPackageName = packageName;
					}
				}else if("bean".equals(nodeName)){
					String className = parser.getAttributeValue(null, "class");
					String matchUrl = parser.getAttributeValue(null, "match_url");
					// class and match_url are the core of a rule. method and type matter only for
					// route rules, and extra is optional.
					UrlFilter filter = new UrlFilter(className, matchUrl);
					filter.method = parser.getAttributeValue(null, "method");
					filter.type = parser.getAttributeValue(null, "type");
					filter.extra = parser.getAttributeValue(null, "extra");
					sFilters.add(filter);
				}
				break;
			}
			eventType = parser.next();
		}
	}
	
	/**
	 * Xml中对应的配置实例
	 */
	public static class UrlFilter{
		/** 类型，非必须，路由与activity标识 */
		public String type;
		/** 匹配的url,模块+动作 */
		public String matchUrl;
		/** Class类名或者是路由判断的类名 */
		public String className;
		/** 路由跳转触发方法 */
		public String method;
		/** 存放额外路由参数 */
		public String extra;
		public UrlFilter(String className,String matchUrl) {
			this.matchUrl = matchUrl;
			this.className = className;
		}
		@Override
		public String toString() {
			return "UrlFilter [type=" + type + ", matchUrl=" + matchUrl + ", className="
					+ className + ", method=" + method + ", extra=" + extra + "]";
		}
		
	}
	
	/**
	 * 跳转到试用中心界面
	 * 
	 * @param context
	 * @param trialIntent 携带type与tab_index
	 * @return
	 */
	static Intent gotoTrialCenter(Context context, Intent trialIntent){
		// The "type" extra chooses the tab: product gives 0, report gives 1, history gives 2. Any
		// other value leaves out the tab extra.
		String curStackIndex = trialIntent.getStringExtra("type");
		Intent newIntent = new Intent();
		newIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		newIntent.setClass(context, ActivityCostEffective.class);
		if("product".equals(curStackIndex))
		{
			newIntent.putExtra("tab", Integer.parseInt("0"));
		}else if("report".equals(curStackIndex))
		{
			newIntent.putExtra("tab", Integer.parseInt("1"));
		}else if("history".equals(curStackIndex))
		{
			newIntent.putExtra("tab", Integer.parseInt("2"));
		}
		// tab_index is copied across and defaults to 0. Other extras from the URL are not carried
		// into the new Intent.
		newIntent.putExtra("tab_index", trialIntent.getIntExtra("tab_index", 0));
		return newIntent;
	}
	
	/**
	 * 跳转到医院的话题
	 * 
	 * @param context
	 * @param trialIntent
	 * @return
	 */
	static Intent gotoHospitalTopics(Context context,Intent trialIntent)
	{
		Intent newIntent = new Intent();
		String hospitalCircleId = trialIntent.getStringExtra("circle_id");
		String hospitalName = trialIntent.getStringExtra("hospital_name");
		// is_joined comes as a string, and only "1" counts as joined.
		boolean joined = "1".equals(trialIntent.getStringExtra("is_joined"));
		HospitalVO hvo = new HospitalVO();
		hvo.circle_id = hospitalCircleId;
		hvo.name = hospitalName;
		hvo.is_joined = joined;
		newIntent.putExtra("tab_index", trialIntent.getIntExtra("tab_index", 0));
		newIntent.putExtra("hvo", hvo);
		newIntent.setClass(context, HospitalDetailActivitGroup.class);
		return newIntent;
	}
	
	/**
	 * 跳转到工具箱
	 * @param context
	 * @param toolBoxIntent
	 * @return
	 */
	static Intent gotoToolBox(Context context,Intent toolBoxIntent){
		// The incoming Intent is reused, so extras from the URL stay. setFlags replaces any
		// earlier flags with CLEAR_TOP alone; NEW_TASK is added again afterwards by
		// invokeJumpMethod when needed.
		toolBoxIntent.setClass(context, ToolBoxActivityGroup.class);
		toolBoxIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// Reads the currently shown baby from static state. When none is set, the birth extras are
		// left out.
		BabyItemVO baby = HomeFragment.currentBaby;
		if (baby != null )
		{
			toolBoxIntent.putExtra("type", baby.type);
			toolBoxIntent.putExtra("year", baby.baby_birth_year);
			toolBoxIntent.putExtra("mouth", baby.baby_birth_month);
			toolBoxIntent.putExtra("day", baby.baby_birth_day);
		} 
		return toolBoxIntent;
	}
	
	/**
	 * 跳转藏经阁的详情页
	 * @param context
	 * @param currentIntent 
	 * @return
	 */
	public static Intent gotoCangjinggeDetail(Context context, Intent currentIntent) {
		// Renames the URL's topic_id extra to topicId and marks the source with fromType 5.
		String topicId = currentIntent.getStringExtra("topic_id");
		Intent newIntent = new Intent();
		newIntent.setClass(context, TopicDetailActivity.class);
		newIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		newIntent.putExtra("isFromBang", true);
		newIntent.putExtra("fromType", 5);
		newIntent.putExtra("topicId", topicId);
		return newIntent;
	}

	/**
	 * 跳转产检报告入口，从缓存读取用户信息
	 *
	 * @param context
	 * @param trialIntent
	 * @return
	 */
	public static Intent gotoChanjian(Context context,Intent trialIntent){
		// Returns null for a logged-in user (user_id > 0), because the screen is chosen only after
		// a network reply, so the routing code starts nothing itself. Otherwise it returns an
		// Intent for the introduction screen.
		UserInfoVO userInfoVO = CacheUtils.getUserInfo();
		Intent intent = null;
		if(userInfoVO != null && userInfoVO.user_id >0){
			final Context mcontext = context;
			final  UserInfoVO userInfo = userInfoVO;

			ReportRequestFactory mNetwork = new ReportRequestFactory(context);
			RequestParams requestParams = new RequestParams();
			String uid = "0";
			if (userInfoVO != null)
			{
				uid = "" + userInfoVO.user_id;
			}
			Logger.logDebug("tracer", "gotoChanjian uid="+uid);
			requestParams.url = mNetwork.buildPregnancyRequest(0L).url;
			requestParams.params.put("user_id",uid);
			// The request is posted to the main looper, so its callbacks run after this method has
			// already returned null.
			new Handler(context.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					new HttpClient2(context).send(requestParams, new ErrorHintHelper(mcontext)
					{
						@Override
						public void onJsonData(JSONObject joData)
						{
							super.onJsonData(joData);
							AntenatalBasicInfo basicInfo = new AntenatalBasicInfo(joData);
							Logger.logDebug("tracer","gotoChanjian onJsonData");
							// A recordId of 0 or less starts the introduction screen. Otherwise
							// the expected date and the current user id are saved first, so the
							// stored date is tied to that user, and then the report screen opens.
							if (basicInfo.recordId <= 0)
							{
								//start intro activity
								Logger.logDebug("tracer","gotoChanjian ActivityIntroduction2");
								ActivityIntroduction.start(context);
							} else
							{
								// 根据recordId判断是否设置过预产期，sp存储的值需对应当前用户
								PrefsStore prefs = new PrefsStore(context);
								prefs.putString("PKEY_ANTENATAL_USER_SETTED_EXPRECTED_DATE", basicInfo.childBirthday);
								prefs.putLong("PKEY_LONG_ANTENATAL_USER_ID", userInfo == null ? 0 : userInfo.user_id);
								//start report main
								ActivityReportMain.start(context, !(context instanceof Activity));
							}
						}

						@Override
						public void onFailed(JSONObject joData)
						{
							super.onFailed(joData);

						}

						@Override
						public void onError(Exception e)
						{
							super.onError(e);
						}
					});
				}
			});
		}else{
			intent = new Intent(context, ActivityIntroduction.class);
			if(!(context instanceof Activity)){
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			}
		}
		return intent;
	}
	
	/**
	 * 跳转话题的发布器
	 * 
	 * @param context
	 * @param trialIntent
	 * @return
	 */
	public static Intent gotoPostTopic(Context context,Intent trialIntent){
		Intent newIntent = new Intent();
		newIntent.setClass(context, CreateTopicActivity.class);
		newIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// -1 is the default when bang_id is missing and means no group was chosen; it gives
		// topicType 1. A positive id gives topicType 0 without a title and 2 with one. 0 or other
		// negative values set neither bangId nor topicType.
		int bang_id = trialIntent.getIntExtra("bang_id", -1);
		String bang_title = trialIntent.getStringExtra("bang_title");
		String title = trialIntent.getStringExtra("title");
		String content = trialIntent.getStringExtra("content");
		String card_id = trialIntent.getStringExtra("card_id");
		newIntent.putExtra("fromType", 0);
		if (bang_id == -1){// 不指定帮
			newIntent.putExtra("bangId", "-1");
			newIntent.putExtra("topicType", 1);
		}else if (bang_id > 0 && TextUtils.isEmpty(bang_title)){// 指定进来
			newIntent.putExtra("bangId", "" + bang_id);
			newIntent.putExtra("topicType", 0);
		}else if (bang_id > 0 && !TextUtils.isEmpty(bang_title)){// 指定进来
			newIntent.putExtra("bangId", "" + bang_id);
			newIntent.putExtra("bangName", bang_title);
			newIntent.putExtra("topicType", 2);
		}
		
		// Optional text fields are passed on only when non-empty.
		if (!TextUtils.isEmpty(title))
			newIntent.putExtra("title", title);
		if (!TextUtils.isEmpty(content))
			newIntent.putExtra("content", content);
		if (!TextUtils.isEmpty(card_id))
			newIntent.putExtra("card_id", card_id);
		
		return newIntent;
	}
	
	/**
	 * 跳转设置昵称
	 * 
	 * @param context
	 * @param trialIntent
	 * @return
	 */
	public static Intent setNickName(Context context,Intent trialIntent){
		// Starts the screen directly, with 1100 passed as source, and returns null so routing
		// starts nothing more. A non-Activity context does nothing.
		if(context instanceof Activity){
			ActivitySetName.startFromSource((Activity) context, 1100);
		}
		return null;
	}
	
	/**
	 * 跳转到直播页面
	 * @param context
	 * @param trialIntent
	 * @return
	 */
	public static Intent gotoZhiboPlay(Context context, Intent trialIntent){
		if(context instanceof Activity){
			// Missing ids default to -1. liveId is sent as a string under both liveId and
			// replayId.
			int zhiboId = trialIntent.getIntExtra("zhibo_id", -1);
			int liveId = trialIntent.getIntExtra("live_id", -1);
			int type = trialIntent.getIntExtra("type", -1);
			String cover = trialIntent.getStringExtra("cover");// 封面
			
			Bundle bundle = new Bundle();
			bundle.putInt("type",type);
			bundle.putString("background",cover);
			bundle.putString("liveId",liveId+"");// 开发者获取直播id
			bundle.putString("replayId",liveId+"");// 开发者获取回播id

			HJSDK.LivePlay.watchLive((Activity)context,bundle);
		}
		return null;
	}
	
	public static Intent gotoAlibcHome(Context context,Intent trialIntent){
		Intent newIntent = new Intent(context,MainActivity.class);
		// The tab_index is a string here, unlike the int tab_index set by other route methods.
		newIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		newIntent.putExtra("tab_index", "baichuan");// 进入特卖首页
		return newIntent;
	}
	
	/**
	 * 跳转到阿里巴巴商品详情
	 * @param context
	 * @param trialIntent
	 * @return
	 */
	public static Intent gotoAlibcProductDetails(Context context, Intent trialIntent){
		// Opens the item only from an Activity with a non-empty num_iid. It always returns null,
		// so routing starts nothing more.
		if(trialIntent != null && context instanceof Activity ){
			
			String item_id = trialIntent.getStringExtra("num_iid");
			if ( ! TextUtils.isEmpty(item_id) ) {

				String itemDetailAndroidPID = trialIntent.getStringExtra("zone_android_pid");
				AlibcTradeUtils.openProductDetail(context, item_id, itemDetailAndroidPID);
			}
			
		}
		return null;
	}
	
	/**
	 * An instance method, so invokeJumpMethod creates an object with newInstance before calling
	 * it.
	 */
	public Intent gotoAlibcOrderList(Context context,Intent trialIntent){
		if(context instanceof Activity){
			AlibcTradeUtils.openMyOrders(context);
		}

		return null;
	}

	/**
	 * 跳转唯品会商详，app没安装，跳H5
	 * @param context
	 * @param trialIntent
	 * @return
	 */
	public static Intent jumpByApplink(Context context, Intent trialIntent)
	{
		// Always returns null because it either starts the view itself or routes the fallback URL
		// again.
		Intent newIntent = new Intent();
		String addr = trialIntent.getStringExtra("android");
		String mobile = trialIntent.getStringExtra("mobile");
		// 判断是否安装了应用
		if(AppInstallUtils.isAppInstalled(context,"com.achievo.vipshop"))
		{
			if(!TextUtils.isEmpty(addr)) {
				newIntent.setAction(Intent.ACTION_VIEW);
				Uri uri = Uri.parse(addr);
				newIntent.setData(uri);
				if(!(context instanceof Activity)){
					newIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				}
				context.startActivity(newIntent);
			}
		}else
		{ // 没有安装就跳转到H5
			if(!TextUtils.isEmpty(mobile))
			{
				// The fallback goes back through the full startActivity flow, including login and
				// web view handling.
				startActivity(context,mobile);
			}
		}

		return null;
	}

	/**
	 * Returns "" when decoding fails, for example on a bad escape such as "%ZZ", which makes
	 * URLDecoder throw IllegalArgumentException. URLDecoder also turns '+' into a space.
	 */
	private static String urlDecode(String encodeUrl)
    {
        String str = "";
        try
        {
            str = URLDecoder.decode(encodeUrl, "UTF-8");
        } catch (UnsupportedEncodingException e)
        {
        } catch (IllegalArgumentException e)
        {
        }
        return str;
    }
	
	/**
	 * 获取Uri的querystring参数
	 * @param uri
	 * @param decode 
	 * @return
	 */
	public static HashMap<String, String> getQueryParameters(Uri uri, boolean decode) {
		// Works on the encoded query, so separators that were escaped inside values do not split
		// the string.
		String query = uri.getEncodedQuery();
		if (TextUtils.isEmpty(query)) {
			return new HashMap<String, String>();
		} 

		String[] kvArray = query.split("&");
		if (kvArray != null) {
			HashMap<String, String> map = new HashMap<String, String>();
			for (String item : kvArray) {
				// Example: "a=1&b&c=x=y" gives a="1", b="" and c="x", because only the part after
				// the first '=' and before any second '=' is kept. Keys are never decoded, and for
				// a repeated key the last one wins.
				String[] keyValue = item.split("=");
				String key = keyValue[0];
				String value = "";
				if (keyValue.length > 1) {
					value = keyValue[1];
					if (decode) {
						value = urlDecode(value);
					}
				}
				map.put(key, value);
			}
			return map;
		} else {
			return new HashMap<String, String>();
		}
	}

	private static void addExtraData(HashMap<String, Object> originalData, Intent targetIntent) {
		if (originalData != null) {
			Iterator<Map.Entry<String, Object>> iter = originalData.entrySet().iterator();
			while (iter.hasNext()) {
				Map.Entry<String, Object> entry = iter.next();
				Object value = entry.getValue();
				String paramterName = entry.getKey();
				// The order of the checks matters: String and the boxed types are also
				// Serializable, so they must be tested before the Serializable case. Values of
				// other types, and null values, are dropped without notice.
				if(value instanceof Boolean){
					targetIntent.putExtra(paramterName,(Boolean)value);
				}else if(value instanceof String){
					targetIntent.putExtra(paramterName,(String)value);
				}else if(value instanceof Integer){
					targetIntent.putExtra(paramterName,(Integer)value);
				}else if(value instanceof Double){
					targetIntent.putExtra(paramterName,(Double)value);
				}else if(value instanceof Float){
					targetIntent.putExtra(paramterName,(Float)value);
				}else if(value instanceof Long){
					targetIntent.putExtra(paramterName,(Long)value);
				}else if(value instanceof Short){
					targetIntent.putExtra(paramterName,(Short)value);
				}else if(value instanceof Serializable){
					targetIntent.putExtra(paramterName,(Serializable)value);
				}
			}
		}
	}
}
