/*
 * Works out the agent's proxy for the hooks. Both methods read ProxyManager on every call, so they
 * follow the tunnel's current state without caching. A null address turns into a null Proxy, which
 * callers treat as a direct connection.
 */
package com.albetor.sdk.instrumentation;

import com.albetor.sdk.proxy.Address;
import com.albetor.sdk.proxy.ProxyManager;

import java.net.Proxy;

/**
 * Where the hooks send traffic: the agent's local HTTP proxy while its tunnel runs, else nowhere
 * (direct).
 */
final class InstrumentationUtils {

    private InstrumentationUtils() {
    }

    /** The agent's last local proxy address, or null while no tunnel runs. */
    static Address getLastAddress() {
        return ProxyManager.getInstance().getAddress();
    }

    /** The agent's HTTP proxy, or null for a direct connection. */
    static Proxy getHttpProxy() {
        Address address = getLastAddress();
        // A new Proxy object is built from the address on each call.
        return address == null ? null : address.getHttpProxy();
    }
}
