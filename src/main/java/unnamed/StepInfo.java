/*
 * Mutable pair of a step count and the time, in milliseconds, when it was last updated.
 */
package unnamed;

public class StepInfo {

	private int step;
	private long time;
	
	public StepInfo(int step, long time) {
		this.step = step;
		this.time = time;
	}
	
	public int getStep() {
		return step;
	}
	public void setStep(int step) {
		this.step = step;
	}
	public long getTime() {
		return time;
	}
	public void setTime(long time) {
		this.time = time;
	}
}
