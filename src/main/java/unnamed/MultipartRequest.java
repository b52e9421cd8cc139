/*
 * Builds a multipart/form-data body in memory for a Volley POST and reports the outcome to a
 * JsonResultHandler2. Parts come in this order: params, then the files list under fileKey, then
 * the closing boundary. Success or failure marks the request done before the handler runs, and
 * onFinish always follows onResult or onError.
 */
package unnamed;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Map;

/**
 * A multipart/form-data POST: plain values as text parts, File values and the file list as file
 * parts. The body text goes to the handler's onResult.
 */
public class MultipartRequest<T> extends Request<T> {

    /**
     * The boundary includes the creation time, so each request gets its own; the same value goes
     * into the content type and between the parts.
     */
    private final String boundary = "----mmbang" + System.currentTimeMillis();
    private final Map<String, Object> params;
    private final String fileKey;
    private final List<File> files;
    private final JsonResultHandler2 handler;
    private volatile boolean done;

    public MultipartRequest(String url, Map<String, Object> params, String fileKey, List<File> files,
                            final JsonResultHandler2 handler) {
        // No error listener is passed to Request; deliverError is overridden so that errors reach
        // the handler instead.
        super(Method.POST, url, null);
        this.params = params;
        this.fileKey = fileKey;
        this.files = files;
        this.handler = handler;
    }

    public boolean isDone() {
        // A cancelled request counts as done even though neither delivery method ran.
        return done || isCanceled();
    }

    @Override
    public String getBodyContentType() {
        return "multipart/form-data; boundary=" + boundary;
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            if (params != null) {
                for (Map.Entry<String, Object> entry : params.entrySet()) {
                    // Example: params {title: "hi", cover: File a.png} with fileKey "pics" and
                    // files [b.png] give a text part title, then file parts cover and pics; parts
                    // follow the map's iteration order, and null values are left out.
                    if (entry.getValue() instanceof File) {
                        writeFile(out, entry.getKey(), (File) entry.getValue());
                    } else if (entry.getValue() != null) {
                        writeText(out, entry.getKey(), String.valueOf(entry.getValue()));
                    }
                }
            }
            if (files != null && fileKey != null) {
                for (File file : files) {
                    writeFile(out, fileKey, file);
                }
            }
            // The final delimiter ends with "--" to close the body.
            out.write(("--" + boundary + "--\r\n").getBytes("utf-8"));
        } catch (IOException e) {
            // getBody may only throw AuthFailureError, so a failure to read a file is wrapped in
            // one.
            throw new AuthFailureError("multipart body: " + e.getMessage());
        }
        return out.toByteArray();
    }

    private void writeText(ByteArrayOutputStream out, String name, String value) throws IOException {
        out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + name + "\"\r\n"
                + "Content-Type: text/plain; charset=utf-8\r\n\r\n").getBytes("utf-8"));
        out.write(value.getBytes("utf-8"));
        out.write("\r\n".getBytes("utf-8"));
    }

    private void writeFile(ByteArrayOutputStream out, String name, File file) throws IOException {
        out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + name + "\"; filename=\""
                + file.getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("utf-8"));
        InputStream in = new FileInputStream(file);
        try {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } finally {
            in.close();
        }
        out.write("\r\n".getBytes("utf-8"));
    }

    @SuppressWarnings("unchecked")
    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        return Response.success((T) HttpClient2.parseBody(response), HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(T response) {
        done = true;
        if (handler != null) {
            // String.valueOf turns a null response into the text "null" instead of passing null.
            handler.onResult(String.valueOf(response));
            handler.onFinish();
        }
    }

    @Override
    public void deliverError(VolleyError error) {
        done = true;
        if (handler != null) {
            handler.onError(error);
            handler.onFinish();
        }
    }
}
