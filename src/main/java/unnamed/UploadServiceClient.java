/*
 * Binds to UploadImgService at construction and forwards item, draft, request and control calls to
 * it. Each forwarding method does nothing while no connection is held. On connection the stored
 * callback is registered, a status update is requested and onServiceBound fires, so setCallback
 * must run before the connection completes. release removes the callback, then unbinds.
 */
package unnamed;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.prinodor.mmbang.db.module.CacheTopic;
import com.prinodor.mmbang.service.UploadImgService;
import com.prinodor.mmbang.vo.UploadImageItem;

import java.util.ArrayList;

public class UploadServiceClient {
    private UploadHandler handler;
    private UploadImgService uploadService;
    private Context context;
    private UploadClientCallback callback;

    /**
     * Set as soon as binding is requested, not on connection; it keeps unbindService from being
     * called twice.
     */
    private boolean bound;

    private boolean started = false;

    final class UploadHandler extends Handler {
        private UploadHandler() {
        }

        @Override
        public void handleMessage(Message msg) {
            int mode = msg.what;
        }
    }

    public UploadServiceClient(Context context) {
        this.context = context;
        // The no-argument Handler constructor uses the calling thread's Looper, so this
        // constructor must run on a thread that has one.
        handler = new UploadHandler();
        this.bindUploadService();
    }

    public void setCallback(UploadClientCallback callback) {
        this.callback = callback;
    }

    public void deleteItem(UploadImageItem item) {
        if (uploadService != null) {
            uploadService.deleteItem(item);
        }
    }

    public void addItems(ArrayList<UploadImageItem> uploadItems) {
        if (uploadService != null) {
            uploadService.uploadItems(uploadItems);
        }
    }

    public void startUpload() {
        if (uploadService != null) {
            uploadService.restartUpload();
        }
    }

    public void setAutoSubmit(boolean isAutoSubmit) {
        if (uploadService != null) {
            uploadService.setAutoSubmit(isAutoSubmit);
        }
    }

    /**
     * Defines callbacks for service binding, passed to bindService()
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName className,
                                       IBinder service) {
            // Cast the IBinder to get the UploadImgService instance
            UploadImgService.LocalBinder binder = (UploadImgService.LocalBinder) service;
            uploadService = binder.getService();
            // callback is read at connection time; it is both registered and invoked here, so it
            // must already be set.
            uploadService.addClient(callback);
            uploadService.notifyStatusChanged();
            callback.onServiceBound();
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            // Removal runs before uploadService is cleared, because unregisterCallback skips when
            // it is null.
            unregisterCallback();
            uploadService = null;
        }
    };

    public void bindUploadService() {
        Intent intent = new Intent(context, UploadImgService.class);
        // BIND_AUTO_CREATE starts the service if needed; the connection arrives later on the main
        // thread, so uploadService stays null until then.
        context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
        bound = true;
    }

    public void unbindUploadService() {
        try {
            if (bound) {
                context.unbindService(serviceConnection);
                bound = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void pauseUpload() {
        if (uploadService != null) {
            uploadService.pauseUpload();
        }
    }

    public void clearItems() {
        if (uploadService != null) {
            uploadService.clearItems();
        }
    }

    public void cancelUpload() {
        if (uploadService != null) {
            uploadService.abortUploads();
        }
    }

    public void addUploadInfo(RequestUrl requestUrl) {
        if (uploadService != null) {
            uploadService.addUploadInfo(requestUrl);
        }
    }

    public void restoreDraft(CacheTopic newDraft) {
        if (uploadService != null) {
            uploadService.setDraft(newDraft);
        }
    }

    private void unregisterCallback() {
        if (uploadService != null) {
            uploadService.removeClient(callback);
        }
    }

    public void release() {
        // Callback removal comes first because an explicit unbind does not trigger
        // onServiceDisconnected, which would otherwise leave the callback registered.
        unregisterCallback();
        unbindUploadService();
    }

}
