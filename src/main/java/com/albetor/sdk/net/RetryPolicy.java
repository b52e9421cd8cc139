/*
 * Retry rule. A retry happens only for a non-null IOException with retryCount at most maxRetries.
 * With DEFAULT, counts 1 and 2 retry and count 3 stops, so there are three attempts in all.
 */
package com.albetor.sdk.net;

import java.io.IOException;

/** Whether a failed attempt is tried again: DEFAULT gives an I/O failure two more tries. */
public final class RetryPolicy {
    public static final RetryPolicy DEFAULT = new RetryPolicy(2);

    private final int maxRetries;

    private RetryPolicy(int maxRetries) {
        this.maxRetries = maxRetries;
    }

    /** retryCount: how many attempts have failed so far, this one included. */
    public boolean shouldRetry(IOException error, int retryCount) {
        return error != null && retryCount <= maxRetries;
    }
}
