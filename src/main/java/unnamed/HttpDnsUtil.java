/*
 * Sets up the HttpDns service and opens HttpURLConnections that can skip system DNS. initHttpDns
 * creates the service and stores it on the application object, then installs a degradation filter
 * and a pre-resolve host list; resolveIp and HttpDnsResolver later read that stored service.
 * openConnection swaps the URL host for a resolved IP, keeps the real name in the Host header and
 * checks the TLS certificate against that name. initHttpDns and openConnection both test
 * isHttpDnsEnabled first; as written it returns false, so no service is created and connections
 * open on the unchanged URL.
 */
package unnamed;

import android.content.Context;
import android.net.Proxy;
import android.os.Build;

import com.alibaba.sdk.android.httpdns.DegradationFilter;
import com.alibaba.sdk.android.httpdns.HttpDns;
import com.alibaba.sdk.android.httpdns.HttpDnsService;
import com.maa.android.agent.instrumentation.Instrumented;
import com.albetor.sdk.instrumentation.HttpInstrumentation;
import com.prinodor.mmbang.base.MyApplication;
import com.prinodor.mmbang.business.other.model.model.HttpDNSConfig;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;

@Instrumented
public class HttpDnsUtil {

  public static boolean isHttpDnsEnabled() {
    return false;
  }

  public static void initHttpDns(Context context) {
    boolean isOpen = isHttpDnsEnabled();
    if (isOpen) {
      // The service is stored here before the filter and host list are set on it; until then
      // resolveIp and HttpDnsResolver see null and use system DNS.
      MyApplication.getInstance().httpDns = HttpDns.getService(context, "YOUR_HTTPDNS_ACCOUNT_ID");
      /*** 指定预解析域名列表 */
      ArrayList<String> hostList = new ArrayList<>(Arrays.asList("mobile.app.example", "www.app.example"));

      /*** 配置的域名或开启代理时降级，不走httpdns */
      DegradationFilter degradationFilter = new DegradationFilter() {
        /***
         * @return true 則不走httpdns        false則走httpdns
         */
        @Override
        public boolean shouldDegradeHttpDNS(String hostName) {
          // Degrades when the host is in the configured domain list or a proxy is set; with no
          // config or no list, only the proxy check decides. E.g. list ["img.example"], host
          // "img.example", no proxy gives true, so HttpDns is skipped for that host.
          boolean shouldDeGrade = false;
          HttpDNSConfig dnsConfig = MyApplication.getInstance().globalConfig.getHttpdns();
          if (dnsConfig != null) {
            List<String> domains = dnsConfig.domain;
            if (domains != null) {
              shouldDeGrade = domains.contains(hostName) || isProxyEnabled(MyApplication.getInstance());
              LogUtil.logDebug("", "shouldDegradeHttpDNS," + shouldDeGrade + ", host=" + hostName);
              return shouldDeGrade;
            }
          }

          return isProxyEnabled(MyApplication.getInstance());
        }
      };

      MyApplication.getInstance().httpDns.setDegradationFilter(degradationFilter);
      MyApplication.getInstance().httpDns.setPreResolveHosts(hostList);
    }
  }

  public static boolean isProxyEnabled(Context ctx) {
    boolean proxyEnabled = false;
    // check if running on Ice Cream Sandwich or later
    boolean isIcsOrLater =
          (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH);
    String host = null;
    int port = -1;
    if (isIcsOrLater) {
      host = System.getProperty("http.proxyHost");
      String portStr = System.getProperty("http.proxyPort");
      if (portStr == null) {
        portStr = "-1";
      }
      // A non-numeric port property makes parseInt throw NumberFormatException out to the caller.
      port = Integer.parseInt(portStr);
    } else {
      host = Proxy.getHost(ctx);
      port = Proxy.getPort(ctx);
    }
    if (host != null && port != -1) {
      proxyEnabled = true;
    }

    return proxyEnabled;
  }

  public static HttpURLConnection openConnection(String urlStr, URL url, SSLSocketFactory socketFactory) throws IOException {
    if (isHttpDnsEnabled()) {
      String originalHost = url.getHost();
      String ip = resolveIp(originalHost);
      if (ip != null) {
        String newUrlStrs = urlStr.replaceFirst(originalHost, ip);
        LogUtil.logDebug("", "HTTPDNS, urlString=" + newUrlStrs);
        final URL newUrl = new URL(newUrlStrs);
        HttpURLConnection conn = openDirectConnection(newUrl);
        // The original name goes in the Host header so the server can route the request; the
        // hostname verifier below reads it back.
        conn.setRequestProperty("Host", originalHost);
        if ("https".equals(newUrl.getProtocol())) {
          final HttpsURLConnection sslConn = (HttpsURLConnection) conn;
          DnsSslSocketFactory dnsSslSocketFactory = new DnsSslSocketFactory(sslConn);
          sslConn.setSSLSocketFactory(dnsSslSocketFactory);
          // The URL now holds an IP, so plain verification would match the certificate against the
          // IP. This verifier checks the certificate against the Host header instead, and uses the
          // URL host only when that header is absent.
          sslConn.setHostnameVerifier(new HostnameVerifier() {
            @Override
            public boolean verify(String hostname, SSLSession session) {
              String host = sslConn.getRequestProperty("Host");
              if (null == host) {
                host = sslConn.getURL().getHost();
              }
              return HttpsURLConnection.getDefaultHostnameVerifier().verify(host,
                session);
            }
          });
        }
        return conn;
      } else {
        //域名未被解析到，走系统缺省的域名解析
        HttpURLConnection conn = openDirectConnection(url);
        if ("https".equals(url.getProtocol()) && socketFactory != null) {
          HttpsURLConnection sslConn = (HttpsURLConnection) conn;
          sslConn.setSSLSocketFactory(socketFactory);
        }
        return conn;
      }
    } else {
      return openDirectConnection(url);
    }
  }


  /**
   * 网络监控打桩
   */
  protected static HttpURLConnection openDirectConnection(URL url) throws IOException {
    return (HttpURLConnection) ((!(url instanceof URL)) ? url.openConnection() : HttpInstrumentation.openConnection(url));
  }

  /**
   * Returns the service's cached IP for host, or null when the service has not been created, has
   * no answer, or throws. Exceptions are swallowed so callers fall back to system DNS.
   */
  public static String resolveIp(String host) {
    try {
      long start = System.currentTimeMillis();
      HttpDnsService httpdns = MyApplication.getInstance().httpDns;
      if (httpdns != null) {
        String ip = httpdns.getIpByHostAsync(host);
        LogUtil.logDebug("", "HTTPDNS, takes=" + (System.currentTimeMillis() - start));
        return ip;
      }
    } catch (Exception e) {
    }

    return null;
  }

}
