/*
 * Base class for request payloads. Subclasses supply the content type and the bytes. writeTo opens
 * the request's connection through getConnection, turns on output, sets Content-Type and writes
 * the bytes, all before the response is read.
 */
package com.albetor.sdk.net;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;

/** What a request sends: its content type and bytes, written into the connection. */
public abstract class RequestBody {

    public abstract String contentType();

    public abstract byte[] content();

    public final void writeTo(HttpRequest2 request) throws IOException {
        HttpURLConnection connection = request.getConnection();
        // Has to be set before getOutputStream, and the header before writing, because both are
        // fixed once output starts.
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", contentType());
        OutputStream out = connection.getOutputStream();
        try {
            out.write(content());
            out.flush();
        } finally {
            // Closed in finally so the stream is released even when writing fails.
            out.close();
        }
    }
}
