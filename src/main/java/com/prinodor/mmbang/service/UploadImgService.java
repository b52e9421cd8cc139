/*
 * Keeps a list of images waiting to be uploaded and passes the upload manager's progress on to
 * every client bound to this local service. An anonymous adapter gives the manager access to the
 * service's item list. Through that adapter the manager calls back into notifyClients for list
 * changes and into notifyStatusChanged for post-status changes. Status updates reach clients
 * through onUploadProgress and, while auto-submit is on, are also posted on EventBus as a
 * RecordEvent. RequestRecordStatusEvent messages handled on the main thread can either ask for the
 * current status again or set the post status.
 */
package com.prinodor.mmbang.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.prinodor.mmbang.R;
import com.prinodor.mmbang.db.module.CacheTopic;
import com.prinodor.mmbang.vo.RecordEvent;
import com.prinodor.mmbang.vo.RequestRecordStatusEvent;
import com.prinodor.mmbang.vo.UploadImageItem;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import unnamed.AbstractUploadAdapter;
import unnamed.LogUtil;
import unnamed.RecordUploadManager;
import unnamed.RequestUrl;
import unnamed.SafeToast;
import unnamed.UploadAdapter;
import unnamed.UploadClientCallback;

public class UploadImgService extends Service {

    /**
     * Callbacks are called in the order they were added. A callback added twice is called twice,
     * and removeClient removes only its first occurrence.
     */
    private ArrayList<UploadClientCallback> clients = new ArrayList<>();

    private RecordUploadManager uploadManager;
    /**
     * The service never adds items to this list itself. The manager reaches it through the
     * adapter's getItems, getItem and getCount, while restartUpload changes the states of its
     * entries directly.
     */
    private ArrayList<UploadImageItem> items = new ArrayList<>();

    @Override
    public void onCreate() {
        super.onCreate();
        // The manager is built before the EventBus registration, so uploadManager is never null
        // when onEvent runs.
        initUploadManager();
        EventBus.getDefault().register(this);
    }

    private void initUploadManager() {
        // The adapter reads the outer items field directly, so the manager and the service always
        // look at the same list.
        UploadAdapter iUploadItemAdapter = new AbstractUploadAdapter() {
            @Override
            public ArrayList<UploadImageItem> getItems() {
                return items;
            }

            @Override
            public void notifyDataSetChanged(ArrayList<UploadImageItem> items) {
                LogUtil.logDebug("UploadImgService", "notifyImageDataSetChanged");
                // Event id 0 carries the list passed in here. restartUpload also sends event 0 but
                // with null, so clients must accept either.
                notifyClients(0, items);
            }

            @Override
            public UploadImageItem getItem(int position) {
                return items.get(position);
            }

            @Override
            public int getCount() {
                return items.size();
            }

            @Override
            public boolean allowUpload() {
                // Uploading is allowed while the count is anything other than 20. For example, 19
                // items gives true and 20 gives false.
                return items.size() != 20;
            }

            @Override
            public void showUploadSumitFailDialog() {
                LogUtil.logDebug("UploadImgService", "showUploadSumitFailDialog()");
                // Clients first get event 12 with no payload, then the current post status, then
                // the failure toast, and only after that are uploads stopped.
                notifyClients(12, null);
                notifyStatusChanged();
                SafeToast.showToastById(UploadImgService.this, R.string.post_record_fail);
                uploadManager.stopUploads();
            }

            @Override
            public void postStatusChanged() {
                notifyStatusChanged();
            }

            @Override
            public void showOverMaxNum(String text) {
                super.showOverMaxNum(text);
                SafeToast.showToast(UploadImgService.this, text);
            }
        };
        uploadManager = new RecordUploadManager(this, iUploadItemAdapter);
    }

    public class LocalBinder extends Binder {
        /**
         * The binder holds the outer service instance, so bound clients call its public methods
         * directly, in the same process.
         */
        private UploadImgService service = UploadImgService.this;

        public UploadImgService getService() {
            return service;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Each bind returns a new binder, but every binder returns the same service.
        return new LocalBinder();
    }

    private void notifyClients(int eventId, Object obj) {
        for (UploadClientCallback client : clients) {
            client.onUploadStatus(eventId, obj);
        }
    }

    private void notifyClientsStatus(int status, Object obj) {
        for (UploadClientCallback client : clients) {
            client.onUploadProgress(status, obj);
        }

        // The post status is read from the manager again here instead of using the status
        // argument. When called from notifyStatusChanged the two values are the same.
        if (uploadManager.isAutoSubmit()) {
            RecordEvent event = new RecordEvent();
            event.post_status = uploadManager.getPostStatus();

            EventBus.getDefault().post(event);
        }
    }

    public void addClient(UploadClientCallback iUploadFromClient) {
        clients.add(iUploadFromClient);
    }

    public void removeClient(UploadClientCallback iUploadFromClient) {
        clients.remove(iUploadFromClient);
    }

    /**
     * The manager's list is replaced with the given items, using flag false, before compression
     * starts.
     */
    public void uploadItems(ArrayList<UploadImageItem> mUploadImageItems) {
        uploadManager.updateItems(mUploadImageItems, false);
        uploadManager.startCompress();
    }

    public void setAutoSubmit(boolean autoSubmit) {
        uploadManager.setAutoSubmit(autoSubmit);
    }

    public void restartUpload() {
        System.out.println("restartUpload");
        // Only items in upload_state 3 are set back to 0. Clients are then told through event 0
        // with a null list, and compression runs again.
        for (UploadImageItem item : items) {
            if (item.upload_state == 3) {
                item.upload_state = 0;
            }
        }
        notifyClients(0, null);
        uploadManager.startCompress();
    }

    public void deleteItem(final UploadImageItem imageItem) {
        System.out.println("delete");
        uploadManager.removeItem(imageItem);
    }

    public void notifyStatusChanged() {
        notifyClientsStatus(uploadManager.getPostStatus(), null);
    }

    public void pauseUpload() {
        uploadManager.stopUploads();
    }

    public void abortUploads() {
        uploadManager.abortUploads();
    }

    public void clearItems() {
        uploadManager.clearItems();
    }

    public void addUploadInfo(RequestUrl info) {
        uploadManager.setRequestInfo(info);
    }

    public void setDraft(CacheTopic draftData) {
        uploadManager.setDraftTopic(draftData);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RequestRecordStatusEvent eventVo) {
        // Event id 0 pushes the current status to clients, and to EventBus if auto-submit is on.
        // Id 1 sets post status 13 without notifying anyone here. Any other id is ignored.
        if (eventVo == null) return;

        int eventId = eventVo.event_id;
        if (eventId == 0) {
            notifyClientsStatus(uploadManager.getPostStatus(), null);
        } else if (eventId == 1) {
            uploadManager.setPostStatus(13);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The service unregisters from EventBus before tasks stop and the client list is emptied,
        // so later events and manager callbacks find no clients.
        EventBus.getDefault().unregister(this);

        uploadManager.stopAllTasks();
        clients.clear();

        LogUtil.logDebug("UploadImgService", "onDestroy");
    }
}
