/*
 * Abstract request body: subclasses supply a content type and write their bytes, while the length
 * defaults to -1.
 */
package unnamed;

import java.io.IOException;
import java.io.OutputStream;

public abstract class ContentBody {
    public abstract String getContentType();

    public long contentLength() {
        return -1;
    }

    public abstract void writeTo(OutputStream stream) throws IOException;
}
