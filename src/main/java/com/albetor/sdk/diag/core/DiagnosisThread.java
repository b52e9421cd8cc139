/*
 * Runs one network diagnosis on its own thread and reports the results through a listener. run()
 * calls setUpDiagnosis, collectEnvironment, runDomainProbes and runHostProbes in that order, then
 * finishDiagnosis in a finally block. Setup switches the proxy backend to config.proxyBackend,
 * starts capturing access logs for config.diagnosisId, creates the ConnectConfig result and sets a
 * diagnosis route to the backend address. Each later step fills the same result object and pushes
 * it to the listener. The cancelled flag is checked between steps, so cancel() stops later work
 * and listener callbacks but does not interrupt a probe that is already running.
 */
package com.albetor.sdk.diag.core;

import android.content.Context;
import android.text.TextUtils;

import com.albetor.sdk.common.Logger;
import com.albetor.sdk.common.NetworkState;
import com.albetor.sdk.common.ResolvedBackend;
import com.albetor.sdk.diag.core.AccessLogRegistry.AccessLogListener;
import com.albetor.sdk.diag.core.host.HostProbeTask;
import com.albetor.sdk.diag.core.host.HostResult;
import com.albetor.sdk.diag.core.dns.AddressInfoFactory;
import com.albetor.sdk.diag.core.dns.AddressInfo;
import com.albetor.sdk.diag.core.dns.NamedAddress;
import com.albetor.sdk.eventlog.ArrayUtils;
import com.albetor.sdk.model.DiagnosisTargets;
import com.albetor.sdk.util.NetUtils;
import com.albetor.sdk.proxy.KeyValueStore;
import com.albetor.sdk.proxy.ProxyManager;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 诊断线程：在Proxy设置诊断后台，收集设备环境信息，
 * 依次进行域名解析测试和主机访问测试，并通过监听器报告结果
 */
public final class DiagnosisThread extends Thread {

    private final static String LOG_TAG = Logger.createTag("");

    private final Context context;
    private final DiagnosisListener listener;
    private final DiagnosisConfig config;
    private final DiagnosisTargets targets;

    /**
     * Saved in setUpDiagnosis before the backend is switched, and restored in finishDiagnosis.
     */
    private String originalBackend;
    /**
     * Stays null until setUpDiagnosis creates it, and every reporting method dereferences it, so
     * those methods are only valid after setup.
     */
    private ConnectConfig result;
    /**
     * Stays null until setup runs, so addConsumer and removeConsumer on the thread do nothing
     * before then.
     */
    private AccessLogConsumer accessLogConsumer;
    /**
     * Written by cancel() from any thread and read by this thread between steps, which is why it
     * is atomic.
     */
    private final AtomicBoolean cancelled = new AtomicBoolean(false);
    
    public DiagnosisThread(
            Context context, 
            DiagnosisListener listener, 
            DiagnosisTargets targets, 
            DiagnosisConfig config) {
        this.context = context;
        this.listener = listener;
        this.config = config;
        this.targets = targets;
    }
    
    /**
     * Registered under the diagnosis id for the length of one diagnosis. It passes each access log
     * line to every added listener, then appends the line to the file at config.accessLogPath.
     */
    final static class AccessLogConsumer implements AccessLogListener {
        private final String diagnosisId;
        private final FileOutputStream accessLogStream;
        private final AtomicBoolean closed;
        private final List<AccessLogListener> consumers;
        
        public AccessLogConsumer(DiagnosisConfig config) {
            diagnosisId = config.diagnosisId;
            Logger.debugFormat(LOG_TAG, "Accesslog consumer start with diagnosisId: %s, accesslogPath: %s",
                    new Object[]{diagnosisId, config.accessLogPath});

            // If the file cannot be opened, the exception is swallowed and the stream stays null.
            // Every later write and close is then skipped, but lines are still forwarded to
            // consumers.
            FileOutputStream temp = null;
            try {
                temp = new FileOutputStream(config.accessLogPath);
            } catch (Exception e) { }
            accessLogStream = temp;
            // Set by stop so that lines arriving after the file is closed are not written, and so
            // the stream is closed only once.
            closed = new AtomicBoolean(false);

            // Every access to this list synchronizes on the list itself, because listeners can be
            // added or removed from other threads while lines arrive.
            consumers = new LinkedList<AccessLogListener>();
        }

