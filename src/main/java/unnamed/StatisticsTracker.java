package unnamed;

/**
 * StatisticsUtil under the name its callers use.
 */
public class StatisticsTracker extends StatisticsUtil {
}
