package unnamed;

/**
 * StatisticsTracker under the name its callers use.
 */
public class EventTracker extends StatisticsTracker {
}