        private void saveToFile(String accessLog) {
            if(accessLogStream != null && !closed.get()) {
                Logger.debug(LOG_TAG, "save accesslog to file");
                try {
                    accessLogStream.write(accessLog.getBytes("utf-8"));
                    accessLogStream.write("\n".getBytes());
                } catch (IOException ignore) { }
            }
        }

        private void closeFile() {
            if(accessLogStream != null && !closed.get()) {
                closed.set(true);
                try {
                    accessLogStream.close();
                } catch (IOException ignore) { }
            }
        }

        /**
         * Registers this instance with AccessLogRegistry under diagnosisId, and stop() unregisters
         * the same key.
         */
        public final void start() {
            AccessLogRegistry.register(diagnosisId, this);
        }

        public final void addConsumer(AccessLogListener consumer) {
            synchronized (consumers) {
                consumers.add(consumer);
            }
        }

        /**
         * Consumers are called while the list lock is held, so a slow consumer delays the others
         * and blocks addConsumer and removeConsumer. Each line is written as UTF-8 followed by a
         * newline, and write errors are ignored.
         */
        @Override
        public final void onAccessLog(final String accessLog) {
            synchronized (consumers) {
                for (AccessLogListener consumer : consumers) {
                    consumer.onAccessLog(accessLog);
                }
            }
            
            if(accessLogStream != null && !closed.get()) {
                Logger.debug(LOG_TAG, "save accesslog to file");
                try {
                    accessLogStream.write(accessLog.getBytes("utf-8"));
                    accessLogStream.write("\n".getBytes());
                } catch (IOException ignore) { }
            }
        }

        /**
         * Unregisters first and then marks the stream closed before closing it, so any later
         * onAccessLog call skips the file write.
         */
        public final void stop() {
            AccessLogRegistry.unregister(diagnosisId);
            if(accessLogStream != null && !closed.get()) {
                closed.set(true);
                try {
                    accessLogStream.close();
                } catch (IOException ignore) { }
            }
        }

        /**
         * Compares by reference, not equals(), and removes only the first match, so a listener
         * added twice must be removed twice.
         */
        public final void removeConsumer(AccessLogListener consumer) {
            synchronized (consumers) {
                for (Iterator<AccessLogListener> iterator = consumers.iterator(); iterator.hasNext();) {
                    if (consumer == iterator.next()) {
                        iterator.remove();
                        break;
                    }
                }
            }
        }
    }
    

    /**
     * Stores the 1-based count of completed DNS steps in result.dnsProgress. It does nothing when
     * there is no listener or the diagnosis is cancelled.
     */
    private void reportStage(int stage) {
        if (listener == null || cancelled.get())
            return;

        result.dnsProgress = stage;
        listener.onDnsProgress(result);
    }

    private void reportProgress(int progress) {
        if (listener == null || cancelled.get())
            return;

        result.hostProgress = progress;
        listener.onHostProgress(result);
    }
    
    /**
     * Returns an empty string when the lookup yields null, so the result field is never null.
     */
    public static String getLocalhostAddress() {
        String addresses = NetUtils.lookup("localhost");
        return addresses == null ? "" : addresses;
    }

    public static String getLocalIpList() {
        List<String> addrs = NetUtils.getLocalIpAddresses();
        if(addrs.isEmpty()) {
            return "";
        } else {
            StringBuilder sb = new StringBuilder();
            for(int i = 0; i< addrs.size(); i++) {
                if(i > 0)
                    sb.append(";");
                sb.append(addrs.get(i));
            }
            return sb.toString();
        }
    }
    
