/*
 * Turns the ping measurements held in a ConnectConfig into numbered diagnostic codes and formatted
 * messages. The first call to getMessages, getCodes or isClean runs analyze. That pass splits node
 * statistics into hosts listed by AccessLogRegistry and all others, picks a response-time limit
 * from network state and connection type, and builds a Summary from the listed hosts. It then adds
 * summary codes in the 3000s, other-host codes in the 4000s and per-node ping codes in the 5000s.
 * Codes and messages sit in two parallel lists, and the analyzed flag stops later calls from
 * appending them a second time.
 */
package com.albetor.sdk.ping.analysis;

import com.albetor.sdk.util.ConnectionType;
import com.albetor.sdk.util.Logger;
import com.albetor.sdk.util.NetworkState2;
import com.albetor.sdk.diag.core.AccessLogRegistry;
import com.albetor.sdk.diag.core.ConnectConfig;
import com.albetor.sdk.diag.core.model.AddressInfo;
import com.albetor.sdk.diag.core.model.NamedAddress;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public final class PingDiagnostics {

    private static final String TAG = Logger.tagOf("");

    /**
     * Supplies nodeStats, networkInfo, connectionInfo, pingNodeEnabled and nodePings to the
     * analysis.
     */
    private final ConnectConfig pingContext;//检测参数

    /**
     * Parallel to messages: each addCode appends to both lists, so index i of codes belongs to
     * index i of messages.
     */
    private final List<Integer> codes = new ArrayList<>(8);
    private final List<String> messages = new ArrayList<>(8);
    /**
     * Hosts listed by AccessLogRegistry; only these feed the Summary counts.
     */
    private final List<AddressInfo> matchedNodes = new ArrayList<>(4);
    private final List<AddressInfo> otherNodes = new ArrayList<>();
    /**
     * The result lists only grow, so this flag keeps repeated getter calls from duplicating
     * entries.
     */
    private boolean analyzed = false;
    /**
     * Set when no matched node lost packets and the summary is degraded; it suppresses all
     * 4000-series checks.
     */
    private boolean skipFallback = false;
    private Summary summary;
    /**
     * -1 means no rule matched; every comparison against limit tests for -1 first.
     */
    private int limit = -1;

    public PingDiagnostics(ConnectConfig pingContext) {
        this.pingContext = pingContext;
    }

    /**
     * 根据网络状态和连接类型确定阈值，无匹配时返回-1
     */
    private static int resolveLimit(int networkState, int connectionType) {
        // Checked in order: state 2 gives 500 for any connection type; state 3 gives 300 for type
        // 0 and 200 for types 1 or 2; states 4 and 1 give 150. For example, state 3 with type 5
        // falls through to -1.
        if (2 == networkState) {
            return 500;
        } else if (connectionType == 0 && 3 == networkState) {
            return 300;
        } else if ((connectionType == 1 || connectionType == 2) && 3 == networkState) {
            return 200;
        } else if ((4 == networkState || 1 == networkState)) {
            return 150;
        }
        return -1;
    }

    /**
     * 添加提示消息
     */
    private void addCode(int code, Object... args) {
        // The format string is looked up by code, and Locale.US keeps the number formatting
        // independent of the device locale.
        String msg = String.format(Locale.US, DiagnosticMessages.formatFor(code), args);
        codes.add(code);
        messages.add(msg);
    }

    /**
     * 检查单个节点的ping结果
     */
    private void checkResult(NamedAddress result) {
        // Reads summary and limit, so it is only valid after analyze has built them.
        AddressInfo ai = result.stats;
        if (ai != null) {
            // Code 5002 needs a lossless node, no loss among matched nodes, a non-degraded
            // summary, a set limit, and a response time above 1.5 times the limit; with limit 200
            // that means above 300.
            if (ai.lossPercent == 0 && summary.reachable == 0 && !summary.degraded && limit != -1 && (float) ai.responseTime > (float) (1.5 * limit)) {
                addCode(5002, ai.host);
            } else {
                float l = ai.delay();
                // Otherwise a lossless node with delay above 50 gets 5001, or a lossy node gets
                // 5000 when no matched node had loss.
                if (ai.lossPercent == 0 && l > 50) {
                    addCode(5001, ai.host);
                } else if (summary.reachable == 0 && ai.lossPercent > 0) {
                    addCode(5000, ai.host);
                }
            }
        }
    }

    /**
     * Returns true only when overLimit is 3 or 4 and the state/type pair is one where resolveLimit
     * gives a limit. For example, 3 matched nodes over the limit gives true, while 5 gives false.
     */
    private static boolean isSevere(int networkState, int connectionType, int degraded) {
        return 2 == networkState && (3 == degraded || 4 == degraded)
                || ((connectionType == 0 && 3 == networkState && (3 == degraded || 4 == degraded)))
                || (connectionType == 1 || connectionType == 2) && 3 == networkState && (3 == degraded || 4 == degraded)
                || 4 == networkState && (3 == degraded || 4 == degraded)
                || 1 == networkState && (3 == degraded || 4 == degraded);
    }

    /**
     * 分析诊断结果
     */
    private void analyze() {
        // Order matters: limit and summary must exist before the other-node loop and checkResult
        // read them.
        if (!analyzed) {
            //按节点地址分类
            for (AddressInfo info : pingContext.nodeStats) {
                if (AccessLogRegistry.isListed(AccessLogRegistry.entries, info.host)) {
                    matchedNodes.add(info);
                } else {
                    otherNodes.add(info);
                }
            }
            //配置规则
            int networkState = NetworkState2.levelOf(pingContext.networkInfo);
            int connectionType = ConnectionType.typeOf(pingContext.connectionInfo);
            // Kept in a field because checkResult also compares against it.
            this.limit = resolveLimit(networkState, connectionType);
            //统计摘要
            int reachable = 0, unreachable = 0, slow = 0;
            int overLimit = 0;
            boolean degraded = false;
            for (AddressInfo info : matchedNodes) {
                // Counts any loss above zero, so a node at 100% loss is counted in both reachable
                // and unreachable.
                if (info.lossPercent > 0) {
                    reachable++;
                }
                if (info.delay() > 50) {
                    slow++;
                }
                if (info.lossPercent == 100) {
                    unreachable++;
                }
                // Strictly greater: a response time equal to the limit is not counted.
                if (limit != -1 && info.responseTime > limit) {
                    overLimit++;
                }
            }
            // Without a limit, degraded stays false.
            if (limit != -1) {
                degraded = isSevere(networkState, connectionType, overLimit);
            }
            summary = new Summary(reachable, unreachable, slow, degraded);
            //结合配置规则统计摘要
            if (summary.reachable == 2 || summary.reachable == 3) {
                addCode(3000);
            }
            if (summary.unreachable == 4) {
                addCode(3001);
            }
            if (summary.reachable == 0) {
                // Code 3003 takes precedence over 3002 (3 or 4 slow nodes); at most one of the two
                // is added.
                if (summary.degraded) {
                    addCode(3003);
                } else if (3 == summary.slow || 4 == summary.slow) {
                    addCode(3002);
                }
                // Assigned only inside this branch, so skipFallback stays false whenever a matched
                // node had loss.
                skipFallback = summary.degraded;//degraded时不再检查其他节点
            }
            //遍历其它节点，检查延迟与可达性
            if (!skipFallback) {
                for (AddressInfo rec : otherNodes) {
                    // While no matched node had loss, the loss codes win, and continue skips the
                    // 4002 check. Partial loss gives 4000, total loss gives 4001 (host passed
                    // twice for the format), and above 1.5 times the limit gives 4003; with limit
                    // 150 that means above 225.
                    if (summary.reachable == 0) {
                        if (rec.lossPercent > 0 && rec.lossPercent < 100) {
                            addCode(4000, rec.host);
                            continue;
                        } else if (rec.lossPercent == 100) {
                            addCode(4001, rec.host, rec.host);
                            continue;
                        } else if (limit != -1 && (float) rec.responseTime > (float) (limit * 1.5) && !summary.degraded) {
                            addCode(4003, rec.host);
                            continue;
                        }
                    }
                    // When matched nodes had loss, this delay check is the only one applied.
                    if (rec.lossPercent == 0 && rec.delay() > 50) {
                        addCode(4002, rec.host);
                    }
                }
            }
            //检查节点ping数据
            if (!pingContext.pingNodeEnabled) {
                Logger.info(TAG, "execute maa ping node disable");
            } else {
                List<NamedAddress> results = pingContext.nodePings;
                if (results.isEmpty()) {
                    Logger.warn(TAG, "No node ping data found");
                } else {
                    for (NamedAddress result : results) {
                        checkResult(result);
                    }
                }
            }

            // Set at the end so a complete pass has populated the lists before later calls skip
            // the work.
            analyzed = true;
        }
    }

    /**
     * 检查其它节点
     */
    private void checkOtherNodes() {
        // Applies the same other-node rules as the loop in analyze and needs summary and limit
        // already set.
        if (!skipFallback) {
            for (AddressInfo rec : otherNodes) {
                if (summary.reachable == 0) {
                    if (rec.lossPercent > 0 && rec.lossPercent < 100) {
                        addCode(4000, rec.host);
                        continue;
                    } else if (rec.lossPercent == 100) {
                        addCode(4001, rec.host, rec.host);
                        continue;
                    } else if (limit != -1 && (float) rec.responseTime > (float) (limit * 1.5) && !summary.degraded) {
                        addCode(4003, rec.host);
                        continue;
                    }
                }
                if (rec.lossPercent == 0 && rec.delay() > 50) {
                    addCode(4002, rec.host);
                }
            }
        }
    }

    /**
     * 检查ping结果
     */
    private void checkPingResults() {
        //检查节点ping数据
        if (!pingContext.pingNodeEnabled) {
            Logger.info(TAG, "execute maa ping node disable");
        } else {
            List<NamedAddress> results = pingContext.nodePings;
            if (results.isEmpty()) {
                Logger.warn(TAG, "No node ping data found");
            } else {
                for (NamedAddress result : results) {
                    checkResult(result);
                }
            }
        }
    }

    /**
     * 检查结果摘要
     */
    private void reportSummary() {
        // Applies the same summary-code rules as analyze; summary must be non-null here.
        if (summary.reachable == 2 || summary.reachable == 3) {
            addCode(3000);
        }
        if (summary.unreachable == 4) {
            addCode(3001);
        }
        if (summary.reachable == 0) {
            if (summary.degraded) {
                addCode(3003);
            } else if (3 == summary.slow || 4 == summary.slow) {
                addCode(3002);
            }
            skipFallback = summary.degraded;//degraded时不再检查其他节点
        }
    }

    /**
     * 统计摘要
     */
    private void summarize() {
        //按节点地址分类
        for (AddressInfo info : pingContext.nodeStats) {
            // Appends without clearing, so a second call lists every node twice.
            if (AccessLogRegistry.isListed(AccessLogRegistry.entries, info.host)) {
                matchedNodes.add(info);
            } else {
                otherNodes.add(info);
            }
        }
        //配置规则
        int networkState = NetworkState2.levelOf(pingContext.networkInfo);
        int connectionType = ConnectionType.typeOf(pingContext.connectionInfo);
        this.limit = resolveLimit(networkState, connectionType);
        //统计摘要
        int reachable = 0, unreachable = 0, slow = 0;
        int overLimit = 0;
        boolean degraded = false;
        for (AddressInfo info : matchedNodes) {
            if (info.lossPercent > 0) {
                reachable++;
            }
            if (info.delay() > 50) {
                slow++;
            }
            if (info.lossPercent == 100) {
                unreachable++;
            }
            if (limit != -1 && info.responseTime > limit) {
                overLimit++;
            }
        }
        if (limit != -1) {
            degraded = isSevere(networkState, connectionType, overLimit);
        }
        summary = new Summary(reachable, unreachable, slow, degraded);
    }

    /**
     * Runs analyze through getMessages; returns true when no code was added.
     */
    public final boolean isClean() {
        return getMessages().isEmpty();
    }

    /**
     * Returns the internal list itself, so changes a caller makes are visible to later calls.
     */
    public final List<String> getMessages() {
        analyze();
        return this.messages;
    }

    public final List<Integer> getCodes() {
        analyze();
        return this.codes;
    }

    /**
     * Holds the counts over matched nodes that drive the 3000-series codes and gate the later
     * checks.
     */
    static final class Summary {

        final int reachable;
        final int slow;
        final int unreachable;
        final boolean degraded;

        /**
         * The parameter order is reachable, unreachable, slow, degraded, which differs from the
         * field order.
         */
        public Summary(int reachable, int unreachable, int slow, boolean degraded) {
            this.reachable = reachable;
            this.slow = slow;
            this.unreachable = unreachable;
            this.degraded = degraded;
        }

        /**
         * Counts the given nodes with the same rules analyze uses, taking the limit and network
         * inputs from the caller instead of from a ConnectConfig.
         */
        public static Summary fromNodes(List<AddressInfo> nodes,
                                        int limit, int networkState, int connectionType) {
            //统计摘要
            int reachable = 0, unreachable = 0, slow = 0;
            int overLimit = 0;
            boolean degraded = false;

            for (AddressInfo info : nodes) {
                if (info.lossPercent > 0) {
                    reachable++;
                }
                if (info.delay() > 50) {
                    slow++;
                }
                if (info.lossPercent == 100) {
                    unreachable++;
                }
                if (limit != -1 && info.responseTime > limit) {
                    overLimit++;
                }
            }
            if (limit != -1) {
                degraded = isSevere(networkState, connectionType, overLimit);
            }
            return new Summary(reachable, unreachable, slow, degraded);
        }
    }
}
