/*
 * Holds one test task's outcome: a task id and a single Record, either parsed from a tab-separated
 * log line by loadLog or created as a placeholder by updateTimeout. updateTimeout creates a
 * placeholder with status 700 when nothing was loaded; if the task is disabled, it instead
 * overwrites the loaded record's status with defaultTimeout. toJson puts the record's tab-joined
 * text in a one-element testLog array next to the taskId. Each Record takes enabled as its ok flag
 * when it is created, so enabled must be set before loadLog or updateTimeout.
 */
package com.albetor.sdk.device.request;

import com.albetor.sdk.log.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 测试任务结果的记录。
 */
final class TestResult {

    private final String taskId;

    /**
     * Copied into each new Record as its ok flag; when false, updateTimeout replaces an existing
     * record's status with defaultTimeout.
     */
    public boolean enabled = true;

    /**
     * The status updateTimeout writes over a loaded record of a disabled task; stays -1 unless set
     * from outside.
     */
    public int defaultTimeout = -1;

    /**
     * Null until loadLog or updateTimeout creates it; toJson dereferences it, so one of them must
     * run first.
     */
    private Record log;

    TestResult(String taskId) {
        this.taskId = taskId;
    }

    private String getTaskId() {
        return taskId;
    }

    private Record getLog() {
        return log;
    }

    public final void updateTimeout() {
        // No record yet: make a placeholder with status 700, leaving every other field at its
        // default.
        if (log == null) {
            log = new Record(enabled);
            log.status = 700;
        } else if (!enabled) {
            log.status = defaultTimeout;
        }
    }

    public final void loadLog(String logString) {
        // Replaces any earlier record, and a line that fails to parse throws out of here.
        log = new Record(enabled, logString);
    }

    /**
     * 将测速结果转换为 JSON 字符串。
     * @return JSON 字符串
     */
    public final String toJson() {
        // Stays empty and is returned as is if building the JSON throws JSONException.
        String json = "";
        try {
            JSONObject object = new JSONObject();
            object.put("taskId", taskId);
            JSONArray array = new JSONArray();
            // The record is sent as one tab-joined string, not as separate JSON fields.
            array.put(log.toString());
            object.put("testLog", array);
            json = object.toString();
        } catch (JSONException e) {
            Logger.error("Third-party test result toString error", e);
        }
        return json;
    }

    /**
     * 测速结果
     */
    static final class Record {

        /**
         * Column positions in the tab-split log line; columns 1, 11, 12, 16, 17, 20, 22, 23, 25
         * and 28 to 30 are never read.
         */
        private final static int INDEX_TIME = 0;

        private final static int INDEX_HOST = 2;

        private final static int INDEX_IP = 3;

        private final static int INDEX_PROTOCOL = 4;

        private final static int INDEX_STATUS = 5;

        private final static int INDEX_COUNT = 6;

        private final static int INDEX_SIZE = 7;

        private final static int INDEX_LATENCY = 8;

        private final static int INDEX_MIN_LATENCY = 9;

        private final static int INDEX_MAX_LATENCY = 10;

        private final static int INDEX_SENT = 13;

        private final static int INDEX_RECEIVED = 14;

        private final static int INDEX_LOST = 15;

        private final static int INDEX_TTL = 18;

        private final static int INDEX_NETWORK = 19;

        private final static int INDEX_OPERATOR = 21;

        private final static int INDEX_REGION = 24;

        private final static int INDEX_EXTRA = 26;

        private final static int INDEX_ERROR_CODE = 27;

        private final static int INDEX_DETAIL = 31;

        private final static int INDEX_MESSAGE = 32;

        private final static int INDEX_TRACE = 33;

        /**
         * Highest column read, so a line needs at least 35 tab-separated columns to be parsed.
         */
        private final static int INDEX_VERSION = 34;

        /**
         * Milliseconds, converted from the decimal seconds in column 0.
         */
        private long time = -1;

        private String host = "";

        private String ip = "";

        private String protocol = "";

        /**
         * Public so TestResult.updateTimeout can set it directly.
         */
        public int status = -1;

        private int count = -1;

        private int size = -1;

        private int latency = -1;

