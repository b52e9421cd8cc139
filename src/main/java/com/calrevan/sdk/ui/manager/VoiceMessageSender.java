/*
 * Builds one multipart request per message: orderId and msgType always, then fields chosen by the
 * message's class, and posts it with the listener set beforehand. Files are taken from the order
 * folder by the relative name the message holds, and that same name is used as the form part key.
 * A missing file stops the send before posting and either tells the listener to finish or marks
 * the message failed.
 */
package com.calrevan.sdk.ui.manager;

import com.calrevan.sdk.commons.Constants;
import com.calrevan.sdk.coreflow.message.AudioMessage;
import com.calrevan.sdk.coreflow.message.BaseMessage;
import com.calrevan.sdk.coreflow.message.ImageAudioMessage;
import com.calrevan.sdk.coreflow.message.ImageMessage;
import com.calrevan.sdk.coreflow.message.MedicineMessage;
import com.calrevan.sdk.coreflow.message.TextMessage;
import com.calrevan.sdk.network.ApiClient;
import com.calrevan.sdk.ui.listener.BaseDataListener;
import com.calrevan.sdk.utils.GsonUtil;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Sends a chat message of the user to the doctor (Constants.SAY_URL): its text, its recording
 * and picture from the order's folder (APP_RES_ROOTDIR + orderId) as files named by their MD5, or
 * its medicines as the "orderMedicineMsg" JSON that MessageParser reads back.
 */
public class VoiceMessageSender {
    private BaseDataListener listener;

    public void setListener(BaseDataListener listener) {
        this.listener = listener;
    }

    public void send(BaseMessage message, long orderId) {
        RequestParams params = new RequestParams();
        params.put("orderId", String.valueOf(orderId));
        params.put("msgType", String.valueOf(message.getMsgType()));
        // Example: orderId 42 gives APP_RES_ROOTDIR + "42" + separator; the message paths are
        // names inside it, as FileUtils.renameToMD5 returns them.
        String folder = Constants.APP_RES_ROOTDIR + orderId + File.separator;
        try {
            if (message instanceof TextMessage) {
                params.put("text", ((TextMessage) message).getText());
            } else if (message instanceof AudioMessage) {
                AudioMessage audio = (AudioMessage) message;
                params.put("audioTime", String.valueOf(audio.getAudioTime()));
                // The file name doubles as the part name; RequestParams.put with a File throws
                // FileNotFoundException when the file is missing.
                params.put(audio.getAudioPath(), new File(folder, audio.getAudioPath()));
            } else if (message instanceof ImageAudioMessage) {
                ImageAudioMessage imageAudio = (ImageAudioMessage) message;
                params.put("audioTime", String.valueOf(imageAudio.getAudioTime()));
                params.put(imageAudio.getAudioPath(), new File(folder, imageAudio.getAudioPath()));
                // Both files go in one request; if either one is missing, nothing is sent.
                params.put(imageAudio.getImgPath(), new File(folder, imageAudio.getImgPath()));
            } else if (message instanceof ImageMessage) {
                ImageMessage image = (ImageMessage) message;
                params.put(image.getImgPath(), new File(folder, image.getImgPath()));
            } else if (message instanceof MedicineMessage) {
                params.put("orderMedicineMsg", GsonUtil.getInstance().toJson(((MedicineMessage) message).getOrderMedicineMsg()));
            }
        } catch (FileNotFoundException e) {
            // The file is gone: nothing is sent, and the listener's finish() finds the message
            // still unsent.
            if (listener != null) {
                listener.finish();
            } else {
                // Without a listener, the failure is recorded on the message itself.
                message.setMsgStatus(BaseMessage.MsgFailSend);
            }
            return;
        }
        ApiClient.post(Constants.SAY_URL, params, new ListenerResponseHandler(listener));
    }
}
