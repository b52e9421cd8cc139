/*
 * Click handler for prescription rows. It reads the row position from the tag and opens
 * MedicineUsageActivity with that message as an extra.
 */
package com.calrevan.sdk.adapter;

import android.content.Intent;
import android.view.View;

import com.calrevan.sdk.coreflow.message.BaseMessage;
import com.calrevan.sdk.ui.MedicineUsageActivity;

/**
 * A prescription row (tag: position) opens the usage of its medicines.
 */
class MedicineClickListener implements View.OnClickListener {
    private final MsgListAdapter adapter;

    MedicineClickListener(MsgListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        // A view whose tag is not an Integer position is ignored.
        if (!(v.getTag() instanceof Integer)) {
            return;
        }
        BaseMessage message = adapter.messageCollection.getMessageInfo((Integer) v.getTag());
        if (message != null) {
            Intent intent = new Intent(adapter.activity, MedicineUsageActivity.class);
            // The whole message is put into the intent, so BaseMessage travels as a Serializable
            // or Parcelable extra.
            intent.putExtra("message_receive", message);
            adapter.activity.startActivity(intent);
        }
    }
}
