/*
 * Builds the request for one page of a user's order list. It puts user_id, page and type into a
 * string parameter map, and sets the URL to the inherited baseUrl plus a fixed order-list path.
 */
package unnamed;

import android.content.Context;

import java.util.Map;

public class OrderListUrlBuilder extends BaseApi{

	public OrderListUrlBuilder(Context context) {
		super(context, null);
	}
	
	public OrderListUrlBuilder.OrderListUrlInfo buildOrderListUrl(long userId, int page, int type) {
		
		OrderListUrlBuilder.OrderListUrlInfo urlInfo = new OrderListUrlBuilder.OrderListUrlInfo();
		
		urlInfo.params = new ParamsEngine.ParamsBuilder()
		.put("user_id", userId + "")
		.put("page", page + "")
		.put("type", type + "")
		.getParams();	
		urlInfo.url = baseUrl + "/order/mobile/lists/"; 
		return urlInfo;
	}
	
	/**
	 * Fields are package-private; the order list fragment in this package reads them directly when
	 * sending the request.
	 */
	static public class OrderListUrlInfo {
		String url;
		Map<String, String> params;
	}
}
