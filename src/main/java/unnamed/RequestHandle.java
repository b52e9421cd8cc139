/*
 * Adds no behaviour; it passes the url, params, file key, files and handler straight to
 * MultipartRequest.
 */
package unnamed;

import java.io.File;
import java.util.List;
import java.util.Map;

/**
 * A sent multipart request, kept to check or cancel it.
 */
public class RequestHandle<T> extends MultipartRequest<T> {

    public RequestHandle(String url, Map<String, Object> params, String fileKey, List<File> files, JsonResultHandler2 handler) {
        super(url, params, fileKey, files, handler);
    }
}
