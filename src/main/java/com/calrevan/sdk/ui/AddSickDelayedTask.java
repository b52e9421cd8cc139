/*
 * A Runnable wrapper that lets focusing the name field be posted with a delay; all the work is in
 * SickFormTasks.focusName.
 */
package com.calrevan.sdk.ui;

/**
 * Shortly after the patient form opened, puts the cursor into the name field.
 */
class AddSickDelayedTask implements Runnable {
    private final SickInfoOpreation activity;

    AddSickDelayedTask(SickInfoOpreation activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        SickFormTasks.focusName(activity);
    }
}
