package unnamed;

import android.annotation.TargetApi;
import android.content.Context;
import android.net.http.AndroidHttpClient;
import android.os.Build;

/**
 * The HttpClient branch uses AndroidHttpClient, which exists from API 8 onward.
 */
@TargetApi(8)
public class RequestQueueFactory {
	
	/**
	 * Builds and starts a queue with no response cache; every request goes to the network.
	 */
	public static RequestQueue newRequestQueue(Context cxt) {
		String userAgent = ScreenUtil.getUserAgent(cxt);
    	
    	HttpStack stack;
        // API 9 and up use HttpURLConnection; older versions fall back to HttpClient.
        if (Build.VERSION.SDK_INT >= 9) {
            stack = new HurlStack(userAgent);
        } else {
            stack = new HttpClientStack(AndroidHttpClient.newInstance(userAgent));
        }
    	
    	Network network = new BasicNetwork(stack);
        RequestQueue queue = new RequestQueue(new NoCache(), network);
        queue.start();
        
        return queue;
    }
}
