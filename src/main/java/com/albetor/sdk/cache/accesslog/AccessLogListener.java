/*
 * Callback interface for access log lines, one call per line.
 */
package com.albetor.sdk.cache.accesslog;

/** Receives each access log line, on the dispatcher's thread. */
public interface AccessLogListener {
    void onAccessLog(String line);
}
