// Stand-in for Aliyun HTTP DNS's DegradationFilter: says which hosts skip HTTP DNS.
package com.alibaba.sdk.android.httpdns;

public interface DegradationFilter {
    boolean shouldDegradeHttpDNS(String hostName);
}
