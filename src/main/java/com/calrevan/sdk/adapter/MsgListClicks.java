/*
 * Static helpers shared by the chat list's click listeners. Each one takes the adapter to reach
 * its activity, order info and audio recorder; playAudio owns the adapter's single recorder field.
 */
package com.calrevan.sdk.adapter;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;

import com.calrevan.sdk.commons.Constants;
import com.calrevan.sdk.coreflow.message.BaseMessage;
import com.calrevan.sdk.speex.recoder.AudioRecorder;
import com.calrevan.sdk.speex.recoder.PlayStopListener;
import com.calrevan.sdk.ui.PreviewTalkImageActivity;
import com.calrevan.sdk.ui.WebViewActivity;

import java.io.File;

/**
 * What the chat list's click listeners share: opening a page, an image preview, playing a voice
 * message with its animation.
 */
final class MsgListClicks {

    private MsgListClicks() {
    }

    static void openPage(MsgListAdapter adapter, String url, String title) {
        // An empty or null address does nothing, so listeners may pass tags without checking them.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent(adapter.activity, WebViewActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        adapter.activity.startActivity(intent);
    }

    static void previewImage(MsgListAdapter adapter, BaseMessage message) {
        Intent intent = new Intent(adapter.activity, PreviewTalkImageActivity.class);
        intent.putExtra("diagnoseId", adapter.diagnoseInfo.getId());
        intent.putExtra("messageInfo", message);
        adapter.activity.startActivity(intent);
    }

    /** Plays a recording of the order's folder; a second tap while it plays stops it. */
    static void playAudio(MsgListAdapter adapter, String fileName, final AnimationDrawable animation) {
        // Any recording that is playing, not only this row's, is stopped, and nothing new starts,
        // so another tap is needed to play.
        if (adapter.audioRecorder != null && adapter.audioRecorder.isPlaying()) {
            adapter.audioRecorder.stop();
            return;
        }
        // The file is looked up under a folder named after the order id. For example, order 42
        // gives the prefix "42" followed by File.separator. The new recorder replaces the previous
        // one on the adapter.
        adapter.audioRecorder = AudioRecorder.prepare(fileName, String.valueOf(adapter.diagnoseInfo.getId()) + File.separator);
        if (animation != null) {
            // The animation starts before playback, and the stop listener below ends it.
            animation.start();
        }
        adapter.audioRecorder.setPlayStopListener(new PlayStopListener() {
            @Override
            public void doPlayStop() {
                if (animation != null) {
                    animation.stop();
                    // After stopping, frame 2 is shown, so the animation must have at least three
                    // frames.
                    animation.selectDrawable(2);
                }
            }
        });
        adapter.audioRecorder.play();
    }

    static String doctorPage(MsgListAdapter adapter) {
        // Example: did 7 gives Constants.WEB_DOCTOR_INFO followed by "?did=7".
        return Constants.WEB_DOCTOR_INFO + "?did=" + adapter.diagnoseInfo.getDid();
    }
}
