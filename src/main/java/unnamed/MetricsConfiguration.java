/*
 * A mutable holder for the metrics switches and the two server addresses, built through the nested
 * Builder or the setters. MetricsManager shares one instance with both queues and with every
 * MetricsSender, and changes it through setters under its own lock.
 */
package unnamed;

/**
 * 统计上报配置
 */
public class MetricsConfiguration {

    /**
     * The no-argument constructor leaves recording on, reporting off and both URLs null.
     */
    private boolean enabled = true;
    /**
     * Only when this is true does an upload run.
     */
    private boolean reportEnabled;

    private String serverUrl;
    private String realtimeServerUrl;

    public MetricsConfiguration() {

    }

    public MetricsConfiguration(Builder builder) {
        this.enabled = builder.enabled;
        this.reportEnabled = builder.reportEnabled;
        this.serverUrl = builder.serverUrl;
        this.realtimeServerUrl = builder.realtimeServerUrl;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isReportEnabled() {
        return reportEnabled;
    }

    public void setReportEnabled(boolean reportEnabled) {
        this.reportEnabled = reportEnabled;
    }

    public String getServerUrl() {
        return serverUrl;
    }

    public void setServerUrl(String serverUrl) {
        this.serverUrl = serverUrl;
    }

    public String getRealtimeServerUrl() {
        return realtimeServerUrl;
    }

    public void setRealtimeServerUrl(String realtimeServerUrl) {
        this.realtimeServerUrl = realtimeServerUrl;
    }

    /**
     * Unlike the no-argument constructor, the Builder starts with enabled set to false, so
     * withEnabled must be called for recording to happen.
     */
    public static class Builder {
        private boolean enabled;
        private boolean reportEnabled;
        private String serverUrl;
        private String realtimeServerUrl;

        public Builder() {

        }

        public Builder withEnabled(boolean enabled) {
            this.enabled = enabled;
            return this;
        }

        public Builder withReportEnabled(boolean reportEnabled) {
            this.reportEnabled = reportEnabled;
            return this;
        }

        public Builder withServerUrl(String serverUrl) {
            this.serverUrl = serverUrl;
            return this;
        }

        public Builder withRealtimeServerUrl(String realtimeServerUrl) {
            this.realtimeServerUrl = realtimeServerUrl;
            return this;
        }

        public MetricsConfiguration build() {
            return new MetricsConfiguration(this);
        }
    }
}
