package unnamed;

import com.android.volley.Request;

import java.io.UnsupportedEncodingException;

/**
 * A canned request for retrieving the response body at a given URL as a String.
 */
public class StringResponseRequest extends Request {
    private final ApiResponse.ResponseListener<String> listener;

    @Override
    protected void deliverResponse(Object o) {
        deliverString((String) o);
    }

    public StringResponseRequest(int method, final String url, final ApiResponse.ResponseListener<String> listener, final ApiResponse.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.listener = listener;
    }

    public StringResponseRequest(int method, String url, ApiResponse.ResponseListener<String> listener, ApiResponse.ErrorListener errorListener, ApiResponse.LoadingListener loadingListener) {
        super(method, url, errorListener, loadingListener);
        this.listener = listener;
    }

    public StringResponseRequest(String url, ApiResponse.ResponseListener<String> listener, ApiResponse.ErrorListener errorListener) {
        this(0, url, listener, errorListener);
    }

    protected void deliverString(String response) {
        if (listener != null) {
            listener.onResponse(response);
        }
    }

    @Override
    protected ApiResponse<String> parseNetworkResponse(RawNetworkResponse response) {
        String parsed = "";
        try {
            parsed = new String(response.data, HeaderParser.parseCharset(response.headers));
        } catch (UnsupportedEncodingException e) {
            parsed = new String(response.data);
        } catch (NullPointerException e) {

        }
        return ApiResponse.success(parsed, HeaderParser.parseCacheHeaders(response));
    }
}
