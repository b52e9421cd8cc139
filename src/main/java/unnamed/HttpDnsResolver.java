/*
 * Resolves host names for OkHttp through the HttpDns service stored on the application object. It
 * returns the IP that service already has for the host. It falls back to the system resolver when
 * the service is missing, HttpDns is disabled, or no IP is available yet.
 */
package unnamed;

import com.alibaba.sdk.android.httpdns.HttpDnsService;
import com.prinodor.mmbang.base.MyApplication;

import java.net.InetAddress;

import okhttp3.Dns;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.List;

/**
 * 自定义Dns实现类，使OkHttp3也使用httpdns的功能
 */
public class HttpDnsResolver implements Dns {

  /**
   * Single shared instance, created lazily on the first getInstance call.
   */
  private static HttpDnsResolver instance = null;

  private HttpDnsResolver() {
  }

  public static HttpDnsResolver getInstance() {
    if (instance == null) {
      instance = new HttpDnsResolver();
    }
    return instance;
  }

  @Override
  public List<InetAddress> lookup(String hostname) throws UnknownHostException {
    HttpDnsService httpDns = MyApplication.getInstance().httpDns;
    if (httpDns != null && HttpDnsUtil.isHttpDnsEnabled()) {
      String ip = httpDns.getIpByHostAsync(hostname);
      //返回的解析ip可能为null，故要做处理
      if (ip != null) {
        // getAllByName only checks an IP literal and does no DNS query, so the list holds just the
        // one address the service returned.
        List<InetAddress> inetAddresses = Arrays.asList(InetAddress.getAllByName(ip));
        LogUtil.logDebug("", "HTTPDNS, OkHttpDns, inetAddresses:" + inetAddresses);
        return inetAddresses;
      }
    }

    //降级使用系统默认的域名解析
    return Dns.SYSTEM.lookup(hostname);
  }
}
