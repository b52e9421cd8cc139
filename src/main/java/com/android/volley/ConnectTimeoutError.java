/*
 * A TimeoutError subtype with no members of its own, so callers can catch this case separately.
 */
package com.android.volley;

public class ConnectTimeoutError extends TimeoutError {
}
