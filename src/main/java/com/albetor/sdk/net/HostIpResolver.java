/*
 * Keeps one host IP per named service. It starts as a random pick from the given list, and the
 * dispatcher sends it as a header on each request. It is replaced by the value of that same header
 * when a response is successful.
 */
package com.albetor.sdk.net;

import android.text.TextUtils;

import com.albetor.sdk.log.Logger;
import com.albetor.sdk.util.NetUtils;

import java.util.Map;

public final class HostIpResolver {
    private static final String TAG = Logger.makeTag("");
    private static final String EMPTY = "";
    private final String name;
    private String hostIp;

    public HostIpResolver(String name, String[] hostArray) {
        this.name = name;
        if (hostIp == null) {
            hostIp = pickRandom(hostArray);
        }
    }

    public static String headerKey() {
        return EMPTY;
    }

    private static String pickRandom(String[] hostArray) {
        int random = NetUtils.getRandom().nextInt();
        // The sign is dropped before the modulo, so with 3 hosts a draw of -7 picks index 1; an
        // empty array throws ArithmeticException.
        return hostArray[(random < 0 ? -random : random) % hostArray.length];
    }

    public final void updateHostIp(Map<String, String> headers) {
        if (headers == null) {
            Logger.warn(TAG, "%s headers is null", name);
            return;
        }

        String remoteIp = null;
        for (Map.Entry<String, String> header : headers.entrySet()) {
            if (headerKey().equalsIgnoreCase(header.getKey())) {
                remoteIp = header.getValue();
                break;
            }
        }

        // A missing or empty header keeps the current IP.
        if (TextUtils.isEmpty(remoteIp)) {
            Logger.warn(TAG, "%s invalid host ip", name);
            return;
        }

        if (!remoteIp.equals(hostIp)) {
            hostIp = remoteIp;
        }
        Logger.info(TAG, "%s new host ip: %s", name, remoteIp);
    }

    public final String getHostIp() {
        return hostIp;
    }
}
