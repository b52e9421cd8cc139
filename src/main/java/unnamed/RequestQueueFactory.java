/*
 * Builds and starts a Volley RequestQueue that sends every request with the app's user agent and
 * caches no responses.
 */
package unnamed;

import android.annotation.TargetApi;
import android.content.Context;
import android.net.http.AndroidHttpClient;
import android.os.Build;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import com.android.volley.Network;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HttpClientStack;
import com.android.volley.toolbox.HttpStack;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.NoCache;

@TargetApi(8)
public class RequestQueueFactory {
	
	/**
	 * Each call creates a new, already started queue with its own threads, and the caller owns it.
	 */
	public static RequestQueue newRequestQueue(Context cxt) {
		final String userAgent = ScreenUtil.getUserAgent(cxt);
    	
    	HttpStack stack;
        // API 9 and later use HttpURLConnection through HurlStack, setting User-Agent on each
        // connection; older versions use AndroidHttpClient built with the same agent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            stack = new HurlStack() {
                @Override
                protected HttpURLConnection createConnection(URL url) throws IOException {
                    HttpURLConnection connection = super.createConnection(url);
                    connection.setRequestProperty("User-Agent", userAgent);
                    return connection;
                }
            };
        } else {
            stack = new HttpClientStack(AndroidHttpClient.newInstance(userAgent));
        }
    	
    	Network network = new BasicNetwork(stack);
        // With NoCache, every request goes to the network.
        RequestQueue queue = new RequestQueue(new NoCache(), network);
        queue.start();
        
        return queue;
    }
}
