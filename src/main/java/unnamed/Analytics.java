package unnamed;

/**
 * MetricsManager under the name its callers use; Analytics.getInstance() is the one manager.
 */
public class Analytics extends MetricsManager {

    private Analytics() {
    }
}
