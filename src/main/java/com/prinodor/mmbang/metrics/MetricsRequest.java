/*
 * Holds one metrics request: an int action, a type string, a data string and a ReportPolicy. A
 * request is filled either through setters on the no-arg object or through Builder, whose chained
 * with-calls store values that build() copies into a new request. Java serialization writes
 * action, type and data but skips the policy.
 */
package com.prinodor.mmbang.metrics;

import java.io.Serializable;

public class MetricsRequest implements Serializable {
    private static final long serialVersionUID = 1L;

    private int action;
    private String type;
    private String data;
    /**
     * Transient, so a deserialized request has a null policy until setReportPolicy is called
     * again.
     */
    private transient ReportPolicy reportPolicy;

    public int getAction() {
        return action;
    }

    public void setAction(int action) {
        this.action = action;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public ReportPolicy getReportPolicy() {
        return reportPolicy;
    }

    public void setReportPolicy(ReportPolicy reportPolicy) {
        this.reportPolicy = reportPolicy;
    }

    public MetricsRequest() {

    }

    public MetricsRequest(Builder builder) {
        this.action = builder.action;
        this.type = builder.type;
        this.data = builder.data;
        this.reportPolicy = builder.reportPolicy;
    }

    public static class Builder {
        private int action;
        private String type;
        private String data;
        private ReportPolicy reportPolicy;

        public Builder withAction(int action) {
            this.action = action;
            return this;
        }

        public Builder withType(String type) {
            this.type = type;
            return this;
        }

        public Builder withData(String data) {
            this.data = data;
            return this;
        }

        public Builder withReportPolicy(ReportPolicy reportPolicy) {
            this.reportPolicy = reportPolicy;
            return this;
        }

        /**
         * Each call returns a new request; fields never set stay 0 or null.
         */
        public MetricsRequest build() {
            return new MetricsRequest(this);
        }
    }
}
