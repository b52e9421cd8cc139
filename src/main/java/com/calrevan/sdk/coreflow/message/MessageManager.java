/*
 * Handles file and UI steps around a diagnosis order's chat messages. renameDiagnsisFile moves
 * each audio and image file named in the order's messages from the APP_RES_ROOTDIR_MD5 directory
 * into a per-order folder under APP_RES_ROOTDIR, unless the stored order type is the repeat type.
 * It then broadcasts order_refresh locally and replaces the calling activity with TalkActivity.
 * renameDiagnsisFileAndRefresh only checks that those files are already in the per-order folder,
 * logs any that are missing and sends the same broadcast. The Rms store named order and the dialog
 * builder are created once per manager.
 */
package com.calrevan.sdk.coreflow.message;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.calrevan.sdk.EkuApplication;
import com.calrevan.sdk.commons.Constants;
import com.calrevan.sdk.coreflow.dialog.CommonDialogBuilder;
import com.calrevan.sdk.coreflow.order.OrderType;
import com.calrevan.sdk.entity.DiagnoseInfo;
import com.calrevan.sdk.ui.TalkActivity;
import com.calrevan.sdk.utils.EkuClientLog;
import com.calrevan.sdk.utils.FileUtils;
import com.calrevan.sdk.utils.Rms;

import java.io.File;

public class MessageManager {

    /**
     * Preference store named order; only its orderType entry is read in this class.
     */
    private Rms rms;

    private CommonDialogBuilder commonDialogBuilder;

    public MessageManager() {
        rms = new Rms(EkuApplication.getInstance(), "order");
        commonDialogBuilder = new CommonDialogBuilder();
    }

    /**
     * 重命名文件
     */
    public void renameDiagnsisFile(DiagnoseInfo info, Activity activity) {

        // Repeat orders skip the file moves, but the broadcast and the TalkActivity launch below
        // still happen. The stored orderType is compared with equals, so it must not be null.
        if (!rms.readString("orderType").equals(OrderType.RepeatOrder.getOrderType())){
            // Each type is checked with a separate if. Messages that are not audio, image or
            // image-audio are passed over.
            for (int i = 0; i < info.getMsgs().size(); i++) {
                BaseMessage baseMessage = info.getMsgs().get(i);
                if (baseMessage.getMsgType() == BaseMessage.MSG_AUDIO) {
                    // The source path is the MD5 root joined directly with the stored file name.
                    // The target keeps that file name inside a folder named after the order id,
                    // e.g. order 42 with name a.amr moves to APP_RES_ROOTDIR + "42" + separator +
                    // "a.amr".
                    File source = new File(Constants.APP_RES_ROOTDIR_MD5 + ((AudioMessage)baseMessage).getAudioPath());
                    // A missing source is only logged. The rename is still attempted and then
                    // reports failure.
                    if (!source.exists()) {
                        EkuClientLog.i("TAG","FILE NOT EXIST");
                    }

                    // The per-order folder is created before renaming because File.renameTo does
                    // not create missing parent directories.
                    FileUtils.createPath(Constants.APP_RES_ROOTDIR + info.getId() + File.separator);

                    File target = new File(Constants.APP_RES_ROOTDIR + info.getId() + File.separator, ((AudioMessage)baseMessage).getAudioPath());

                    // renameTo signals failure by returning false, not by throwing. The outcome is
                    // only logged, so a failed move does not stop the remaining messages.
                    if (source.renameTo(target)) {
                        EkuClientLog.d("appDebug", "move-->Success");
                    } else {
                        EkuClientLog.d("appDebug", "move-->Failed");
                    }
                }
                if (baseMessage.getMsgType() == BaseMessage.MSG_IMAGE) {
                    File source = new File(Constants.APP_RES_ROOTDIR_MD5 + ((ImageMessage)baseMessage).getImgPath());
                    if (!source.exists()) {
                        EkuClientLog.i("TAG","FILE NOT EXIST");
                    }

                    FileUtils.createPath(Constants.APP_RES_ROOTDIR + info.getId() + File.separator);

                    File target = new File(Constants.APP_RES_ROOTDIR + info.getId() + File.separator, ((ImageMessage)baseMessage).getImgPath());

                    if (source.renameTo(target)) {
                        EkuClientLog.d("appDebug", "move-->Success");
                    } else {
                        EkuClientLog.d("appDebug", "move-->Failed");
                    }
                }
                // Image-audio messages carry two files, so the audio and the image are moved one
                // after the other into the same folder.
                if (baseMessage.getMsgType() == BaseMessage.MSG_IMAGE_AUDIO) {
                    File source = new File(Constants.APP_RES_ROOTDIR_MD5 + ((ImageAudioMessage)baseMessage).getAudioPath());
                    if (!source.exists()) {
                        EkuClientLog.i("TAG","FILE NOT EXIST");
                    }

                    FileUtils.createPath(Constants.APP_RES_ROOTDIR + info.getId() + File.separator);

                    File target = new File(Constants.APP_RES_ROOTDIR + info.getId() + File.separator, ((ImageAudioMessage)baseMessage).getAudioPath());

                    if (source.renameTo(target)) {
                        EkuClientLog.d("appDebug", "move-->Success");
                    } else {
                        EkuClientLog.d("appDebug", "move-->Failed");
                    }
                    File imageSource = new File(Constants.APP_RES_ROOTDIR_MD5 + ((ImageAudioMessage)baseMessage).getImgPath());
                    if (!imageSource.exists()) {
                        EkuClientLog.i("TAG","FILE NOT EXIST");
                    }

                    FileUtils.createPath(Constants.APP_RES_ROOTDIR + info.getId() + File.separator);

                    File imageTarget = new File(Constants.APP_RES_ROOTDIR + info.getId() + File.separator, ((ImageAudioMessage)baseMessage).getImgPath());

                    if (imageSource.renameTo(imageTarget)) {
                        EkuClientLog.d("appDebug", "move-->Success");
                    } else {
                        EkuClientLog.d("appDebug", "move-->Failed");
                    }
                }

            }
        }

        // Local broadcast with action order_refresh and a true boolean extra of the same name. It
        // reaches only receivers registered in this process.
        Intent intent = new Intent("order_refresh");
        intent.putExtra("order_refresh", true);
        LocalBroadcastManager.getInstance(EkuApplication.mContext).sendBroadcast(intent);


        // The order travels to TalkActivity as the diagnoseInfo extra, so DiagnoseInfo must be
        // Parcelable or Serializable. The calling activity is then finished so it does not stay
        // beneath TalkActivity.
        activity.startActivity(new Intent(activity, TalkActivity.class).putExtra("diagnoseInfo", info));
        activity.finish();

    }


