package unnamed;

/**
 * StepCounterManager with the name its callers use.
 */
public class StepCounter extends StepCounterManager {

    /**
     * Today's step record, or null.
     */
    public static StepInfo getLatestStepInfo() {
        return getTodayStepRecord();
    }
}
