/*
 * Callback that receives the current step count and the time it was last updated.
 */
package unnamed;

public interface OnGetStepListener {

    void onStepChanged(int stepCount, long lastRecordTimeInMills);
}