    /**
     * Must run after setUpDiagnosis because it writes into result. The listener hears about the
     * environment once, before any probe starts.
     */
    private void collectEnvironment() {
        
        NetworkState currentNetworkInfo = ProxyManager.getNetworkState();
        result.networkType = currentNetworkInfo.getType();
        result.networkSubtype = currentNetworkInfo.getSubtype();
        
        result.proxyStatus = ProxyManager.getInstance().getStatus().getName();
        result.networkExtra = currentNetworkInfo.getExtraInfo();
        result.networkDetail = NetUtils.getNetworkDetail(context);
        result.localIps = getLocalIpList();
        result.interfaceConfigs = getInterfaceConfigs();
        result.localhostAddress = getLocalhostAddress();
        
        if (listener != null && !cancelled.get())
            listener.onEnvironmentCollected(result); /* report the ConnectConfig */
    }
    
    /**
     * Runs ifconfig for each name that getUpInterfaceNames returns and appends every output line
     * to one flat list. Any error ends the loop and returns the lines gathered so far, so the
     * method never throws.
     */
    private static List<String> getInterfaceConfigs() {
        List<String> interfaceConfigs = new ArrayList<String>();
        List<String> interfaceNames;
        
        try {
            interfaceNames = getUpInterfaceNames();
            BufferedReader reader = null;
            Process p = null;
            
            try {
                for(int i = 0; i < interfaceNames.size(); i++){
                    String interface_name = interfaceNames.get(i);
                    p = Runtime.getRuntime().exec("ifconfig " + interface_name);
                    reader = new BufferedReader(new InputStreamReader(p.getInputStream()));
                    String temp;
                    while ((temp = reader.readLine()) != null) {
                        interfaceConfigs.add(temp);
                    }
                    // The reader and process are released at the end of each iteration before the
                    // next command starts. The finally block cleans up whatever was open when the
                    // loop stopped.
                    try{ reader.close(); } catch (IOException e3) { }
                    if(p != null){ p.destroy(); }
                }
            } catch (Throwable e) {
            } finally {
                if(reader != null){
                    try{ reader.close(); } catch (IOException e3) { }
                }
                if(p != null){ p.destroy(); }
            }
        } catch (Throwable e) {
        }
        return interfaceConfigs;
    }
    
    private static List<String> getUpInterfaceNames() throws IOException {
        List<String> interfaceNames = new ArrayList<String>();
        final Process p = Runtime.getRuntime().exec("netcfg");
        final InputStream ins = p.getInputStream();
        final BufferedReader reader = new BufferedReader(new InputStreamReader(ins));
        String temp;
        
        while ( (temp = reader.readLine()) != null ) {
            if ( temp.contains("UP") && !temp.contains("0.0.0.0/0") ) {
                String interface_name;
                interface_name = temp.split(" ")[0];
                interfaceNames.add(interface_name);
            }
        }
        reader.close();
        p.destroy();
        return interfaceNames;
    }
    
    /**
     * For each host it runs the proxied probe only when the proxy was running at setup, then
     * always runs the direct probe. A cancel between the two probes returns before the partly
     * filled HostResult is added to the list.
     */
    private void runHostProbes() {
        if (cancelled.get())
            return;

        List<String> hosts = targets.hosts;
        List<HostResult> hostResultList = result.hostResults;
        boolean running = result.running;

        result.hostTotal = hosts.size();

        // Starts at 1 so the reported progress equals the number of hosts finished. For example,
        // three hosts report 1, 2 and 3 against hostTotal 3.
        int hostReported = 1;
        for (String host : hosts) {
            HostResult hostResult = new HostResult(host);
            if (running) {
                if(cancelled.get())
                    return;
                
                hostResult.proxiedResult = new HostProbeTask(this, host, true).execute();
            }
            if(cancelled.get())
                return;

            hostResult.directResult = new HostProbeTask(this, host, false).execute();
            hostResultList.add(hostResult);
            if (listener != null && !cancelled.get()) {
                result.hostProgress = hostReported;
                listener.onHostProgress(result);
            }
            hostReported++;
        }
    }