        private int minLatency = -1;

        private int maxLatency = -1;

        private int sent = -1;

        private int received = -1;

        private int lost = -1;

        private String ttl = "";

        private String network = "";

        private String operator = "";

        private String region = "";

        private String extra = "";

        private int errorCode = -1;

        private String detail = "";

        private String message = "";

        private String trace = "";

        private int version = -1;

        /**
         * Taken from TestResult.enabled and written as the last column by toString.
         */
        private boolean ok;

        public Record(boolean ok) {
            this.ok = ok;
        }

        public Record(boolean ok, String line) {
            this.ok = ok;
            // String.split drops trailing empty strings, so a line that ends in empty columns can
            // fall short of the length check below.
            String[] items = line.split("\t");

            // With too few columns to reach INDEX_VERSION, every field keeps its default of -1 or
            // an empty string.
            if (items == null || items.length <= INDEX_VERSION) {
                return;
            }

            // Seconds are scaled by 1000 and truncated toward zero: "1.5" gives 1500 and "0.0019"
            // gives 1.
            time = (long) (Double.valueOf(items[INDEX_TIME]) * 1000);
            host = unquote(items[INDEX_HOST]);
            ip = unquote(items[INDEX_IP]);
            protocol = unquote(items[INDEX_PROTOCOL]);
            // Integer.valueOf throws NumberFormatException on a non-integer column such as "1.5"
            // or "", which aborts the constructor.
            status = parseInt(items[INDEX_STATUS]);
            count = parseInt(items[INDEX_COUNT]);
            size = parseInt(items[INDEX_SIZE]);
            // Version is read from the last column, but toString writes it right after size, so
            // the output column order differs from the input's.
            version = parseInt(items[INDEX_VERSION]);
            latency = parseInt(items[INDEX_LATENCY]);
            minLatency = parseInt(items[INDEX_MIN_LATENCY]);
            maxLatency = parseInt(items[INDEX_MAX_LATENCY]);
            sent = parseInt(items[INDEX_SENT]);
            received = parseInt(items[INDEX_RECEIVED]);
            lost = parseInt(items[INDEX_LOST]);
            ttl = unquote(items[INDEX_TTL]);
            network = unquote(items[INDEX_NETWORK]);
            operator = unquote(items[INDEX_OPERATOR]);
            region = unquote(items[INDEX_REGION]);
            extra = unquote(items[INDEX_EXTRA]);
            errorCode = parseInt(items[INDEX_ERROR_CODE]);
            detail = unquote(items[INDEX_DETAIL]);
            message = unquote(items[INDEX_MESSAGE]);
            trace = unquote(items[INDEX_TRACE]);
        }

        private static String unquote(String value) {
            // Only a value that both starts and ends with a quote changes; one pair is removed and
            // any inner quotes stay, so "\"a\"b\"" becomes "a\"b".
            if (value.startsWith("\"") && value.endsWith("\"")) {
                int delimLength = "\"".length();
                value = value.substring(delimLength, value.length()
                        - delimLength);
            }
            return value;
        }

        private static int parseInt(String value) {
            return Integer.valueOf(value);
        }

        @Override
        public final String toString() {
            // Writes the 23 parsed fields tab-joined, then ok as a 24th column; with fewer than 35
            // columns, feeding this text back to the line constructor would leave every field at
            // its default.
            StringBuffer buffer = new StringBuffer();
            buffer.append(time).append("\t").append(host).append("\t")
                    .append(ip).append("\t").append(protocol).append("\t")
                    .append(status).append("\t").append(count).append("\t")
                    .append(size).append("\t").append(version).append("\t")
                    .append(latency).append("\t").append(minLatency)
                    .append("\t").append(maxLatency).append("\t")
                    .append(sent).append("\t").append(received).append("\t")
                    .append(lost).append("\t").append(ttl).append("\t")
                    .append(network).append("\t").append(operator).append("\t")
                    .append(region).append("\t").append(extra).append("\t")
                    .append(errorCode).append("\t").append(detail).append("\t")
                    .append(message).append("\t").append(trace).append("\t")
                    .append(ok);

            return buffer.toString();
        }
    }

    ;
}
