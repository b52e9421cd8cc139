/*
 * Holds a request URL with its parameters and headers and renders a GET URL from them. buildUrl
 * lets a ParamsEngine parse the URL into this object and, when applyEngine is true, replace params
 * with the engine's output before toUrlString appends the encoded pairs.
 */
package unnamed;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 接口请求的URL，组装时可由参数引擎追加参数
 */
public class RequestUrl {

	/**
	 * 请求URL
	 */
	public String url;
	/**
	 * 接口参数，GET或者POST方式
	 */
	public Map<String, String> params = new HashMap();

	public String pageTitle;
	public Map<String, String> headers = new HashMap();

	public boolean applyEngine = true;


	public RequestUrl() {
	}

	public RequestUrl(String url, Map<String, String> params) {
		this.url = url;
		this.params = params;
	}

    // 由参数引擎处理URL和参数，然后拼接成一个新的URL
	public String buildUrl(ParamsEngine paramsEngine) {

		// The URL is saved before parseUrlParams may change it, so buildParams receives both
		// forms.
		String originUrl = url;
		
		paramsEngine.parseUrlParams(this);

		if (applyEngine) {
			params = paramsEngine.buildParams(url, originUrl, params);
		}

		return toUrlString();
	}

	public String toUrlString() {

		// An empty map still adds a separator: url "a" gives "a?".
		if (TextUtils.isEmpty(url) || params == null) {
			return url;
		}

		// assemble the query part
		StringBuilder builder = new StringBuilder();
		
		// Separators are appended to the url field itself. Example: "a?x=1" with {k: "v w"} gives
		// "a?x=1&k=v+w".
		if (!url.contains("?")) {
			url += "?";
		} else if (!url.endsWith("?")) {
			url += "&";
		}
		
		for (Iterator<String> iterotor = params.keySet().iterator(); iterotor.hasNext();) {
			String key = iterotor.next();
			if (key == null) {
				continue;
			}
			
			try {// 这里进行的参数值的非空判断
				
				// Null keys and null values are skipped; pair order follows the map's iteration
				// order.
				if (params.get(key) != null) {
					builder.append(key)
							.append("=")
							.append(URLEncoder.encode(params.get(key), "utf-8"))
							.append("&");
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		
		if (builder.length() > 0 && builder.lastIndexOf("&") == builder.length() - 1) {
			builder.deleteCharAt(builder.length() - 1);
		}

		return url + builder.toString();
	}
}