    /**
     * Resolves each target domain into result.dnsResults and reports progress after each one.
     */
    private void runDomainProbes() {
        if(cancelled.get())
            return;

        List<String> domains = targets.domains;
        List<AddressInfo> dnsResultList = result.dnsResults;
        result.dnsTotal = domains.size();
        // When the proxy is running, the total counts one extra step for the backend address. For
        // example, 4 domains give dnsTotal 5 with progress 1 to 5, but the fifth step is only
        // reported when the backend IP is non-empty.
        if (result.running) { /* 运行状态增加一项：与后端的连通性测试总数 */
            result.dnsTotal++;
        }
        
        int domainReported = 1;
        for (String domain : domains) {
            if (cancelled.get())
                return;

            dnsResultList.add(AddressInfoFactory.resolve(domain));
            reportStage(domainReported++);
        }
        
        // config.resolvedBackend is filled in by setUpDiagnosis. The null check falls back to "",
        // which skips the backend step.
        final String applyBackendIp = config.resolvedBackend == null ? "" : config.resolvedBackend.getIp();
        if (result.running && !TextUtils.isEmpty(applyBackendIp)) {
            AddressInfo resultObject = AddressInfoFactory.resolve(applyBackendIp);
            // The backend check is stored under the label "maa" in backendDnsResults, separate
            // from the per-domain dnsResults.
            result.backendDnsResults.add(new NamedAddress("maa", applyBackendIp, resultObject));
            reportStage(domainReported++);
        }
    }

    private String getBackendIp() {
        return config.resolvedBackend == null ? "" : config.resolvedBackend.getIp();
    }
    
    /**
     * The order matters here. The current backend is saved before it is switched, log capture
     * starts before any probe runs so their logs are captured, and result exists before anything
     * reads it.
     */
    private void setUpDiagnosis() {
        originalBackend = ProxyManager.getInstance().getBackend();
        ProxyManager.getInstance().setBackend(config.proxyBackend);

        /* 开始捕获访问日志 */
        accessLogConsumer = new AccessLogConsumer(config);
        accessLogConsumer.start();

        /* 初始化诊断结果 */
        result = new ConnectConfig();
        result.running = ProxyManager.getInstance().isRunning();
        // The stored bypass reason is read only when the proxy is not running; otherwise
        // bypassReason keeps its default.
        if(!result.running) { /* 若是初始化为暂停状态，磁盘获取暂停原因 */
            result.bypassReason = KeyValueStore.getInstance(context).getString("bypass_reason", "");
        }
        
        ResolvedBackend resolvedBackend = ProxyManager.getInstance().getResolvedBackend();
        // When the proxy has no resolved backend, the backend domain is resolved here. With no
        // records the domain itself is used as the address; otherwise the first record is used.
        if (resolvedBackend == null) { 
            /* 没有后台IP，解析后台域名 */
            final String backendDomain = ProxyManager.getInstance().getSettings().getBackendDomain();
            Logger.debugFormat(LOG_TAG, "No backend ip found, do resolve %s", new Object[]{backendDomain});
            String[] backendIps = NetUtils.resolve(backendDomain);
            if(ArrayUtils.isEmpty(backendIps)) { /* 无解析记录，使用域名代替 */
                Logger.warn(LOG_TAG, "No resolve record found");
                resolvedBackend = new ResolvedBackend(backendDomain, backendDomain);
            } else { /* 使用第一个解析记录 */
                Logger.debugFormat(LOG_TAG, "Use resolve record ip[0]=%s", new Object[]{backendIps[0]});
                resolvedBackend = new ResolvedBackend(backendDomain, backendIps[0]);
            }
        }
        // Written into the shared config object so that runDomainProbes and any other holder of
        // this config see the address chosen here.
        config.resolvedBackend = resolvedBackend;
        
        Logger.debugFormat(LOG_TAG, "MaaBackendInfo: %s", new Object[]{resolvedBackend.toString()});
        // The pattern .* matches any string, and it points at the resolved backend address, which
        // is the domain itself when nothing resolved.
        BackendRoute maaRoute = new BackendRoute(".*", config.resolvedBackend.getIp());
        Logger.info(LOG_TAG, "Set diagnosis backend, regex=%s, ip=%s", maaRoute.regex, maaRoute.ip);
        ProxyManager.getInstance().setDiagnosisRoute(maaRoute, config.routeOptions);
    }
    
