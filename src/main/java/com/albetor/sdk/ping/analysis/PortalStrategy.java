/*
 * Turns the per-host test results in a ConnectConfig into a list of diagnostic messages, each
 * paired with a numeric code. create picks DualStrategy when config.accelerate is set, to compare
 * accelerated and bypass downloads, and SingleStrategy otherwise, which looks only at bypass
 * downloads. Nothing is computed until getMessages, getCodes or isEmpty is first called;
 * ensureInit then runs the subclass init once, and init appends results through addMessage. Each
 * strategy condenses the entries of portal kinds into a PortalSummary, whose counts of outcomes,
 * missing stages and speed relative to getStandardSpeed drive which codes are added.
 */
package com.albetor.sdk.ping.analysis;

import android.net.Uri;

import com.albetor.sdk.common.ConnectionType;
import com.albetor.sdk.common.Logger;
import com.albetor.sdk.common.NetworkState2;
import com.albetor.sdk.diag.core.AccessLogRegistry;
import com.albetor.sdk.diag.core.ConnectConfig;
import com.albetor.sdk.diag.core.PortalConfig.HostResult;
import com.albetor.sdk.diag.core.PortalConfig.PortalEntry;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public abstract class PortalStrategy {

    /**
     * Read by the subclass init methods and by getStandardSpeed; host results, network type and
     * state all come from here.
     */
    protected final ConnectConfig config;

    /**
     * Kept parallel with codes: the message at index i was formatted from the template of the code
     * at index i. The getters return these lists themselves, so a caller's changes show up in
     * later calls.
     */
    private List<String> messages = new ArrayList<>();
    private List<Integer> codes = new ArrayList<>();

    /**
     * Set only after init returns, so if init throws, the next getter call runs init again.
     */
    private boolean initialized = false;

    private PortalStrategy(ConnectConfig config) {
        this.config = config;
    }

    /**
     * With accelerate set, messages come from comparing each result's accelerate and bypass
     * entries; otherwise only bypass entries are read.
     */
    public static PortalStrategy create(ConnectConfig config) {
        if (config.accelerate) {
            return new DualStrategy(config);
        } else {
            return new SingleStrategy(config);
        }
    }

    /**
     * Linear search returning the first entry whose url equals the given one, or null when none
     * matches.
     */
    private static PortalEntry findByUrl(List<PortalEntry> entries, String url) {
        for (PortalEntry entry : entries) {
            if (entry.url.equals(url)) {
                return entry;
            }
        }
        return null;
    }

    private void ensureInit() {
        if (!initialized) {
            init();
            initialized = true;
        }
    }

    protected abstract void init();


    /**
     * The text is formatted before either list changes, so a failing format leaves both lists
     * untouched and still parallel. Locale.US keeps number formatting the same on every device.
     */
    protected final void addMessage(int code, Object... args) {
        String msg = String.format(Locale.US, MessageTemplates.get(code), args);
        codes.add(code);
        messages.add(msg);
    }

    /**
     * Goes through getMessages, so calling isEmpty first also triggers init.
     */
    public final boolean isEmpty() {
        return getMessages().isEmpty();
    }

    public final List<String> getMessages() {
        ensureInit();
        return messages;
    }

    public final List<Integer> getCodes() {
        ensureInit();
        return codes;
    }

    /**
     * Accepts 101 through 399; for example 200 and 302 pass, while 100, 400 and the -1 used for
     * unknown fail.
     */
    public static boolean isSuccessCode(int code) {
        return code > 100 && code < 400;
    }

    // reference speed for the current network, -1 if there is none
    protected final int getStandardSpeed() {
        // Levels 1 and 2 give a fixed value whatever the type; levels 3 and 4 also depend on type
        // index 0 to 2. For example, level 4 with type 1 returns 490, and level 3 with type 5
        // returns -1.
        int type = ConnectionType.toIndex(config.networkType);
        int state = NetworkState2.toLevel(config.networkState);

        switch (state) {
            case 1:
                return 350;

            case 2:
                return 10;

            case 3:
                switch (type) {
                    case 0:
                        return 56;
                    case 1:
                        return 160;
                    case 2:
                        return 70;
                    default:
                        return -1;
                }

            case 4:
                switch (type) {
                    case 0:
                        return 310;
                    case 1:
                        return 490;
                    case 2:
                        return 460;
                    default:
                        return -1;
                }

            default:
                break;
        }

        return -1;
    }

    /**
     * Judges the accelerated path against the bypass path, using host in several messages.
     */
    static final class DualStrategy extends PortalStrategy {
        private static final String TAG = Logger.tag("");

        /**
         * Hold the entries of non-portal kinds; init adds the two entries of each such result
         * together, and reportUrlDifferences pairs them by url.
         */
        private final List<PortalEntry> accelerateEntries = new ArrayList<>();
        private final List<PortalEntry> bypassEntries = new ArrayList<>();

        /**
         * Name of the first portal entry in the config, or "Unknown" when there is none; only used
         * as a message argument.
         */
        private final String host;

        /**
         * Stays null unless init finds at least one portal-kind result.
         */
        private PortalSummary accelerate;

        private PortalSummary bypass;

        private int standardSpeed;

        public DualStrategy(ConnectConfig config) {
            super(config);
            if (!config.portalEntries.isEmpty()) {
                host = config.portalEntries.get(0).name;
            } else {
                host = "Unknown";
            }
        }

        private boolean loadPortalPairs() {
            List<PortalEntry> accelerateAssetsList = new ArrayList<>(AccessLogRegistry.PORTALS.length);
            List<PortalEntry> bypassAssetsList = new ArrayList<>(AccessLogRegistry.PORTALS.length);
            standardSpeed = getStandardSpeed();
            Logger.info(TAG, "standardSpeed: %d", standardSpeed);

            for (HostResult result : config.hostResults) {
                if (AccessLogRegistry.isPortal(result.kind)) {
                    accelerateAssetsList.add(result.accelerateEntry);
                    bypassAssetsList.add(result.bypassEntry);
                } else {
                    accelerateEntries.add(result.accelerateEntry);
                    bypassEntries.add(result.bypassEntry);
                }
            }

            if (!accelerateAssetsList.isEmpty()) {
                accelerate = PortalSummary.summarize(accelerateAssetsList, standardSpeed);
            }

            if (!bypassAssetsList.isEmpty()) {
                bypass = PortalSummary.summarize(bypassAssetsList, standardSpeed);
            }

            if (accelerateEntries.size() != bypassEntries.size()) {
                Logger.error(TAG, "Accelerate and bypass download urls not equal");
            }

            boolean initOk = true;
            if (accelerate == null || bypass == null) {
                Logger.error(TAG, "Four portals is null");
                initOk = false;
            }
            return initOk;
        }

        private void checkPairEvents() {
            if (bypass.allOk() && accelerate.allError()) {
                addMessage(5003, host);
            }

            if (bypass.allOk() && accelerate.allUnknown() && accelerate.allFirstStageMissing()) {
                addMessage(5004);
            }

            if (bypass.allOk() && accelerate.allUnknown() && accelerate.noFirstStageMissing() && accelerate.allSecondStageMissing()) {
                addMessage(5005, host);
            }

            if (!bypass.allOk() && !accelerate.allOk() &&
                    bypass.allUnknown() && bypass.allFirstStageMissing() &&
                    accelerate.allUnknown() && accelerate.allFirstStageMissing()) {
                addMessage(3004);
            }

            if (bypass.allOk() && accelerate.allUnknown() && accelerate.noFirstStageMissing() && accelerate.secondStageMissingCount == 0
                    && accelerate.thirdStageMissingCount == accelerate.total) {
                addMessage(5006, host, host);
            }
        }

        private void checkPairSpeedEvents() {
            if (standardSpeed != -1) {
                if (bypass.allOk() && accelerate.allOk()
                        && bypass.allVeryFast() && accelerate.noFast()) {
                    addMessage(5007, host);
                }

                if (bypass.allOk() && accelerate.allOk()
                        && bypass.noFast() && accelerate.noFast()) {
                    addMessage(3005, bypass.averageSpeed);
                }
            }
        }

        // compares each bypass download with the accelerated download of the same url
        private void reportUrlDifferences() {
            // Runs only when every portal entry on both paths succeeded, so a failing url points
            // at that url rather than the whole connection.
            if (bypass.allOk() && accelerate.allOk()) {
                for (PortalEntry entry : bypassEntries) {
                    PortalEntry partner = findByUrl(accelerateEntries, entry.url);
                    if (partner == null) {
                        Logger.error(TAG, "%s miss accelerate data", entry.url);
                        continue;
                    }

                    // Nothing is reported when the accelerated download succeeded. Otherwise 6000
                    // names host and the url's host when bypass worked, and 4004 names only the
                    // url's host when both failed.
                    if (!isSuccessCode(partner.code)) {
                        if (isSuccessCode(entry.code)) {
                            addMessage(6000, host, Uri.parse(entry.url).getHost());
                        } else {
                            addMessage(4004, Uri.parse(entry.url).getHost());
                        }
                    }
                }
            }
        }

        @Override
        protected final void init() {
            // The local lists hold the portal-kind entries that become the two summaries; the
            // fields collect the rest.
            List<PortalEntry> accelerateAssetsList = new ArrayList<>(AccessLogRegistry.PORTALS.length);
            List<PortalEntry> bypassAssetsList = new ArrayList<>(AccessLogRegistry.PORTALS.length);
            standardSpeed = getStandardSpeed();
            Logger.info(TAG, "standardSpeed: %d", standardSpeed);

            for (HostResult result : config.hostResults) {
                if (AccessLogRegistry.isPortal(result.kind)) {
                    accelerateAssetsList.add(result.accelerateEntry);
                    bypassAssetsList.add(result.bypassEntry);
                } else {
                    accelerateEntries.add(result.accelerateEntry);
                    bypassEntries.add(result.bypassEntry);
                }
            }

            // summarize is only given non-empty lists, since it divides by the list size.
            if (!accelerateAssetsList.isEmpty()) {
                accelerate = PortalSummary.summarize(accelerateAssetsList, standardSpeed);
            }

            if (!bypassAssetsList.isEmpty()) {
                bypass = PortalSummary.summarize(bypassAssetsList, standardSpeed);
            }

            if (accelerateEntries.size() != bypassEntries.size()) {
                Logger.error(TAG, "Accelerate and bypass download urls not equal");
            }

            boolean initOk = true;
            if (accelerate == null || bypass == null) {
                Logger.error(TAG, "Four portals is null");
                initOk = false;
            }

            // Without both summaries no message is added, so isEmpty then returns true.
            if (!initOk) {
                Logger.error(TAG, "init error");
                return;
            }

            //加速服务器异常
            if (bypass.allOk() && accelerate.allError()) {
                addMessage(5003, host);
            }

            // 5004, 5005 and 5006 all need bypass fully ok and every accelerate code unknown; they
            // differ by which stage is missing on every accelerate entry: the first, the second
            // with the first present, or the third with the first two present.
            if (bypass.allOk() && accelerate.allUnknown() && accelerate.allFirstStageMissing()) {
                addMessage(5004);
            }

            if (bypass.allOk() && accelerate.allUnknown() && accelerate.noFirstStageMissing() && accelerate.allSecondStageMissing()) {
                addMessage(5005, host);
            }

            // 3004 covers both paths failing the same way, with every entry of both having an
            // unknown code and a missing first stage.
            if (!bypass.allOk() && !accelerate.allOk() &&
                    bypass.allUnknown() && bypass.allFirstStageMissing() &&
                    accelerate.allUnknown() && accelerate.allFirstStageMissing()) {
                addMessage(3004);
            }

            if (bypass.allOk() && accelerate.allUnknown() && accelerate.noFirstStageMissing() && accelerate.secondStageMissingCount == 0
                    && accelerate.thirdStageMissingCount == accelerate.total) {
                addMessage(5006, host, host);
            }

            // Speed messages are skipped when no reference speed exists. With reference 490, 5007
            // needs every bypass speed above 392 and no accelerate speed above 245.
            if (standardSpeed != -1) {
                if (bypass.allOk() && accelerate.allOk()
                        && bypass.allVeryFast() && accelerate.noFast()) {
                    addMessage(5007, host);
                }

                if (bypass.allOk() && accelerate.allOk()
                        && bypass.noFast() && accelerate.noFast()) {
                    // 3005 reports the truncated bypass average when neither path has any entry
                    // above half the reference.
                    addMessage(3005, bypass.averageSpeed);
                }
            }

            reportUrlDifferences();
        }
    }

    /**
     * Judges bypass downloads alone, with no comparison partner.
     */
    static final class SingleStrategy extends PortalStrategy {
        private static final String TAG = Logger.tag("");

        private PortalSummary portals = null;

        /**
         * Bypass entries of non-portal kinds, checked one by one after the portal summary.
         */
        private final List<PortalEntry> unmatchedEntries = new ArrayList<>();

        private int standardSpeed;

        public SingleStrategy(ConnectConfig config) {
            super(config);
        }

        private boolean loadPortals() {
            List<PortalEntry> accelerateAssetsList = new ArrayList<>(AccessLogRegistry.PORTALS.length);
            standardSpeed = getStandardSpeed();
            Logger.info(TAG, "standardSpeed: %d", standardSpeed);

            for (HostResult result : config.hostResults) {
                if (AccessLogRegistry.isPortal(result.kind)) {
                    accelerateAssetsList.add(result.bypassEntry);
                } else {
                    unmatchedEntries.add(result.bypassEntry);
                }
            }

            if (!accelerateAssetsList.isEmpty()) {
                portals = PortalSummary.summarize(accelerateAssetsList, standardSpeed);
            } else {
                Logger.info(TAG, "No four portail found");
            }

            return portals != null;
        }

        /**
         * The same stage-missing tests as the dual 5004 and 5005 cases, reported as 3006 and 3007
         * without needing a working bypass path.
         */
        private void checkPortalEvents() {
            if (portals.allUnknown() && portals.allFirstStageMissing()) {
                addMessage(3006);
            }

            if (portals.allUnknown() && portals.noFirstStageMissing() && portals.allSecondStageMissing()) {
                addMessage(3007);
            }
        }

        /**
         * 3008 needs every portal entry ok and none above half the reference; its argument is the
         * truncated average speed.
         */
        private void checkSpeedEvent() {
            if (standardSpeed != -1 && portals.allOk()) {
                if (portals.noFast()) {
                    addMessage(3008, portals.averageSpeed);
                }
            }
        }

        /**
         * Adds one 4005 for each non-portal entry whose code is not a success, with the url's host
         * and the entry name.
         */
        private void reportFailedUrls() {
            // 四个页面都可加载成功, 遍历是否有特定加载失败
            if (portals.allOk()) {
                for (PortalEntry entry : unmatchedEntries) {
                    if (!isSuccessCode(entry.code)) {
                        addMessage(4005, Uri.parse(entry.url).getHost(), entry.name);
                    }
                }
            }
        }

        /**
         * With reference 160, an entry that succeeded at speed 70 is below 80 and gets a 4006.
         * When the reference is -1, veryFastCount stays 0 and the summary is non-empty, so
         * allVeryFast is false and nothing is reported.
         */
        private void reportSlowUrls() {
            if (portals.allOk() && portals.allVeryFast()) {
                for (PortalEntry entry : unmatchedEntries) {
                    if (isSuccessCode(entry.code) && ((float) entry.speed < (float) (standardSpeed * 0.5))) {
                        addMessage(4006, Uri.parse(entry.url).getHost(), entry.name, entry.name);
                    }
                }
            }
        }

        @Override
        protected final void init() {
            List<PortalEntry> accelerateAssetsList = new ArrayList<>(AccessLogRegistry.PORTALS.length);
            standardSpeed = getStandardSpeed();
            Logger.info(TAG, "standardSpeed: %d", standardSpeed);

            for (HostResult result : config.hostResults) {
                if (AccessLogRegistry.isPortal(result.kind)) {
                    // Only bypass entries are read here, even for the list named after
                    // acceleration.
                    accelerateAssetsList.add(result.bypassEntry);
                } else {
                    unmatchedEntries.add(result.bypassEntry);
                }
            }

            if (!accelerateAssetsList.isEmpty()) {
                portals = PortalSummary.summarize(accelerateAssetsList, standardSpeed);
            } else {
                Logger.info(TAG, "No four portail found");
            }

            boolean initOk = true;
            if (portals == null) {
                initOk = false;
            }

            if (!initOk) {
                Logger.error(TAG, "init error");
                return;
            }

            // The calls add messages in this order, so codes appear in the lists in this order as
            // well.
            checkPortalEvents();

            checkSpeedEvent();

            // 加载失败, 加载太慢页面
            reportFailedUrls();
            reportSlowUrls();
        }
    }

    /**
     * Counts over one list of portal entries; the all and no checks compare a count with total or
     * with zero.
     */
    static final class PortalSummary {
        private static final String TAG = Logger.tag("PortalsIndex");

        final int total;
        final int serverErrorCount;

        private int okCount;
        private int unknownCount;

        private int firstStageMissingCount;
        final int secondStageMissingCount;
        final int thirdStageMissingCount;

        private int fastCount;
        private int veryFastCount;

        final int averageSpeed;

        private PortalSummary(int total, int okCount, int errCount, int unknownCount,
                              int firstStageMissingCount, int secondStageMissingCount, int thirdStageMissingCount,
                              int fastCount, int veryFastCount, int averageSpeed) {
            this.total = total;
            this.okCount = okCount;

            this.serverErrorCount = errCount;
            this.unknownCount = unknownCount;

            this.firstStageMissingCount = firstStageMissingCount;
            this.secondStageMissingCount = secondStageMissingCount;
            this.thirdStageMissingCount = thirdStageMissingCount;

            this.fastCount = fastCount;
            this.veryFastCount = veryFastCount;

            this.averageSpeed = averageSpeed;
        }

        /**
         * Expects a non-empty list. A code of -1 counts as unknown, 400 to 599 as an error, and
         * 101 to 399 as ok. Any other code, such as 0 or 600, is only logged and counted in none
         * of the three, so allOk, allError and allUnknown are then all false.
         */
        public static PortalSummary summarize(List<PortalEntry> portalEntries, int standardSpeed) {
            int okCount = 0;
            int errCount = 0;
            int unknownCount = 0;

            int firstStageMissingCount = 0;
            int secondStageMissingCount = 0;
            int thirdStageMissingCount = 0;

            int fastCount = 0;
            int veryFastCount = 0;

            int averageSpeed = 0;

            for (PortalEntry entry : portalEntries) {
                int code = entry.code;
                if (code == -1) {
                    unknownCount += 1;
                } else if (code >= 400 && code < 600) {
                    errCount += 1;
                } else if (isSuccessCode(code)) {
                    okCount += 1;
                } else {
                    Logger.error(TAG, "Unknown code: %d", code);
                }

                // A stage status of -1 marks that stage as missing; stage counts are independent
                // of the code class.
                if (entry.firstStageStatus == -1) {
                    firstStageMissingCount += 1;
                }

                if (entry.secondStageStatus == -1) {
                    secondStageMissingCount += 1;
                }

                if (entry.thirdStageStatus == -1) {
                    thirdStageMissingCount += 1;
                }

                // fast: above half the reference speed, very fast: above 80% of it
                if (-1 != standardSpeed) {
                    // With reference 350, speed 300 exceeds 175 and 280 and counts as both fast
                    // and very fast, while 200 counts only as fast.
                    if ((float) entry.speed > (float) (standardSpeed * 0.5)) {
                        fastCount += 1;
                    }

                    if ((float) entry.speed > (float) (standardSpeed * 0.8)) {
                        veryFastCount += 1;
                    }
                }

                averageSpeed += entry.speed;

            }
            // Integer division truncates, so speeds 100 and 101 give an average of 100.
            averageSpeed /= portalEntries.size();

            return new PortalSummary(portalEntries.size(), okCount, errCount, unknownCount,
                    firstStageMissingCount, secondStageMissingCount, thirdStageMissingCount,
                    fastCount, veryFastCount, averageSpeed);
        }

        public final boolean allOk() {
            return okCount == total;
        }

        public final boolean allError() {
            return serverErrorCount == total;
        }

        public final boolean allUnknown() {
            return unknownCount == total;
        }

        public final boolean allFirstStageMissing() {
            return firstStageMissingCount == total;
        }

        public final boolean noFirstStageMissing() {
            return firstStageMissingCount == 0;
        }

        public final boolean allSecondStageMissing() {
            return secondStageMissingCount == total;
        }

        public final boolean noSecondStageMissing() {
            return secondStageMissingCount == 0;
        }

        public final boolean allThirdStageMissing() {
            return thirdStageMissingCount == total;
        }

        public final boolean allVeryFast() {
            return veryFastCount == total;
        }

        /**
         * True when no entry exceeded half the reference, which is also the case whenever the
         * reference was -1.
         */
        public final boolean noFast() {
            return fastCount == 0;
        }
    }
}
