/*
 * Builds OkHttp clients and calls that route through the SDK's HTTP proxy. The factory methods set
 * that proxy only when InstrumentationUtils.getHttpProxy returns one. newCall first passes the
 * caller's client through applyProxy and then creates the call on the result. If the client
 * already has a real proxy or a selector, and an agent address exists while ProxyManager reports
 * no VPN address, applyProxy strips the agent's own proxy. If the client has neither, applyProxy
 * adds the current SDK proxy. Any change is made on a copy built with newBuilder.
 */
package com.albetor.sdk.instrumentation;

import com.albetor.sdk.proxy.Address;
import com.albetor.sdk.proxy.ProxyManager;

import java.net.Proxy;
import java.net.ProxySelector;
import java.net.URI;
import java.util.Iterator;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/***
 * com.squareup.okhttp3
 */
public class OkHttp3Instrumentation {
    /**
     * Returns a built client; with no SDK proxy it behaves like a default OkHttpClient.
     */
    public static OkHttpClient newOkHttpClient() {
        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
        Proxy proxy = InstrumentationUtils.getHttpProxy();
        if (proxy != null) {
            clientBuilder.proxy(proxy);
        }
        return clientBuilder.build();
    }
    
    /**
     * Same proxy rule as newOkHttpClient, but returns the builder so callers can add settings
     * before build.
     */
    public static OkHttpClient.Builder newOkHttpClientBuilder() {
        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
        Proxy proxy = InstrumentationUtils.getHttpProxy();
        if (proxy != null) {
            clientBuilder.proxy(proxy);
        }
        return clientBuilder;
    }

    /**
     * The call is made on the client returned by applyProxy, which can differ from the one passed
     * in.
     */
    public static Call newCall(OkHttpClient client, Request request) {
        client = applyProxy(client);
        return client.newCall(request);
    }

    private static OkHttpClient applyProxy(OkHttpClient client) {
        if (client != null) {
            Proxy origProxy = client.proxy();
            ProxySelector origProxySelector = client.proxySelector();

            // A client counts as proxied when it has an explicit proxy other than NO_PROXY, or
            // when it has any non-null selector.
            if ((origProxy != null && !origProxy.equals(Proxy.NO_PROXY)) || origProxySelector != null) {
                // with proxy
                Address agentAddr = InstrumentationUtils.getLastAddress();
                Address vpnAddr = ProxyManager.getInstance().getVpnAddress();
                // Agent proxies are stripped only when an agent address is known and no VPN
                // address is set; otherwise a proxied client is returned untouched.
                if (agentAddr != null && vpnAddr == null) {
                    Proxy agentProxy = agentAddr.getHttpProxy();
                    boolean isAgentInSelector = false;
                    if (origProxy != null) {
                        // An explicit proxy equal to the agent's proxy is cleared to null, so
                        // OkHttp falls back on the client's proxy selector.
                        if (origProxy.equals(agentProxy)) {
                            // remove agent proxy
                            client = client.newBuilder().proxy((Proxy)null).build();
                        }
                    } else {
                        // The selector is probed with one fixed http URI; if any returned proxy
                        // equals the agent proxy, the selector is replaced with
                        // ProxySelector.getDefault().
                        Iterator<Proxy> proxyIterator = origProxySelector.select(URI.create("http://www.baidu.com/")).iterator();
                        while (proxyIterator.hasNext()) {
                            Proxy proxyItem = proxyIterator.next();
                            if (proxyItem.equals(agentProxy)) {
                                isAgentInSelector = true;
                                break;
                            }
                        }
                        if (isAgentInSelector) {
                            client = client.newBuilder().proxySelector(ProxySelector.getDefault()).build();
                        }
                    }
                }
            } else {
                // no explicit proxy (null or NO_PROXY) and proxy selector == null
                Proxy proxy = InstrumentationUtils.getHttpProxy();
                // With no SDK proxy available, the client is returned unchanged.
                if (proxy != null) {
                    client = client.newBuilder().proxy(proxy).build();
                }
            }
        }

        // Returns the same instance when nothing was rewritten and null when null was passed in.
        return client;
    }
}
