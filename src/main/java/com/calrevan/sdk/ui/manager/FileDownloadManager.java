/*
 * A shared instance keeps one HTTP client and a set of the absolute target paths being fetched.
 * download adds the path before starting and both callbacks remove it, so a second call for the
 * same file while one is running does nothing. Success broadcasts the message locally for the chat
 * screens, and failure deletes the partial file and logs. download and finished synchronize on the
 * instance, so only one thread at a time touches the set.
 */
package com.calrevan.sdk.ui.manager;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.calrevan.sdk.EkuApplication;
import com.calrevan.sdk.commons.Constants;
import com.calrevan.sdk.coreflow.message.BaseMessage;
import com.calrevan.sdk.network.NetworkHelper;
import com.calrevan.sdk.utils.EkuClientLog;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.FileAsyncHttpResponseHandler;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

import cz.msebera.android.httpclient.Header;

/**
 * Fetches the file of a chat message from the file server into the order's folder
 * (APP_RES_ROOTDIR + orderId) under its local name, once at a time per file; when it is there the
 * open screens are told (Constants.MSG_BROADCAST_ACTION with extra "downloaded").
 */
public class FileDownloadManager {
    private static FileDownloadManager instance;
    private final AsyncHttpClient client = new AsyncHttpClient();
    /**
     * Absolute paths of the targets whose download has started and not yet ended.
     */
    private final Set<String> running = new HashSet<String>();

    public static synchronized FileDownloadManager getInstance() {
        if (instance == null) {
            instance = new FileDownloadManager();
        }
        return instance;
    }

    public synchronized void download(String localName, long orderId, String serverPath, final BaseMessage message) {
        if (TextUtils.isEmpty(localName) || TextUtils.isEmpty(serverPath)) {
            return;
        }
        File folder = new File(Constants.APP_RES_ROOTDIR + orderId);
        // Created first because the handler writes the body into this folder; the result of mkdirs
        // is not checked.
        folder.mkdirs();
        final File target = new File(folder, localName);
        final String key = target.getAbsolutePath();
        // add returns false when the path is already present, e.g. a second tap on the same image
        // while it is still downloading.
        if (!running.add(key)) {
            return;
        }
        client.get(NetworkHelper.getFullUrl(serverPath), new FileAsyncHttpResponseHandler(target) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, File file) {
                finished(key);
                if (EkuApplication.mContext != null) {
                    Intent intent = new Intent(Constants.MSG_BROADCAST_ACTION);
                    intent.putExtra("downloaded", message);
                    LocalBroadcastManager.getInstance(EkuApplication.mContext).sendBroadcast(intent);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, File file) {
                finished(key);
                // Removes whatever part was written so no partial file stays under the final name.
                target.delete();
                EkuClientLog.e("FileDownloadManager", "download failed: " + throwable);
            }
        });
    }

    synchronized void finished(String key) {
        running.remove(key);
    }
}
