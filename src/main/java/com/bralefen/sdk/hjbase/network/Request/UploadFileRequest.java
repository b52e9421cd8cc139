/*
 * Uploads one file as a multipart form and delivers the JSON reply to the listener on the main
 * thread. onResponse parses the body and sends success to UploadSuccessTask. It sends failures to
 * UploadFailureTask through the overridden onFailure, with code 1 for a missing response and 2 for
 * an unreadable or non-JSON body.
 */
package com.bralefen.sdk.hjbase.network.Request;

import com.bralefen.sdk.base.utils.LogUtils;
import com.bralefen.sdk.hjbase.network.HttpError;
import com.bralefen.sdk.hjbase.network.HttpListener;
import com.bralefen.sdk.hjbase.network.HttpRequest;

import java.io.File;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.Response;

public class UploadFileRequest extends HttpRequest<JSONObject> {

    /**
     * Set only by the file constructor; the three-argument constructor leaves it null.
     */
    private File file = null;

    public UploadFileRequest(int requestMethod,String url, HttpListener<JSONObject> listener) {
        super(requestMethod,url, listener);
    }

    /**
     * 上传文件的请求
     *
     * @param url url请求地址
     * @param file 上传文件
     */
    public UploadFileRequest(String url, File file, HttpListener<JSONObject> listener){
        this(1, url, listener);
        this.file = file;
    }

    /**
     * 请求体
     */
    @Override
    public RequestBody getRequestBody() {
        RequestBody fileBody = RequestBody.create(MediaType.parse("application/octet-stream"), file);
        // The file goes in a form part named uploadid with the filename avatar, typed
        // application/octet-stream.
        return new MultipartBody.Builder()
                .setType(MultipartBody.FORM).addFormDataPart("uploadid", "avatar", fileBody).build();
    }

    @Override
    public void onResponse(Response response) {
        // A null listener ends here silently whether or not a response arrived; a null response
        // with a listener reports code 1.
        if (mListener==null||null==response)
        {
            if(mListener!=null&&response==null){
                onFailure(new HttpError("",1));
            }
            return;
        }
        JSONObject jsonObj = null;
        Exception e = null;
        try {
            // The body string can be read only once, so it is read a single time here.
            jsonObj = new JSONObject(response.body().string());
        } catch (JSONException | IOException e1) {
            e = e1;
        }
        if (null != e) {
            LogUtils.printStackTrace(e);
            onFailure(new HttpError("",2));
            return;
        }
        onResponse(jsonObj);
    }

    /**
     * 在主线程回调解析后的json
     */
    protected void onResponse(JSONObject jsonObj) {
        postOnMain(new UploadSuccessTask(this, jsonObj));
    }

    @Override
    public void onFailure(HttpError error) {
        // Failures are dropped when no listener is set, matching the check in onResponse.
        if(mListener!=null)
            postOnMain(new UploadFailureTask(this, error));
    }
}
