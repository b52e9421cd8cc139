// Stand-in for the monitoring agent's proxy tunnel (its native wspx engine is not in the program): the tunnel never runs, so it has no local or VPN address.
package com.albetor.sdk.proxy;

/**
 * Eagerly created singleton whose getters always return null. Because of that,
 * InstrumentationUtils.getHttpProxy always yields null and the hooks connect directly.
 */
public final class ProxyManager {
    private static final ProxyManager INSTANCE = new ProxyManager();

    private ProxyManager() {
    }

    /**
     * Returns the single instance, which is created when the class loads.
     */
    public static ProxyManager getInstance() {
        return INSTANCE;
    }

    /** The tunnel's local proxy address while it runs; it never runs here. */
    public Address getAddress() {
        // Callers must treat null as "no proxy".
        return null;
    }

    /** The tunnel's VPN address while it runs as a VPN; it never runs here. */
    public Address getVpnAddress() {
        return null;
    }
}
