/*
 * Runs on the main looper and reacts to RecordManager's reports. A finished recording is read from
 * the "audio" bundle entry; unless it was cancelled or is too short, it is added to the list as a
 * voice message and sent. A recorder error marks the recording cancelled and shows a toast.
 */
package com.calrevan.sdk.ui;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.calrevan.sdk.R;
import com.calrevan.sdk.coreflow.message.AudioMessage;
import com.calrevan.sdk.coreflow.message.BaseMessage;
import com.calrevan.sdk.entity.AudioEntity;
import com.calrevan.sdk.speex.recoder.RecordManager;

/**
 * Reports of the chat's voice recorder: a finished recording (what 6) that the user released to
 * send becomes a voice message and is sent; a too short one only shows a hint.
 */
class VoiceHandler extends Handler {
    private final TalkActivity activity;

    VoiceHandler(TalkActivity activity) {
        super(Looper.getMainLooper());
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case RecordManager.MSG_FINISHED:
                AudioEntity entity = (AudioEntity) msg.getData().getSerializable("audio");
                // A report without an entity, or one arriving after the activity set
                // voiceCancelled, adds nothing.
                if (entity == null || activity.voiceCancelled) {
                    return;
                }
                // getTime() below 1, for example 0, is too short: the recording is marked
                // cancelled and nothing is added or sent.
                if (entity.getTime() < 1) {
                    activity.markVoiceCancelled();
                    Toast.makeText(activity, R.string.str_record_time_min_limit, Toast.LENGTH_SHORT).show();
                    return;
                }
                // Added and redrawn before sending, so the message shows at once with
                // MessageStatusUserSend while the request runs.
                BaseMessage message = activity.messageCollection.msgAudio(entity, BaseMessage.MessageStatusUserSend);
                activity.messageCollection.addCondition(message);
                activity.refreshMessageList();
                // The cast relies on msgAudio returning an AudioMessage for an AudioEntity.
                activity.sendAudioMessage((AudioMessage) message);
                break;
            case RecordManager.MSG_ERROR:
                activity.markVoiceCancelled();
                Toast.makeText(activity, "无法录音，请检查录音权限", Toast.LENGTH_SHORT).show();
                break;
            default:
                break;
        }
    }
}