    private void setDiagnosisBackend() {
        /* 绑定测试后台ip */
        BackendRoute maaRoute = new BackendRoute(".*", config.resolvedBackend.getIp());
        Logger.info(LOG_TAG, "Set diagnosis backend, regex=%s, ip=%s", maaRoute.regex, maaRoute.ip);
        ProxyManager.getInstance().setDiagnosisRoute(maaRoute, config.routeOptions);
    }

    private static ResolvedBackend resolveBackend() {
        ResolvedBackend resolvedBackend = ProxyManager.getInstance().getResolvedBackend();
        if (resolvedBackend == null) { 
            /* 没有后台IP，解析后台域名 */
            final String backendDomain = ProxyManager.getInstance().getSettings().getBackendDomain();
            Logger.debugFormat(LOG_TAG, "No backend ip found, do resolve %s", new Object[]{backendDomain});
            String[] backendIps = NetUtils.resolve(backendDomain);
            if(ArrayUtils.isEmpty(backendIps)) { /* 无解析记录，使用域名代替 */
                Logger.warn(LOG_TAG, "No resolve record found");
                resolvedBackend = new ResolvedBackend(backendDomain, backendDomain);
            } else { /* 使用第一个解析记录 */
                Logger.debugFormat(LOG_TAG, "Use resolve record ip[0]=%s", new Object[]{backendIps[0]});
                resolvedBackend = new ResolvedBackend(backendDomain, backendIps[0]);
            }
        }
        return resolvedBackend;
    }
    
    /**
     * Restores the saved backend, stops log capture and clears the diagnosis route. Any failure is
     * logged rather than thrown. onFinished runs in the finally block, so the listener is told
     * even when this cleanup fails, unless the diagnosis was cancelled. result can still be null
     * if setup failed before creating it.
     */
    private void finishDiagnosis() {
        try {
            ProxyManager.getInstance().setBackend(originalBackend);
            accessLogConsumer.stop();
            Logger.info(LOG_TAG, "Reset diagnosis backend");
            ProxyManager.getInstance().setDiagnosisRoute(null, config.routeOptions); /* 取消绑定测试后台ip */
        } catch (Throwable e) {
            Logger.logError("post diagnosis error", e);
        } finally {
            if (listener != null && !cancelled.get()) {
                listener.onFinished(result);
            }
        }
    }
    
    /**
     * Only sets the flag. A probe in progress runs to completion, and finishDiagnosis still
     * restores state but skips onFinished.
     */
    public final void cancel() {
        cancelled.set(true);
    }

    /**
     * Passes the listener to the active consumer; before setup has created one, the call is
     * ignored.
     */
    public final void addConsumer(AccessLogListener consumer) {
        if(accessLogConsumer != null) {
            accessLogConsumer.addConsumer(consumer);
        }
    }

    public final void removeConsumer(AccessLogListener consumer) {
        if(accessLogConsumer != null) {
            accessLogConsumer.removeConsumer(consumer);
        }
    }
    
    public final boolean isCancelled() {
        return cancelled.get();
    }

    public final DiagnosisConfig getConfig() {
        return config;
    }

    /**
     * If the diagnosis is cancelled before it starts, it returns without setup or cleanup, so no
     * callback is made at all. Otherwise any Throwable from the steps is logged, and
     * finishDiagnosis always runs afterwards.
     */
    @Override
    public final void run() {
        if (cancelled.get())
            return;

        try {
            setUpDiagnosis();

            /* 收集设备环境基本信息 */
            collectEnvironment();

            runDomainProbes();
            
            runHostProbes();

        } catch (Throwable e) {
            Logger.error(LOG_TAG, "Do diagnosis error", e);
        } finally {
            finishDiagnosis();
        }
    }
}
