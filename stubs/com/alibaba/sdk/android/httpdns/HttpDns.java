// Stand-in for Aliyun HTTP DNS: no HTTP DNS server here, so it never has an address and callers
// fall back to the system's DNS.
package com.alibaba.sdk.android.httpdns;

import android.content.Context;

import java.util.ArrayList;

public class HttpDns {
    public static HttpDnsService getService(Context context, String accountId) {
        return new HttpDnsService() {
            @Override
            public String getIpByHostAsync(String host) {
                return null;
            }

            // The filter and the pre-resolve hosts are dropped, unlike in the real service.
            @Override
            public void setDegradationFilter(DegradationFilter filter) {
            }

            @Override
            public void setPreResolveHosts(ArrayList<String> hosts) {
            }
        };
    }
}
