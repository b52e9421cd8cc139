/*
 * Forwards the click to the activity's own onClick with the rl_doctor_avatar_bg view, so both
 * views share one handler.
 */
package com.calrevan.sdk.ui;

import android.view.View;

import com.calrevan.sdk.R;

/**
 * The doctor's portrait plays the doctor's video, as the avatar background does.
 */
class DoctorPortraitClickListener implements View.OnClickListener {
    private final TalkActivity activity;

    DoctorPortraitClickListener(TalkActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        View avatarBackground = activity.findViewById(R.id.rl_doctor_avatar_bg);
        // If the layout has no such view, the click is ignored.
        if (avatarBackground != null) {
            activity.onClick(avatarBackground);
        }
    }
}
