package unnamed;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes a request body whose length can depend on the request params passed in.
 */
public interface ContentWriter {
    /**
     * Length of the content for the given request params.
     * @param requestParams
     *              Request params information
     */
    long contentLength(RequestParams requestParams);

    /**
     * Writes the content to the stream.
     * @param stream
     *              Output stream
     * @param requestParams
     *              Request params information
     * @throws IOException
     */
    void writeTo(OutputStream stream, RequestParams requestParams) throws IOException;
}
