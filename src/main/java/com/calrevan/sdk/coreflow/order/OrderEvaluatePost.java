/*
 * Posts a user's evaluation to the server and reports the response: each public post builds
 * RequestParams from an OrderEvaluateContent, optionally attaches an audio file taken from the
 * given message, and sends them through RequestClient. The overload with an appointment id sends
 * it as id to Constants.APPOINTMENT_EVALUATE; the other sends the order id as orderId to
 * /order/user_confirm_2.json. Successes go to the listener inherited from BaseDataManager and
 * failures are shown as a toast.
 */
package com.calrevan.sdk.coreflow.order;

import android.text.TextUtils;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.calrevan.sdk.EkuApplication;
import com.calrevan.sdk.commons.Constants;
import com.calrevan.sdk.coreflow.message.AudioMessage;
import com.calrevan.sdk.coreflow.message.BaseMessage;
import com.calrevan.sdk.coreflow.message.ImageAudioMessage;
import com.calrevan.sdk.network.RequestCallback;
import com.calrevan.sdk.network.RequestClient;
import com.calrevan.sdk.ui.manager.BaseDataManager;
import com.loopj.android.http.RequestParams;

import java.io.File;

public class OrderEvaluatePost extends BaseDataManager{


    public void post(OrderEvaluateContent content, BaseMessage messageInfo){
        postEvaluatedContent(content,messageInfo);
    }

    public void post(long appointmentId, OrderEvaluateContent content, BaseMessage messageInfo){
        postEvaluatedContent(appointmentId,content,messageInfo);
    }

    private void postEvaluatedContent(long appointmentId, OrderEvaluateContent content, BaseMessage message) {


        RequestParams params = new RequestParams();
        params.put("id",appointmentId);
        params.put("userConfirmGoodManner", content.getUserConfirmGoodManner());
        params.put("userConfirmGetHelp", content.getUserConfirmGetHelp());

        if (!TextUtils.isEmpty(content.getMsg())) {
            params.put("msg", content.getMsg());
        }

        if(!TextUtils.isEmpty(content.getUserEvaluation())){
            params.put("userEvaluation", content.getUserEvaluation());
        }

        // The attachment sits in APP_RES_ROOTDIR plus the order id plus a separator, e.g. order
        // 123 gives folder APP_RES_ROOTDIR + "123/", and is named by the message's audio path,
        // which also becomes the parameter name; the order id is used here even on this
        // appointment path.
        if(message!=null){
            // A message of type MSG_IMAGE_AUDIO must be an ImageAudioMessage, and one of type
            // MSG_AUDIO an AudioMessage, or the cast throws ClassCastException.
            if(message.getMsgType()== BaseMessage.MSG_IMAGE_AUDIO){
                File image = new File(Constants.APP_RES_ROOTDIR+String.valueOf(content.getOrderId())+ File.separator, ((ImageAudioMessage)message).getAudioPath());
                // RequestParams.put with a File declares FileNotFoundException, hence the try; a
                // missing or failing file is skipped and the request is sent without it.
                try {
                    if(image.exists()){
                        params.put(((ImageAudioMessage)message).getAudioPath(), image);
                    }
                }catch(Exception e){

                }


            }
            if(message.getMsgType()==BaseMessage.MSG_AUDIO){
                File audio = new File(Constants.APP_RES_ROOTDIR+String.valueOf(content.getOrderId())+ File.separator, ((AudioMessage)message).getAudioPath());
                try {
                    if(audio.exists()){
                        params.put(((AudioMessage)message).getAudioPath(), audio);
                    }
                }catch(Exception e){

                }
            }
        }


        RequestClient.request(Constants.APPOINTMENT_EVALUATE, params, new RequestCallback() {
            // requestStart and requestFinish are left empty, so no progress state is shown.
            @Override
            public void requestStart() {

            }

            @Override
            public void requestFinish() {

            }

            @Override
            public void requestSuccess(int status_code, JSONObject jsonObj) {
                // Any successful response reaches the listener here, whatever status_code is, and
                // nothing happens when no listener is set.
                if(mDataListener!=null){
                    mDataListener.success(jsonObj);
                }

            }

            @Override
            public void requestFailure(int status_code, String msg) {
                // Failures are only shown to the user through the application context; the
                // listener hears nothing.
                Toast.makeText(EkuApplication.mContext, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void postEvaluatedContent(OrderEvaluateContent content, BaseMessage message) {
        RequestParams params = new RequestParams();

        params.put("orderId", content.getOrderId());
        params.put("userConfirmGoodManner", content.getUserConfirmGoodManner());
        params.put("userConfirmGetHelp", content.getUserConfirmGetHelp());

        if (!TextUtils.isEmpty(content.getMsg())) {
            params.put("msg", content.getMsg());
        }

        if(!TextUtils.isEmpty(content.getUserEvaluation())){
            params.put("userEvaluation", content.getUserEvaluation());
        }

        if(message!=null){
            if(message.getMsgType()== BaseMessage.MSG_IMAGE_AUDIO){
                File image = new File(Constants.APP_RES_ROOTDIR+String.valueOf(content.getOrderId())+ File.separator, ((ImageAudioMessage)message).getAudioPath());
                try {
                    if(image.exists()){
                        params.put(((ImageAudioMessage)message).getAudioPath(), image);
                    }
                }catch(Exception e){

                }


            }
            if(message.getMsgType()==BaseMessage.MSG_AUDIO){
                File audio = new File(Constants.APP_RES_ROOTDIR+String.valueOf(content.getOrderId())+ File.separator, ((AudioMessage)message).getAudioPath());
                try {
                    if(audio.exists()){
                        params.put(((AudioMessage)message).getAudioPath(), audio);
                    }
                }catch(Exception e){

                }
            }
        }

        // The endpoint is a literal path here rather than a Constants field.
        RequestClient.request("/order/user_confirm_2.json", params, new RequestCallback() {
            @Override
            public void requestStart() {

            }

            @Override
            public void requestFinish() {

            }

            @Override
            public void requestSuccess(int status_code, JSONObject jsonObj) {
                // On this path only status_code 0 reaches the listener; any other code shows the
                // server's _msg text as a toast.
                if (status_code != 0) {

                    String msg = jsonObj.getString("_msg");
                    Toast.makeText(EkuApplication.mContext, msg, Toast.LENGTH_SHORT).show();
                } else {
                    mDataListener.success(jsonObj);
                }
            }

            @Override
            public void requestFailure(int status_code, String msg) {
                Toast.makeText(EkuApplication.mContext, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }



}
