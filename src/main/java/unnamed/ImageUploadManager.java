/*
 * Manages the images in an upload grid adapter. Each picked image is re-encoded, or copied if it
 * is a GIF, on one background thread, then uploaded to the image API, and the server result is
 * stored on the item. Control runs from startCompress to compressItem for each item, then to a
 * debounced message 101 on compressHandler, which calls filterInvalidItems and uploadNext. Each
 * upload's onFinish or onCancelled calls uploadNext again, and uploadNext starts requests only
 * while fewer than two are in flight. submitData waits while uploads remain by setting
 * submitPending, and uploadNext completes it later. compressTasks and uploadTasks are both keyed
 * by the item's source path, which is how cancelItemTasks finds an item's work.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.prinodor.mmbang.R;
import com.prinodor.mmbang.base.BaseActivity;
import com.prinodor.mmbang.utils.BitmapUtil;
import com.prinodor.mmbang.vo.ImgVo;
import com.prinodor.mmbang.vo.UploadImageItem;
import com.prinodor.mmbang.vo.UploadImgResultVo;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

public class ImageUploadManager {

    /**
     * The activity passed in; it is used for file directories, toasts and strings and, when it is
     * a BaseActivity, for progress and error dialogs.
     */
    private Context context;
    private int fromType;
    /**
     * Start time of the first upload made by this manager; it is set once and is only used to log
     * the total elapsed time.
     */
    private long firstUploadTime = 0;

    public void setListener(UploadItemCallback listener) {
        this.listener = listener;
    }

    /**
     * Receives preview, delete and submit callbacks; every use checks it for null, so it may stay
     * unset.
     */
    private UploadItemCallback listener;
    /**
     * Holds the item list; several methods change the list returned by getItems in place.
     */
    private UploadAdapter adapter;
    private HttpClient2 uploader;
    /**
     * Live upload requests keyed by the item's source path, so cancelItemTasks can cancel one
     * request by path.
     */
    private RequestRegistry uploadTasks;


    /**
     * True after submitData was called while uploads were outstanding; uploadNext then calls
     * submitData(false) once nothing is READY or UPLOADING, and showErrorDialog clears it.
     */
    private boolean submitPending;
    /**
     * True only while the cancelUploads loop runs; while it is set, uploadItem returns at once and
     * cancelItemTasks does not reschedule the 101 check.
     */
    private boolean batchCancelling;

    public ImageUploadManager(
            Activity activity,
            UploadAdapter iUploadItemAdapter,
            int fromType,
            int maxAllow
    ) {
        context = activity;
        this.adapter = iUploadItemAdapter;
        this.fromType = fromType;
        // init must run after adapter is assigned, because it registers callbacks on it.
        init();
    }

    private void init() {
        uploader = new HttpClient2(context);
        uploadTasks = new RequestRegistry();
        adapter.setUploadActionListener(new UploadActionListener() {
            @Override
            public void onItemClick(UploadImageItem imageItem, int position) {
                // A tap forces the item back to READY and uploads it at once, bypassing
                // uploadNext's cap of two; uploadItem still needs an existing compressed file,
                // otherwise it only resets the item's compressed fields.
                imageItem.upload_state = UploadImageItem.STATE_READY;
                adapter.notifyDataSetChanged();
                uploadItem(imageItem, true);
            }

            @Override
            public void onItemDelete(UploadImageItem imageItem, int position) {
                deleteByPath(imageItem.path);
            }

            @Override
            public void onItemPreview(UploadImageItem imageItem, int position) {
                if (listener != null) {
                    listener.preview(imageItem, position);
                }
            }
        });
    }

    /**
     * Removes the first item whose path equals the given one, skipping items with isAdd set; an
     * empty path or no match still refreshes the adapter and reports null to the listener through
     * removeItem.
     */
    public void deleteByPath(String path) {
        ArrayList<UploadImageItem> items = adapter.getItems();
        UploadImageItem deteteingItem = null;
        for (UploadImageItem item : items) {
            if (!item.isAdd && !TextUtils.isEmpty(path)) {
                if (path.equals(item.path)) {
                    deteteingItem = item;
                    // Removing inside the for-each loop works only because the loop breaks right
                    // after; another next() call would throw ConcurrentModificationException.
                    items.remove(item);
                    break;
                }
            }
        }
        LogUtil.logDebug("", "delete the item " + path + " in adapter");

        removeItem(deteteingItem);
    }

    /**
     * Callers remove the item from the list first. This method refreshes the add placeholder and
     * the view, then cancels the item's compress and upload work and deletes its compressed file.
     * Last it tells the listener, passing null when nothing was found.
     */
    public void removeItem(UploadImageItem deteteingItem) {
        adapter.updateAddItem();
        adapter.notifyDataSetChanged();
        if (deteteingItem != null) {
            cancelItemTasks(deteteingItem, true);
        }

        if (listener != null) {
            listener.onItemDeleteInAdapter(deteteingItem);
        }
    }


    /**
     * Cancels with deletion, so each cancelled item loses its compressed file and its upload
     * result.
     */
    public void cancelAllUploads() {
        cancelUploads(true);
    }

    /**
     * Only items that are READY or UPLOADING are touched; they go back to READY so a later
     * uploadNext can start them again. SUCCESS and FAIL items keep their state and results.
     * deleteCompressedFile is passed to cancelItemTasks for each item; with false, the compressed
     * file and uploadResult are kept.
     */
    public void cancelUploads(boolean deleteCompressedFile) {
        // Set for the whole loop, so callbacks that fire during cancellation start no new upload
        // and do not schedule a 101 check for each item.
        batchCancelling = true;
        ArrayList<UploadImageItem> list = adapter.getItems();
        for (UploadImageItem item : list) {
            if (!item.isAdd) {
                // 等待上传或上传中
                if (item.upload_state == UploadImageItem.STATE_READY
                        || item.upload_state == UploadImageItem.STATE_UPLOADING) {
                    item.upload_state = UploadImageItem.STATE_READY;
                    cancelItemTasks(item, deleteCompressedFile);
                    // 压缩中或压缩失败时重置压缩状态
                    if (item.compressed_state == UploadImageItem.COMPRESS_ING
                            || item.compressed_state == UploadImageItem.COMPRESS_FAIL
                            || TextUtils.isEmpty(item.compressed_path)) {
                        // A compress that was running or had failed, or that left no compressed
                        // path, is marked READY, so the item is not treated as compressed.
                        item.compressed_state = UploadImageItem.COMPRESS_READY;
                    }
                }
            }
        }
        // This method sends no 101 check itself.
        batchCancelling = false;
    }

    public void clearItems() {
        adapter.removeAllInAdapter();
    }

    /**
     * Removing the Future from the map also cancels its compress; outside a batch cancel the "all
     * finished" check is sent again so the other images still upload. The upload request for the
     * path is cancelled through the registry.
     */
    private void cancelItemTasks(UploadImageItem deteteingItem, boolean deleteCompressedFile) {
        LogUtil.logDebug("", "remove compress Task in map " + deteteingItem.path);
        // The map lookup uses the source path, the same key compressItem stored the future under.
        Future<Boolean> future = compressTasks.remove(deteteingItem.path);
        if (future != null && !future.isDone()) {
            future.cancel(true);
            if (!batchCancelling) {
                // The check is debounced: removing any pending 101 and posting a new one 100 ms
                // later turns several cancellations into one check.
                compressHandler.removeMessages(101);
                compressHandler.sendEmptyMessageDelayed(101, 100);
            }
        }
        LogUtil.logDebug("", "cancel upload Task " + deteteingItem.path);
        uploadTasks.cancelRequest(deteteingItem.path);
        // With deleteCompressedFile set, the server result is dropped as well, so
        // getUploadedImages no longer reports this item.
        if (deleteCompressedFile) {
            deteteingItem.uploadResult = null;
            if (!TextUtils.isEmpty(deteteingItem.compressed_path)) {
                File fp = new File(deteteingItem.compressed_path);
                // A GIF's compressed file is never deleted here, and deleteCompressedFiles skips
                // GIFs too.
                if (fp.isFile() && fp.exists() && !deteteingItem.isGif) {
                    LogUtil.logDebug("", "delete compressed file " + deteteingItem.compressed_path);
                    fp.delete();
                }
            }
        }
    }

    /**
     * Collects uploadResult.src from each item that has a result, in list order. Items not yet
     * uploaded are left out, and a null src is added as null.
     */
    public ArrayList<ImgVo> getUploadedImages() {
        ArrayList<ImgVo> imgsList = new ArrayList<ImgVo>();
        ArrayList<UploadImageItem> list = adapter.getItems();
        for (UploadImageItem item : list) {
            if (!item.isAdd) {
                if (item.uploadResult != null) {
                    imgsList.add(item.uploadResult.src);
                }
            }
        }

        return imgsList;
    }

    /**
     * Futures of the current compress pass, keyed by source path; an item with no entry counts as
     * finished in the 101 check. compressAll and the finished branch both clear it.
     */
    private HashMap<String, Future<Boolean>> compressTasks = new HashMap<String, Future<Boolean>>();
    private long compressStartTime = 0;

    /**
     * One thread, so images are compressed one at a time in submission order; cancel(true)
     * interrupts the one that is running.
     */
    private ExecutorService compressExecutor = Executors.newFixedThreadPool(1);

    /**
     * Built with no Looper argument, so messages are handled on the thread that created this
     * manager; the compress worker posts 101 here so the adapter list is read on that thread.
     */
    private Handler compressHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int what = msg.what;
            LogUtil.logDebug("", "compress handleMessage what=" + what);
            // 101: 单张图片压缩完成
            if (what == 101) {
                // The scan stops at the first future that is not done; the 101 that task posts
                // when it finishes triggers the check again.
                ArrayList<UploadImageItem> list = adapter.getItems();
                boolean allFinished = true;
                for (UploadImageItem item : list) {
                    if (!item.isAdd) {
                        Future<Boolean> future = compressTasks.get(item.path);
                        if (future != null) {
                            try {
                                if (!future.isDone()) {
                                    allFinished = false;
                                    break;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
                if (allFinished) {
                    LogUtil.logDebug("", "compress all tasks takes = " + (System.currentTimeMillis() - compressStartTime));
                    // The in-flight count is reset to zero and the futures are dropped before this
                    // pass's first uploadNext.
                    uploadingCount.set(0);
                    compressTasks.clear();
                    // Oversized and missing files are dropped before uploadNext, so no request is
                    // made for them.
                    filterInvalidItems();
                    uploadNext();
                }
            }
        }
    };

    /**
     * Entry point of the pipeline; everything after compression is driven by the 101 message.
     */
    public void startCompress() {
        compressAll();
    }

    /**
     * Each item that has a path and is not SUCCESS is compressed again, even if it already has a
     * compressed file; the 101 check is then driven by each task finishing.
     */
    private void compressAll() {
        compressTasks.clear();
        int taskNum = adapter.getCount();
        compressStartTime = System.currentTimeMillis();
        boolean hasCompressTask = false;
        for (int i = 0; i < taskNum; i++) {
            UploadImageItem item = adapter.getItem(i);
            if (!item.isAdd) {
                if (item.upload_state != UploadImageItem.STATE_SUCCESS && !TextUtils.isEmpty(item.path)) {
                    compressItem(item);
                    hasCompressTask = true;
                } else {
                    if (item.compressed_state != UploadImageItem.COMPRESS_FINISH) {
                        // 图片已经上传成功，无需再压缩
                        hasCompressTask = true;
                    }
                }
            }
        }

        // When no task was submitted, the check is scheduled directly so uploading still begins.
        // hasCompressTask is also set by an uploaded item whose compressed_state is not
        // COMPRESS_FINISH, and then this direct send does not happen.
        if (!hasCompressTask) {
            compressHandler.removeMessages(101);
            compressHandler.sendEmptyMessageDelayed(101, 100);
        }
    }

    /**
     * 压缩图片
     *
     * @param item
     */
    public void compressItem(final UploadImageItem item) {
        // The task writes the item's compressed fields from the worker thread. It returns false
        // when interrupted and true otherwise, whether or not decoding succeeded.
        Callable<Boolean> runnable = new Callable() {
            @Override
            public Object call() throws Exception {
                return compress();
            }

            public Boolean compress() {
                // A GIF is copied as is, since decoding it to a Bitmap would keep only one frame.
                // The name is a hash of the source path, "_", then the base ending in ".gif", for
                // example "a.jpeg" becomes "<hash>_a.gif" and "a" becomes "<hash>_a.gif". Two GIFs
                // with the same base name from different folders therefore map to different targets.
                if (item.isGif) {
                    File gifFile = new File(item.path);
                    String filename = gifFile.getName();
                    int pointIndex = filename.lastIndexOf(".");
                    String newName = null;
                    if (pointIndex > -1) {
                        newName = filename.substring(0, pointIndex) + ".gif";
                    } else {
                        newName = filename + ".gif";
                    }
                    String currentPath = ImagePaths.getCompressedImageDir(context) + "/" + ImagePaths.hashUrl(item.path) + "_" + newName;
                    BitmapWriter.copyFile(item.path, currentPath);
                    item.compressed_state = UploadImageItem.COMPRESS_FINISH;
                    item.compressed_path = currentPath;
                } else {
                    try {
                        LogUtil.logDebug("", "compress start, " + item.path);
                        // A null bitmap or any exception marks the item COMPRESS_FAIL, but the 101
                        // check below is still posted, so one bad image does not hold up the
                        // batch.
                        Bitmap b = BitmapUtil.decodeBitmap(context, item.path, 2048, 20 * 1000);
                        if (b != null) {
                            // The output file is named after the current time in milliseconds; PNG
                            // sources are written as .png and all others as .jpg, each with
                            // quality 50.
                            String path = ImagePaths.getCompressedImageDir(context) + "/" + System.currentTimeMillis();
                            String mimeType = FileTypeUtils.getMimeType(item.path);
                            if (!TextUtils.isEmpty(mimeType) && mimeType.contains("png")) {
                                path += ".png";
                                BitmapUtil.saveBitmap(b, path, 50, Bitmap.CompressFormat.PNG);
                            } else {
                                path += ".jpg";
                                BitmapUtil.saveBitmap(b, path, 50);
                            }
                            // cancel(true) from cancelItemTasks interrupts this thread. The
                            // written file is deleted and no 101 is posted here; cancelItemTasks
                            // reposts it outside a batch cancel.
                            if (Thread.currentThread().isInterrupted()) {
                                b.recycle();
                                new File(path).delete();
                                return false;
                            }
                            item.compressed_state = UploadImageItem.COMPRESS_FINISH;
                            item.compressed_path = path;
                            b.recycle();
                            LogUtil.logDebug("", "compress finish, " + item.compressed_path);
                        } else {
                            LogUtil.logDebug("", "compress fail, " + item.path);
                            item.compressed_state = UploadImageItem.COMPRESS_FAIL;
                        }
                    } catch (Exception e) {
                        item.compressed_state = UploadImageItem.COMPRESS_FAIL;
                        e.printStackTrace();
                    }
                }
                // Checked again for the GIF and failure paths, which do not test for interruption
                // above.
                if (Thread.currentThread().isInterrupted()) {
                    return false;
                }
                LogUtil.logDebug("", "compress finish, send COMPRESS_ONE_FINISH");
                // Debounced like the cancel path: each completion replaces a pending 101 with one
                // due in 100 ms.
                compressHandler.removeMessages(101);
                compressHandler.sendEmptyMessageDelayed(101, 100);
                return true;
            }
        };

        // The item is marked COMPRESS_ING on the calling thread before submission. Storing the
        // future under the source path lets cancelItemTasks and the 101 check find it.
        item.compressed_state = UploadImageItem.COMPRESS_ING;
        Future<Boolean> future = compressExecutor.submit(runnable);
        compressTasks.put(item.path, future);
    }

    /**
     * Only items with a compressed path are checked. A compressed file over 5 MiB is dropped with
     * a toast: 6,291,456 bytes gives 6291456 / 1024 / 1024 = 6.0 and is removed, while exactly
     * 5,242,880 bytes gives 5.0 and stays. A missing compressed file drops the item only when its
     * source file is gone as well.
     */
    private void filterInvalidItems() {
        ArrayList<UploadImageItem> list = adapter.getItems();
        Iterator<UploadImageItem> iterator = list.iterator();
        while (iterator.hasNext()) {
            UploadImageItem item = iterator.next();
            if (!item.isAdd) {
                if (!TextUtils.isEmpty(item.compressed_path)) {
                    File file = new File(item.compressed_path);
                    try {
                        if (file.exists()) {
                            FileInputStream fis = new FileInputStream(file);
                            // available() is taken as the file size, converted to MiB.
                            double fileSize = fis.available() / 1024.0 / 1024.0;
                            if (fileSize > 5.0) {
                                LogUtil.logDebug("", "upload image size > 5M");
                                SafeToast.showToast(context, "图片过大不允许上传");
                                // The iterator removes the item first, so removeItem only
                                // refreshes the view, cancels tasks, deletes the compressed file
                                // and notifies the listener.
                                iterator.remove();
                                removeItem(item);
                            } else {
                                LogUtil.logDebug("", "upload image size < 5M");
                            }
                            fis.close();
                        } else {
                            File srcFile = new File(item.path);
                            if (!srcFile.exists()) {
                                // 源文件也不存在时
                                iterator.remove();
                                removeItem(item);
                            }
                        }
                    } catch (Exception e) {
                        // Any I/O error is only printed, and the item stays in the list.
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Requests started and not yet finished or cancelled; uploadNext starts new ones only while
     * this is below 2.
     */
    private AtomicInteger uploadingCount = new AtomicInteger(0);

    /**
     * Called after the compress pass and from each request's onFinish or onCancelled. It first
     * completes a pending submit once no item is READY or UPLOADING. Otherwise it walks the list
     * and lets uploadItem start READY items until two are in flight.
     */
    private void uploadNext() {

        if (!isUploading() && submitPending) {
            // 已经全部上传, 且正在等待提交
            submitData(false);
            return;
        }

        ArrayList<UploadImageItem> list = adapter.getItems();
        for (UploadImageItem item : list) {
            if (!item.isAdd) {
                // uploadItem ignores items that are not READY, so the walk starts from the top
                // each time. For example, with A UPLOADING, B and C READY and a count of 1: A is
                // skipped, B starts and the count becomes 2, and the loop returns at C.
                if (uploadingCount.get() < 2) {
                    uploadItem(item, false);
                } else {
                    // Returning here skips notifyDataSetChanged; the onStart of each started
                    // request refreshes the view instead.
                    return;
                }
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Nothing happens unless the item is READY and no batch cancel is running. A null
     * compressed_path makes the File constructor throw, and the item is then left as it is.
     */
    private void uploadItem(final UploadImageItem imageItem, boolean clickRetry) {
        if (batchCancelling || imageItem.upload_state != UploadImageItem.STATE_READY) {
            return;
        }
        final File imgFile;
        try {
            imgFile = new File(imageItem.compressed_path);
        } catch (Exception e) {
            return;
        }

        if (imgFile.isFile() && imgFile.exists()) {

            // The item is counted and marked UPLOADING before the request is built, so uploadNext
            // calls made meanwhile see the slot as taken.
            uploadingCount.addAndGet(1);
            imageItem.upload_state = UploadImageItem.STATE_UPLOADING;
            LogUtil.logDebug("", "uploadImg, key=" + imageItem.path + ",upload_state=" + imageItem.upload_state);

            // 上传图片
            RequestUrl info = new RequestUrl();
            Map<String, Object> params = new HashMap<String, Object>();
            if (imgFile.isFile() && imgFile.exists()) {
                params.put("img", imgFile);
            }
            params.put("module","1");

            info.url = AppConfig2.getInstance(context).getHostUrl() + ApiUrls.imageUploadUrl;
            final long startTime = System.currentTimeMillis();
            if (firstUploadTime == 0) {
                firstUploadTime = startTime;
            }
            if (!batchCancelling) {
                // The callbacks below change item state; onFinish and onCancelled both decrement
                // uploadingCount and call uploadNext, which keeps the chain going.
                MultipartRequest<String> uploadTask = uploader.upload(info.url, params, null, null, new JsonResultHandler(context, -1) {
                    @Override
                    public void onStart() {
                        LogUtil.logDebug("", "uploadImg, start key=" + imageItem.path);
                        LogUtil.logDebug("", "uploadImg, start file=" + imageItem.compressed_path + ", time = " + startTime);
                        LogUtil.logDebug("", "uploadImg, uploading_num=" + uploadingCount.get());
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onJsonData(JSONObject jsonObject) {
                        super.onJsonData(jsonObject);
                        // The JSON body becomes the item's uploadResult and the item becomes
                        // SUCCESS; the compressed file is then copied in the background.
                        UploadImgResultVo resultVo = JsonUtils.fromJson(jsonObject.toString(), UploadImgResultVo.class);
                        imageItem.uploadResult = resultVo;
                        imageItem.upload_state = UploadImageItem.STATE_SUCCESS;
                        LogUtil.logDebug("", "uploadImg, key=" + imageItem.path + ",upload_state=" + imageItem.upload_state);
                        copyUploadedFiles(imageItem);
                    }

                    @Override
                    public void onFailed(JSONObject jsonObject, String messageFromServer) {
                        super.onFailed(jsonObject, messageFromServer);
                        imageItem.upload_state = UploadImageItem.STATE_FAIL;
                        // The retry dialog appears only when a submit is waiting; otherwise the
                        // FAIL state surfaces later through submitData.
                        if (submitPending) {
                            showErrorDialog(context.getString(R.string.upload_fail));
                        }
                    }

                    @Override
                    public void onError(Exception e) {
                        super.onError(e);
                        SafeToast.showToast(context, ViewStateUtil.getErrorText(context, e));
                        imageItem.upload_state = UploadImageItem.STATE_FAIL;
                        if (submitPending) {
                            showErrorDialog(context.getString(R.string.upload_fail));
                        }
                    }

                    @Override
                    public void onCancelled() {
                        super.onCancelled();
                        LogUtil.logDebug("", "uploadImg, onCancelled");
                        uploadingCount.decrementAndGet();
                        uploadNext();
                    }

                    @Override
                    public void onFinish() {
                        long endTime = System.currentTimeMillis();
                        LogUtil.logDebug("", "uploadImg, end " + imageItem.compressed_path + ", time = " + endTime);
                        LogUtil.logDebug("", "uploadImg, takes " + (endTime - startTime));
                        LogUtil.logDebug("", "uploadImg, all taks " + (endTime - firstUploadTime));
                        uploadingCount.decrementAndGet();
                        uploadNext();
                    }
                });

                // Registered by source path so cancelItemTasks can cancel it; a null return is not
                // registered.
                if (uploadTask != null) {
                    uploadTasks.addRequest(imageItem.path, uploadTask);
                }
            }
        } else {
            // The compressed file is gone, so the item is reset as never compressed and needs a
            // new compress pass before it can upload.
            imageItem.uploadResult = null;
            imageItem.upload_state = UploadImageItem.STATE_READY;
            imageItem.compressed_state = UploadImageItem.COMPRESS_READY;
            imageItem.compressed_path = null;
        }
    }

    /**
     * 获取上传文件的图片及缩略图
     */
    private void copyUploadedFiles(final UploadImageItem imageItem) {
        // Runs only when the result has a thumb list. On a new thread it copies the local
        // compressed file once for src and once for each thumb with a URL. Each copy is named
        // ImagePaths.hashUrl of that URL in the topic reply image directory, and errors are only
        // printed.
        if (imageItem != null && imageItem.uploadResult != null && imageItem.uploadResult.thumb != null) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (imageItem.uploadResult.src != null) {
                            if (!TextUtils.isEmpty(imageItem.uploadResult.src.url)) {
                                LogUtil.logDebug("", "copyFile src amount=" + 1);
                                String url = imageItem.uploadResult.src.url;
                                String newName = ImagePaths.hashUrl(url);
                                String newPath = ImagePaths.getTopicReplyImageDir(context) + "/" + newName;
                                BitmapWriter.copyFile(imageItem.compressed_path, newPath);
                                LogUtil.logDebug("", "copy success, src new compressed_path=" + newPath);
                            }
                        }
                        ArrayList<ImgVo> thumbList = imageItem.uploadResult.thumb;
                        if (thumbList != null) {
                            LogUtil.logDebug("", "copyFile thumb amount=" + thumbList.size());
                            for (ImgVo imgVo : thumbList) {
                                if (imgVo != null && !TextUtils.isEmpty(imgVo.url)) {
                                    String newName = ImagePaths.hashUrl(imgVo.url);
                                    String newPath = ImagePaths.getTopicReplyImageDir(context) + "/" + newName;
                                    BitmapWriter.copyFile(imageItem.compressed_path, newPath);
                                    LogUtil.logDebug("", "copy success, thumb new compressed_path=" + newPath);
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).start();

        }
    }


    /**
     * Deletes the compressed file of each item except GIFs; item fields, including
     * compressed_path, are left unchanged.
     */
    public void deleteCompressedFiles() {
        ArrayList<UploadImageItem> list = adapter.getItems();
        for (UploadImageItem item : list) {
            if (!item.isAdd) {
                if (!TextUtils.isEmpty(item.compressed_path)) {
                    File fp = new File(item.compressed_path);
                    if (fp.exists()) {
                        if(!item.isGif){
                            fp.delete();
                        }
                    }
                }
            }
        }
    }

    /**
     * Any item READY or UPLOADING shows a progress dialog and sets submitPending, and uploadNext
     * calls back here once all have settled. Failing that, any FAIL item shows the retry dialog.
     * Otherwise submitPending is cleared and showProgressBar is passed to the listener's submit.
     * Because isUploading is checked first, a FAIL item alongside a READY one still waits.
     */
    public void submitData(boolean showProgressBar) {
        if (isUploading()) {
            if (context instanceof BaseActivity) {
                ((BaseActivity) context).showProgressDialog("正在提交数据", 1);
            }
            submitPending = true;
        } else if (hasFailedUpload()) {
            showErrorDialog(context.getString(R.string.upload_fail));
        } else {
            submitPending = false;
            if (listener != null) {
                listener.submit(showProgressBar);
            }
        }
    }

    /**
     * Clears submitPending first, so further failing uploads open no more dialogs and uploadNext
     * stops submitting on its own. Nothing is shown if the activity is finishing. The retry button
     * calls submitData(true), which shows this dialog again while any item is still FAIL.
     */
    public void showErrorDialog(String text) {
        submitPending = false;
        if (context instanceof BaseActivity) {
            BaseActivity activity = (BaseActivity) context;
            if (activity.isFinishing()) {
                return;
            }
            activity.dismissProgressDialog();
        }
        NetworkErrorHandler.showRetryDialog(context, text, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitData(true);
            }
        });
    }

    /**
     * READY counts as uploading, so items that have not started a request yet also hold back a
     * submit.
     */
    private boolean isUploading() {
        ArrayList<UploadImageItem> uploadImageItems = adapter.getItems();
        for (UploadImageItem item : uploadImageItems) {
            if (!item.isAdd) {
                // 上传中或等待上传
                if (item.upload_state == UploadImageItem.STATE_UPLOADING
                        || item.upload_state == UploadImageItem.STATE_READY) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Consulted by submitData only after isUploading has returned false.
     */
    private boolean hasFailedUpload() {
        ArrayList<UploadImageItem> uploadImageItems = adapter.getItems();
        for (UploadImageItem item : uploadImageItems) {
            if (!item.isAdd) {
                if (item.upload_state == UploadImageItem.STATE_FAIL) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Source paths of all items in list order, whatever their upload state.
     */
    public ArrayList<String> getImagePaths() {
        ArrayList<UploadImageItem> items = adapter.getItems();
        ArrayList<String> imgList = new ArrayList<String>();
        for (UploadImageItem item : items) {
            if (!item.isAdd) {
                imgList.add(item.path);
            }
        }
        return imgList;
    }

    public boolean isUploadAllowed() {
        return adapter.allowUpload();
    }

    /**
     * Parses a JSON array of items with fastjson and drops items whose source file is gone. A
     * missing or empty compressed path sets compressed_state back to COMPRESS_READY, while the
     * rest of the saved state, including upload_state and uploadResult, is kept. Items with an
     * empty path are kept unchanged.
     */
    public void restoreFromDraft(String imagesFromDraft) {
        if (!TextUtils.isEmpty(imagesFromDraft)) {
            ArrayList<UploadImageItem> list = (ArrayList<UploadImageItem>) JSON.parseArray(imagesFromDraft, UploadImageItem.class);
            Iterator<UploadImageItem> iterator = list.iterator();
            while (iterator.hasNext()) {
                UploadImageItem item = iterator.next();
                if (!TextUtils.isEmpty(item.path)) {
                    File file = new File(item.path);
                    if (!file.exists()) {
                        iterator.remove();
                        continue;
                    }
                    if (!TextUtils.isEmpty(item.compressed_path)) {
                        File compressed_file = new File(item.compressed_path);
                        if (!compressed_file.isFile() || !compressed_file.exists()) {
                            item.compressed_state = UploadImageItem.COMPRESS_READY;
                        }
                    } else {
                        item.compressed_state = UploadImageItem.COMPRESS_READY;
                    }
                }
             }
            if (list != null) {
                adapter.addItems(list);
            }
        }
    }

    /**
     * With add false, the list is the full new selection. For existing [a, b] and a list of [b,
     * c], a is removed, its tasks are cancelled and its compressed file is deleted; b keeps its
     * state, and c is appended. With add true nothing is removed, so the same call keeps a and b
     * and adds c. A null list does nothing, and empty paths are not added.
     */
    public void updateImages(ArrayList<String> list, boolean add) {
        if (list != null) {
            int size = list.size();
            ArrayList<UploadImageItem> uploadImageItems = adapter.getItems();
            if (!add) {
                Iterator<UploadImageItem> iterator = uploadImageItems.iterator();
                while (iterator.hasNext()) {
                    UploadImageItem item = iterator.next();
                    if (!item.isAdd) {
                        boolean isAlreadyDelete = true;
                        for (int i = 0; i < size; i++) {
                            String path = list.get(i);
                            if (item.path != null && item.path.equals(path)) {
                                isAlreadyDelete = false;
                            }
                        }
                        // Removed through the iterator, and cancelItemTasks is used instead of
                        // removeItem, so the listener gets no delete callback here.
                        if (isAlreadyDelete) {
                            iterator.remove();
                            cancelItemTasks(item, true);
                        }
                    }
                }
            }
            for (int i = 0; i < size; i++) {
                String path = list.get(i);
                UploadImageItem old = findItemByPath(path);
                if (old == null) {
                    if (!TextUtils.isEmpty(path)) {
                        UploadImageItem imageItem = new UploadImageItem();
                        imageItem.path = path;
                        // New items start with default state; isGif comes from the file type and
                        // decides between copying and re-encoding in compressItem.
                        imageItem.isGif = FileTypeUtils.isGifFile(imageItem.path);
                        uploadImageItems.add(imageItem);
                        LogUtil.logDebug("", "adapter add new image " + path);
                    }
                } else {
                    LogUtil.logDebug("", "adapter get old image " + path + ", not add");
                }
            }
            // No compress is started here; new items are compressed and uploaded only on a later
            // startCompress.
            adapter.update();
        }
    }

    /**
     * Linear search for an equal path, skipping items with isAdd set; returns null when no item
     * matches or when newPath is null.
     */
    private UploadImageItem findItemByPath(String newPath) {
        ArrayList<UploadImageItem> uploadImageItems = adapter.getItems();
        UploadImageItem item = null;
        for (UploadImageItem uploadImageItem : uploadImageItems) {
            if (!uploadImageItem.isAdd) {
                if (uploadImageItem.path != null && uploadImageItem.path.equals(newPath)) {
                    item = uploadImageItem;
                    break;
                }
            }
        }

        return item;
    }

    /**
     * Same as cancelAllUploads, except that compressed files and upload results stay on the items.
     */
    public void cancelUploadsKeepingFiles() {
        cancelUploads(false);
    }
}
