package unnamed;

/**
 * OnGetStepListener under the name its callers use.
 */
public interface StepListener extends OnGetStepListener {
}