    /**
     * 检查文件是否存在并发送刷新广播
     */
    public void renameDiagnsisFileAndRefresh(DiagnoseInfo info, Activity activity) {

        // Unlike renameDiagnsisFile, nothing is moved and the order type is not read. Paths point
        // at the per-order folder that renameDiagnsisFile fills.
        for (int i = 0; i < info.getMsgs().size(); i++) {
            BaseMessage baseMessage = info.getMsgs().get(i);
            if (baseMessage.getMsgType() == BaseMessage.MSG_AUDIO) {
                File file = new File(Constants.APP_RES_ROOTDIR + String.valueOf(info.getId()) + File.separator, ((AudioMessage)baseMessage).getAudioPath());
                if (!file.exists()) {
                    EkuClientLog.i("TAG","FILE NOT EXIST");
                }

            }
            if (baseMessage.getMsgType() == BaseMessage.MSG_IMAGE) {
                File file = new File(Constants.APP_RES_ROOTDIR + String.valueOf(info.getId()) + File.separator, ((ImageMessage)baseMessage).getImgPath());
                if (!file.exists()) {
                    EkuClientLog.i("TAG","FILE NOT EXIST");
                }
            }
            if (baseMessage.getMsgType() == BaseMessage.MSG_IMAGE_AUDIO) {
                File file = new File(Constants.APP_RES_ROOTDIR  + String.valueOf( info.getId())+ File.separator, ((ImageAudioMessage)baseMessage).getAudioPath());
                if (!file.exists()) {
                    EkuClientLog.i("TAG","FILE NOT EXIST");
                }

                File imageFile = new File(Constants.APP_RES_ROOTDIR  + String.valueOf( info.getId())+ File.separator, ((ImageAudioMessage)baseMessage).getImgPath());
                if (!imageFile.exists()) {
                    EkuClientLog.i("TAG","FILE NOT EXIST");
                }
            }
        }

        // Same broadcast as renameDiagnsisFile, but no activity is started or finished here.
        Intent intent = new Intent("order_refresh");
        intent.putExtra("order_refresh", true);
        LocalBroadcastManager.getInstance(EkuApplication.mContext).sendBroadcast(intent);


    }


    /**
     *  继续发送
     */
    public void sendFailedMsg(Activity activity, CommonDialogBuilder.ConfirmListener confirmListener) {
        // Nothing is resent here. The supplied listener receives the user's choice from the shared
        // dialog builder.
        commonDialogBuilder.showCancelConfirmDialog(activity, "继续发送？",confirmListener);
    }

}
