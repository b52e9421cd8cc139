/*
 * A Runnable that checks the male button when gender is 1 and the female button otherwise, then
 * puts the cursor into the name field.
 */
package com.calrevan.sdk.ui;

/**
 * Shortly after the edit form opened, checks the patient's gender and puts the cursor into the
 * name field.
 */
class EditSickDelayedTask implements Runnable {
    private final SickInfoOpreation activity;

    EditSickDelayedTask(SickInfoOpreation activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // A null gender, or any value other than 1, also picks female.
        if ("1".equals(activity.gender)) {
            activity.maleButton.setChecked(true);
        } else {
            activity.femaleButton.setChecked(true);
        }
        SickFormTasks.focusName(activity);
    }
}
