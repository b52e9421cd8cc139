/*
 * Wraps URL.openConnection as a hook. It adds no proxy and no extra handling.
 */
package com.albetor.sdk.instrumentation;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;

/**
 * The hook that the app opens URL connections through; with no agent running, the connection is
 * opened directly.
 */
public class HttpInstrumentation {
    public static URLConnection openConnection(URL url) throws IOException {
        return url.openConnection();
    }
}
