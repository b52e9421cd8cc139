/*
 * Wraps HttpClient.execute so app requests pass through one hook. Here it returns the client's own
 * response and lets its IOException through unchanged.
 */
package com.albetor.sdk.instrumentation;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpUriRequest;

import java.io.IOException;

/**
 * The hook that the app's Apache HttpClient requests run through; with no agent running, the
 * request is executed as given.
 */
public class ApacheHttpClientInstrumentation {
    public static HttpResponse execute(HttpClient client, HttpUriRequest request) throws IOException {
        return client.execute(request);
    }
}
