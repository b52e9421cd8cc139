/*
 * Host and port of the tunnel's local HTTP proxy. getHttpProxy builds a new Proxy each call from
 * an unresolved socket address, so no name lookup happens when the proxy is built.
 */
package com.albetor.sdk.proxy;

import java.net.InetSocketAddress;
import java.net.Proxy;

/** A local address of the agent's tunnel: host and port of its HTTP proxy. */
public final class Address {
    private final String host;
    private final int port;

    public Address(String host, int port) {
        this.host = host;
        this.port = port;
    }

    public Proxy getHttpProxy() {
        return new Proxy(Proxy.Type.HTTP, InetSocketAddress.createUnresolved(host, port));
    }
}
