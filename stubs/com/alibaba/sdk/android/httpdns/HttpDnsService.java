// Stand-in for Aliyun HTTP DNS's HttpDnsService: the resolver a caller asks for a host's address.
package com.alibaba.sdk.android.httpdns;

import java.util.ArrayList;

public interface HttpDnsService {
    /** The address that HTTP DNS knows for the host, or null when it has none. */
    String getIpByHostAsync(String host);

    void setDegradationFilter(DegradationFilter filter);

    void setPreResolveHosts(ArrayList<String> hosts);
}
