/*
 * Keeps at most one Volley request per URL key; adding under a URL already present cancels the
 * earlier request first, and cancelling an unknown URL changes nothing.
 */
package unnamed;

import com.android.volley.Request;

import java.util.concurrent.ConcurrentHashMap;

public class RequestRegistry {

	private ConcurrentHashMap<String, Request> requests;

	public RequestRegistry() {
		requests = new ConcurrentHashMap<String, Request>();
	}

	public void addRequest(String url, Request req) {
		if (requests.containsKey(url)) {
			cancelRequest(url);
		}
		requests.put(url, req);
	}

	public void cancelRequest(String url) {
		Request req = requests.get(url);
		if (req != null) {
			req.cancel();
		}
		requests.remove(url);
	}
}
