/*
 * A Runnable that calls SickFormTasks.focusName on the patient form when it is run.
 */
package com.calrevan.sdk.ui;

/**
 * Shortly after the patient form opened, puts the cursor into the name field.
 */
class CommitSickDelayedTask implements Runnable {
    private final SickInfoOpreation activity;

    CommitSickDelayedTask(SickInfoOpreation activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        SickFormTasks.focusName(activity);
    }
}
