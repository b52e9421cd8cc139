/*
 * Holds one event (time, code, value, tag, detail, version) and converts it to and from a single
 * tab-separated line. Builder either starts from the current time and Proxy's version, with
 * setters for the rest, or parses a stored line. build returns null when parsing failed.
 * isDuplicateOf and isNewerThan supply EventLog's merge rules.
 */
package com.albetor.sdk.eventlog;

import com.albetor.sdk.proxy.Proxy;

public class EventRecord {

    private static boolean enabled = false;

    private static int defaultSequence = 1;

    private long time;

    private int code;

    private int value;

    private String tag;

    private String detail;

    private String version;

    public EventRecord(){
    }

    public EventRecord(Builder builder) {
        time = builder.time;
        code = builder.code;
        value = builder.value;
        tag = builder.tag;
        detail = builder.detail;
        version = builder.version;
    }

    private int getCode() {
        return code;
    }

    private int getValue() {
        return value;
    }

    private String getTag() {
        return this.tag;
    }

    /**
     * Numbers are written bare and the three strings inside double quotes, for example
     * 500\t3\t1\t"net"\t"x"\t"v". The line constructor of Builder reads these fields back by
     * position. A null detail or version is written as the text null.
     */
    public final String toLogLine() {
        return "" + time + "\t" + code + "\t" + value + "\t\"" + tag + "\"\t\"" + detail + "\"\t\"" + version + "\"";
    }

    /**
     * Time, detail and version are ignored, so equal code, value and tag mark the same event.
     * other.tag must be non-null.
     */
    public final boolean isDuplicateOf(EventRecord other) {
        return other.code == this.code && other.value == this.value && other.tag.equals(this.tag);
    }

    /**
     * True when other has the strictly later time, so other is the newer record.
     */
    public final boolean isNewerThan(EventRecord other) {
        return other.time > this.time;
    }

    public final static class Builder {
        private long time;

        private int code;
        private int value;
        private String tag;
        private String detail;
        private String version;

        /**
         * Cleared by the line constructor on a parse failure, which makes build return null.
         */
        private boolean valid = true;

        public Builder() {
            this.version = Proxy.getVersion();
            this.time = System.currentTimeMillis();
        }

        /**
         * Needs at least six tab-separated fields and ignores any extra ones. A bad number, or a
         * field unquote cannot handle, marks the builder invalid instead of throwing.
         */
        public Builder(String line) {
            String[] fields = line.split("\t");
            if (fields == null || fields.length < 6) {
                valid = false;
                return;
            }

            try {
                this.time = Long.parseLong(fields[0]);
                this.code = Integer.parseInt(fields[1]);
                this.value = Integer.parseInt(fields[2]);
                this.tag = unquote(fields[3]);
                this.detail = unquote(fields[4]);
                this.version = unquote(fields[5]);
                valid = true;
            } catch (Exception e) {
                valid = false;
                return;
            }
        }

        private Builder setTime(long time) {
            this.time = time;
            return this;
        }

        /**
         * Splitting on double quotes puts the content at index 1, so "abc" in quotes gives ["",
         * "abc"]. An empty quoted value splits into only empty pieces, which split drops, so
         * length is 0 and "" is returned. A field with no quote gives one piece, and parts[1]
         * throws; the line constructor catches this.
         */
        private static String unquote(String quoted) {
            String[] parts = quoted.split("\"");
            if (parts.length == 0) {
                return "";
            } else {
                return parts[1];
            }
        }

        public final Builder setCode(int code) {
            this.code = code;
            return this;
        }

        public final Builder setValue(int value) {
            this.value = value;
            return this;
        }

        public final Builder setTag(String tag) {
            this.tag = tag;
            return this;
        }

        public final Builder setDetail(String detail) {
            this.detail = detail;
            return this;
        }

        public final EventRecord build() {
            if (!valid) {
                return null;
            }

            // isDuplicateOf calls equals on the tag, so it must not be null.
            if (this.tag == null) {
                this.tag = "";
            }

            return new EventRecord(this);
        }
    }
}
