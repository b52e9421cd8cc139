/*
 * Drives the image side of posting a record: each adapter item is compressed on one background
 * thread, checked for size, and uploaded with at most two requests at once. When auto submit is
 * on, the record request is then sent with the uploaded image list. Compression jobs signal
 * compressHandler with a coalesced COMPRESS_ALL_FINISH message; once every tracked Future is done,
 * the handler validates files and calls uploadNext. uploadNext keeps starting uploads and calls
 * submitRecord when nothing is pending. Progress lives in each item's upload_state and
 * compressed_state in the adapter's shared list, while compressTasks and taskManager map paths to
 * running jobs for cancellation. A failed upload or post saves the record as a draft through
 * DraftHelper.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.prinodor.mmbang.R;
import com.prinodor.mmbang.activity.CreateRecordActivity;
import com.prinodor.mmbang.db.module.CacheTopic;
import com.prinodor.mmbang.db.utils.TopicCacheUtils;
import com.prinodor.mmbang.utils.BitmapUtil;
import com.prinodor.mmbang.utils.LogMetricsUtils;
import com.prinodor.mmbang.vo.DraftEventVo;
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

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class RecordUploadManager {

	private Context context;
	private UploadAdapter adapter;
	private HttpClient2 httpClient;
	private RequestRegistry taskManager;

	/**
	 * Set by the first upload only and used for total-time logging; nothing here resets it.
	 */
	private long uploadStartTime = 0;
	/**
	 * When true, uploadNext calls submitRecord once no item is pending; setPostStatus with 12 or
	 * 13 turns it off again.
	 */
	private boolean autoSubmit = false;
	/**
	 * A single worker thread, so compressions run one at a time in submission order.
	 */
	private ExecutorService compressExecutor = Executors.newFixedThreadPool(1);
	/**
	 * Maps an item path to its compression Future; the finish handler waits until every entry for
	 * a listed item is done, and cancelItemTasks cancels through it. A second job for the same
	 * path replaces the earlier entry.
	 */
	private HashMap<String, Future<Boolean>> compressTasks = new HashMap<String, Future<Boolean>>();
	private long compressStartTime = 0;
	private RequestUrl requestInfo;
	/**
	 * Starts at 10; this class moves it to 11 when auto submit is enabled, 12 when a draft is
	 * saved after a failure, and 13 after a successful post.
	 */
	private int postStatus = 10;
	private Handler mainHandler = new Handler(Looper.getMainLooper());
	/**
	 * Draft being edited, if any; passed to DraftHelper so a save overwrites it, deleted after a
	 * successful post, and cleared when the post request finishes.
	 */
	private CacheTopic draftTopic;

	private static final int COMPRESS_ALL_FINISH = 101;
	/**
	 * True only while cancelAllTasks loops; it makes uploadItem return at once and stops
	 * cancelItemTasks from reposting the finish message.
	 */
	private boolean isBatchOperating;
	/**
	 * Built with the no-argument Handler constructor, so it runs on the looper of the thread that
	 * creates this manager. Every sender removes a pending COMPRESS_ALL_FINISH before sending a
	 * new one 100 ms later, so a burst of finished jobs yields one check.
	 */
	private Handler compressHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			int what = msg.what;
			LogUtil.logDebug("", "compress handleMessage what=" + what);
			switch (what) {
				case COMPRESS_ALL_FINISH:
					ArrayList<UploadImageItem> list = adapter.getItems();
					for (UploadImageItem item : list) {
						Future<Boolean> future = compressTasks.get(item.path);
						if (future != null) {
							try {
								// An unfinished job will post its own message when it completes,
								// so returning here is enough.
								if (!future.isDone()) {
									return;
								}
							}
							catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
					LogUtil.logDebug("", "compress all tasks takes = " + (System.currentTimeMillis() - compressStartTime));
					// Uploads start from a zero count, which the cap in uploadNext is measured
					// against.
					uploadingCount.set(0);
					compressTasks.clear();
					// Oversized or vanished files are dropped before any upload starts.
					validateItemFiles();
					uploadNext();
					break;
			}
		}

	};
	/**
	 * Counts uploads started and not yet finished or cancelled; uploadNext starts new ones only
	 * while it is below 2.
	 */
	private AtomicInteger uploadingCount = new AtomicInteger(0);

	public RecordUploadManager(Context context, UploadAdapter iUploadItemAdapter) {
		this.context = context;
		this.adapter = iUploadItemAdapter;
		initListeners();
	}

	private void initListeners() {
		httpClient = new HttpClient2(context);
		taskManager = new RequestRegistry();
		adapter.setUploadActionListener(new UploadActionListener() {

			@Override
			public void onItemClick(UploadImageItem imageItem, int position) {
				// Putting the item back to 0 is what lets uploadItem, which acts only on state 0,
				// retry it.
				imageItem.upload_state = 0;
				refreshAdapter();
				uploadItem(imageItem, true);
			}

			@Override
			public void onItemDelete(UploadImageItem imageItem, int position) {
				removeItemByPath(imageItem.path);
			}

			@Override
			public void onItemPreview(UploadImageItem imageItem, int position) {
			}
		});
	}

	/**
	 * Removes the first item with this path; breaking right after the remove keeps the for-each
	 * from touching the changed list. Even with no match the adapter is refreshed, and null is
	 * passed on so no task is cancelled.
	 */
	public void removeItemByPath(String path) {
		ArrayList<UploadImageItem> items = adapter.getItems();
        UploadImageItem deteteingItem = null;
		for (UploadImageItem item : items) {
			if (!TextUtils.isEmpty(path) && path.equals(item.path)) {
                deteteingItem = item;
				items.remove(item);
				break;
			}
		}
		LogUtil.logDebug("", "delete the item " + path + " in adapter");
		removeItemAndRefresh(deteteingItem);
	}

	public void removeItemAndRefresh(UploadImageItem deteteingItem) {
		adapter.updateAddItem();
		refreshAdapter();
		if (deteteingItem != null) {
            cancelItemTasks(deteteingItem, true);
        }
	}

    /**
     * Unlike removeItemByPath, this does not refresh the adapter, and it matches by path rather
     * than identity, so a different object with the same path removes the listed item.
     */
    public void removeItem(UploadImageItem deteteingItem) {
		if (deteteingItem == null)
			return;

		ArrayList<UploadImageItem> list = adapter.getItems();
		UploadImageItem realItem = null;
		String path  = deteteingItem.path;
		for (UploadImageItem item : list) {
			if (item.path.equals(path)) {
				realItem = item;
				break;
			}
		}
		if (realItem != null) {
			list.remove(realItem);
			cancelItemTasks(realItem, true);
		}
	}

	/**
	 * Both stopUploads and abortUploads delete compressed files; stopAllTasks keeps them.
	 */
	public void stopUploads() {
		cancelAllTasks(true);
	}

	public void abortUploads() {
		cancelAllTasks(true);
	}

	public void clearItems() {
		ArrayList<UploadImageItem> list = adapter.getItems();
		if (list != null) {
			list.clear();
		}
	}

	/**
	 * Items in upload_state 2 or 3 are left alone. For items in state 0 or 1, compressed_state is
	 * kept when it is neither 1 nor 3 and a compressed path is stored; otherwise it is reset to 0,
	 * so the item is compressed again later.
	 */
	public void cancelAllTasks(boolean deleteCompressedFile) {
		// Held for the whole loop so any uploadItem call made while it runs returns at once.
		isBatchOperating = true;
		ArrayList<UploadImageItem> list = adapter.getItems();
		for (UploadImageItem item : list) {
			// only items waiting for or in upload are reset
			if (item.upload_state == 1 || item.upload_state == 0) {
				item.upload_state = 0;
				cancelItemTasks(item, deleteCompressedFile);
			} else {
				continue;
			}

			if (item.compressed_state != 1
				&& item.compressed_state != 3
				&& !TextUtils.isEmpty(item.compressed_path)) {
				continue;
			}
			item.compressed_state = 0;

		}
		isBatchOperating = false;
	}

    public void cancelItemTasks(UploadImageItem deteteingItem, boolean deleteCompressedFile) {
        LogUtil.logDebug("", "remove compress Task in map " + deteteingItem.path);
        // Drops the Future from the map and cancels the compression job; outside a batch cancel
        // the all-done check is posted again so the remaining items still start uploading.
        Future<Boolean> future = compressTasks.remove(deteteingItem.path);
        if (future != null && !future.isDone()) {
            future.cancel(true);
            if (!isBatchOperating) {
                compressHandler.removeMessages(COMPRESS_ALL_FINISH);
                compressHandler.sendEmptyMessageDelayed(COMPRESS_ALL_FINISH, 100);
            }
        }
        LogUtil.logDebug("", "cancel upload Task " + deteteingItem.path);
        taskManager.cancelRequest(deteteingItem.path);
        // Clearing uploadResult leaves the item out of getUploadedImages; GIF copies are not
        // deleted here.
        if (deleteCompressedFile) {
            deteteingItem.uploadResult = null;
            if (!TextUtils.isEmpty(deteteingItem.compressed_path)) {
                File fp = new File(deteteingItem.compressed_path);
                if (fp.isFile() && fp.exists()
                        && !deteteingItem.isGif ) {
                    LogUtil.logDebug("", "delete compressed file " + deteteingItem.compressed_path);
                    fp.delete();
                }
            }
        }
    }

	/**
	 * Collects the result src of every item that has one, in list order; items that never
	 * succeeded contribute nothing.
	 */
	public ArrayList<ImgVo> getUploadedImages() {
		ArrayList<ImgVo> imgsList = new ArrayList<ImgVo>();
		ArrayList<UploadImageItem> list = adapter.getItems();
		for (UploadImageItem item : list) {
			if (item.uploadResult != null) {
				imgsList.add(item.uploadResult.src);
			}
		}
		return imgsList;
	}

	/**
	 * Submits a job for each item not yet uploaded (upload_state other than 2) that has a path.
	 * When nothing qualifies, for example with an empty list or with every item uploaded and at
	 * compressed_state 2, it posts the finish message itself so uploadNext still runs.
	 */
	private void compressAll() {
		compressTasks.clear();
		int taskNum = adapter.getCount();
		boolean hasCompressTask = false;
		compressStartTime = System.currentTimeMillis();

		for (int i = 0; i < taskNum; i++) {
			UploadImageItem item = adapter.getItem(i);
			if (item.upload_state != 2 && !TextUtils.isEmpty(item.path)) {
				compressItem(item);
				hasCompressTask = true;
			}
			else {
				if (item.compressed_state != 2) {
					hasCompressTask = true;
				}
			}
		}

		if (!hasCompressTask) {
			compressHandler.removeMessages(COMPRESS_ALL_FINISH);
			compressHandler.sendEmptyMessageDelayed(COMPRESS_ALL_FINISH, 100);
		}
	}

	/**
	 * compressed_state is 1 while queued or running, then 2 on success or 3 on failure; the Future
	 * is stored under the path so the finish check and cancellation can find it.
	 */
	public void compressItem(final UploadImageItem item) {
		Callable<Boolean> runnable = new Callable<Boolean>() {

			@Override
			public Boolean call() throws Exception {

				return runCompress();
			}

			public Boolean runCompress() {
				if (item.isGif) {
					File gifFile = new File(item.path);
					String filename = gifFile.getName();
					int pointIndex = filename.lastIndexOf(".");
					String newName;
					if (pointIndex > -1) {
						// A GIF is copied, not re-encoded; "a/b.jpeg" becomes "<dir>/<hash of a/b.jpeg>_b.gif".
						newName = filename.substring(0, pointIndex) + ".gif";
					}
					else {
						newName = filename + ".gif";
					}
					// The copy's name includes ImagePaths.hashUrl of the full source path, not
					// just the file name.
					String currentPath = ImagePaths.getCompressedImageDir(context) + "/" + ImagePaths.hashUrl(item.path) + "_" + newName;
					BitmapWriter.copyFile(item.path, currentPath);
					item.compressed_state = 2;
					item.compressed_path = currentPath;

				} else {
					try {
						LogUtil.logDebug("", "compress start, " + item.path);
						Bitmap bitmap = BitmapUtil.decodeBitmap(context, item.path, 2048, 20000);
						if (bitmap != null) {

							// Output is named by the current time in milliseconds; a PNG source
							// stays PNG and anything else is written as JPEG, both at quality 50.
							String path = ImagePaths.getCompressedImageDir(context) + "/" + System.currentTimeMillis();
							String mimeType = FileTypeUtils.getMimeType(item.path);
							if (!TextUtils.isEmpty(mimeType) && mimeType.contains("png")) {
								path += ".png";
								BitmapUtil.saveBitmap(bitmap, path, 50, Bitmap.CompressFormat.PNG);
							} else {
								path += ".jpg";
								BitmapUtil.saveBitmap(bitmap, path, 50);
							}
							// future.cancel(true) interrupts this thread; the half-made file is
							// removed and no finish message is sent, since cancelItemTasks posts
							// one itself.
							if (Thread.currentThread().isInterrupted()) {
								bitmap.recycle();
								new File(path).delete();
								return false;
							}
							item.compressed_state = 2;
							item.compressed_path = path;
							bitmap.recycle();
							LogUtil.logDebug("", "compress finish, " + item.compressed_path);
						} else {
							LogUtil.logDebug("", "compress fail, " + item.path);
							// A failed item still reaches the finish message below, so the batch
							// goes on without it.
							item.compressed_state = 3;
						}

					}
					catch (Exception e) {
						item.compressed_state = 3;
						e.printStackTrace();
					}
				}
				// Checked again for the GIF branch and for a cancel that lands after the state was
				// set.
				if (Thread.currentThread().isInterrupted()) {
					return false;
				}
				LogUtil.logDebug("", "compress finish, send COMPRESS_ONE_FINISH");
				compressHandler.removeMessages(COMPRESS_ALL_FINISH);
				compressHandler.sendEmptyMessageDelayed(COMPRESS_ALL_FINISH, 100);
				return true;
			}
		};
		item.compressed_state = 1;
		Future<Boolean> future = compressExecutor.submit(runnable);
		compressTasks.put(item.path, future);
	}

	/**
	 * Drops items whose compressed file is over 5 MB, and items whose compressed path is set while
	 * neither that file nor the source exists. Size is available() on a fresh stream divided by
	 * 1024 twice: 6,291,456 bytes gives 6.0 and is removed, while exactly 5,242,880 bytes gives
	 * 5.0 and stays.
	 */
	private void validateItemFiles() {
		ArrayList<UploadImageItem> list = adapter.getItems();
		Iterator<UploadImageItem> it = list.iterator();
		while (it.hasNext()) {
			UploadImageItem item = it.next();
            if (TextUtils.isEmpty(item.compressed_path)) continue;
			File file = new File(item.compressed_path);
			FileInputStream fis = null;
			try {
                if (file.exists()) {
                    fis = new FileInputStream(file);
                    double maxSizeMb = 5.0;

                    double fileSize = ((double) fis.available()) / 1024 / 1024;
                    if (fileSize > maxSizeMb) {
                        LogUtil.logDebug("", "upload image size > 5M");
                        adapter.showOverMaxNum("图片过大不允许上传");
                        // Removed through the iterator, since a list remove inside this loop would
                        // break iteration; removeItemAndRefresh then refreshes and cancels its
                        // tasks, deleting its file.
                        it.remove();
                        removeItemAndRefresh(item);
                    } else {
                        LogUtil.logDebug("", "upload image size < 5M");
                    }
                    fis.close();
                } else {
                    file = new File(item.path);
                    if (!file.exists()) {
                        it.remove();
                        removeItemAndRefresh(item);
                    }
                }

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * While any item is pending, or auto submit is off, it walks the list starting uploads until
	 * two are in flight; uploadItem ignores items not in state 0. Example: with three waiting
	 * items and a count of 0, the first two start, and the third starts from onFinish once the
	 * count drops to 1. With auto submit on and nothing pending, the record itself is sent.
	 */
	private void uploadNext() {
		if (hasUploadingItems() || !autoSubmit) {
			ArrayList<UploadImageItem> list = adapter.getItems();
			for (UploadImageItem item : list) {
				if (uploadingCount.get() < 2) {
					uploadItem(item, false);
				}
				else {
					return;
				}
			}
		}
		else {

			submitRecord();
		}

	}

	private void refreshAdapter() {
		adapter.notifyDataSetChanged(adapter.getItems());
	}

	/**
	 * Acts only on items in state 0 that have a compressed file on disk. A null compressed_path
	 * makes the File constructor throw, which returns quietly. A path whose file is gone resets
	 * the item to uncompressed without touching the counter.
	 */
	private void uploadItem(final UploadImageItem imageItem, final boolean clickRetry) {
		if (isBatchOperating) {
			return;
		}
		if (imageItem.upload_state == 0) {
			File imgFile;
			try {
				imgFile = new File(imageItem.compressed_path);
			} catch (Exception e1) {
				return;
			}
			if (!imgFile.isFile() || !imgFile.exists()) {
				imageItem.uploadResult = null;
				imageItem.upload_state = 0;
				imageItem.compressed_state = 0;
				imageItem.compressed_path = null;

				return;
			}
			// Counted before the request is made, so the cap in uploadNext already includes this
			// upload.
			uploadingCount.addAndGet(1);
			imageItem.upload_state = 1;

			LogUtil.logDebug("", "uploadImg, key=" + imageItem.path + ",upload_state=" + imageItem.upload_state);
			RequestUrl info = new RequestUrl();

			Map<String, Object> params = new HashMap<String, Object>();
			if (imgFile.isFile() && imgFile.exists()) {
				params.put("img", imgFile);
			}
			params.put("module", "1");
			info.url = AppConfig2.getInstance(context).getHostUrl() + ApiUrls.imageUploadUrl;
			info.pageTitle = "upload_record";
			final long startTime = System.currentTimeMillis();
			// Only the first upload this manager makes sets the start time.
			if (uploadStartTime == 0) {
				uploadStartTime = startTime;
			}
			if (isBatchOperating) return;

			MultipartRequest<String> uploadTask = httpClient.upload(info.url, params, null, null, new JsonResultHandler(context, -1) {
				@Override
				public void onStart() {
					LogUtil.logDebug("", "uploadImg, start key=" + imageItem.path);
					LogUtil.logDebug("", "uploadImg, start file=" + imageItem.compressed_path + ", time = " + startTime);
					LogUtil.logDebug("", "uploadImg, uploading_num=" + uploadingCount.get());
				}

				@Override
				public void onJsonData(JSONObject jsonObject) {
					super.onJsonData(jsonObject);
					UploadImgResultVo resultVo = JsonUtils.fromJson(jsonObject.toString(), UploadImgResultVo.class);
					imageItem.uploadResult = resultVo;
					imageItem.upload_state = 2;
					LogUtil.logDebug("", "uploadImg, key=" + imageItem.path + ",upload_state=" + imageItem.upload_state);
				}

				@Override
				public void onFailed(JSONObject jsonDataOri, String messageFromServer) {
					super.onFailed(jsonDataOri, messageFromServer);
					imageItem.upload_state = 3;
				}

				@Override
				public void onError(Exception e) {
					super.onError(e);
					imageItem.upload_state = 3;
				}

				@Override
				public void onCancelled() {
					super.onCancelled();
					LogUtil.logDebug("", "uploadImg, onCancelled");
					// A cancelled upload frees its slot and lets the next waiting item start.
					uploadingCount.decrementAndGet();
					uploadNext();
				}

				@Override
				public void onFinish() {
					final long endTime = System.currentTimeMillis();
					LogUtil.logDebug("", "uploadImg, end " + imageItem.compressed_path + ", time = " + endTime);
					LogUtil.logDebug("", "uploadImg, takes " + (endTime - startTime));
					LogUtil.logDebug("", "uploadImg, all taks " + (endTime - uploadStartTime));
					// Frees the slot after success or failure alike. uploadNext then starts the
					// next waiting item or, with auto submit on and nothing pending, submits.
					uploadingCount.decrementAndGet();
					refreshAdapter();

					uploadNext();
				}

			});

			// Registered under the path so cancelItemTasks can cancel it through taskManager.
			if (uploadTask != null) {
				taskManager.addRequest(imageItem.path, uploadTask);
			}
		}

	}

	/**
	 * Other compressed files that exist are deleted, but GIF copies are kept and items keep their
	 * compressed_path.
	 */
	public void deleteCompressedFiles() {
		ArrayList<UploadImageItem> list = adapter.getItems();
		for (UploadImageItem item : list) {
			if (!TextUtils.isEmpty(item.compressed_path)) {
				File fp = new File(item.compressed_path);
				if (fp.exists() && !item.isGif) {
					fp.delete();
				}
			}
		}
	}

	public void setRequestInfo(RequestUrl info) {
		this.requestInfo = info;
	}

	/**
	 * If any item is in state 0 or 1, it only shows progress, and uploadNext submits later when
	 * auto submit is on. If any item failed, it saves a draft and sets status 12. Otherwise the
	 * record is sent if requestInfo is set.
	 */
	public void submitRecord() {
		if (hasUploadingItems()) {
			adapter.showProgressBar();
		}
		else if (hasFailedItems()) {
			setPostStatus(12);
			showSubmitFailDialog(context.getString(R.string.upload_fail));
			saveDraftThen(null);
		}
		else if (requestInfo != null) {
			ArrayList<ImgVo> images = getUploadedImages();
			if (!images.isEmpty()) {
				// Added only when at least one upload succeeded, as a JSON array string.
				requestInfo.params.put("images", JSON.toJSONString(images));
			}

			JsonResultHandler listener = new JsonResultHandler(context, -1) {
				@Override
				public void onJsonDataOri(final JSONObject json) {
					super.onJsonDataOri(json);
					try {
						final String msg = json.optString("message");
						if (json.getBoolean("success")) {
							if (!TextUtils.isEmpty(msg)) {
								SafeToast.showToast(context, msg);
							}
							deleteCompressedFiles();
							clearDraft();
							setPostStatus(13);
							if (draftTopic != null) {
								LogMetricsUtils.reportNormalMetric(context.getString(R.string.mt_record_draft_success));
							}
						}
						else {
							// Any non-success first stores the draft; the listener below runs only
							// after the write returns a draft id, and it receives that id as a
							// Long.
							saveDraftThen(new ObjectEventListener() {

								@Override
								public void onEvent(Object obj) {
									int code = json.optInt("code");
									// Codes 501, 406 and 407 reopen CreateRecordActivity with the
									// saved draft, differing only in the flags and whether the
									// server JSON is passed. Any other code shows the server
									// message joined to post_record_fail and reports failure
									// metrics.
									if (code == 501) {
										if (!TextUtils.isEmpty(msg)) {
											SafeToast.showToast(context, msg);
										}
										if (obj instanceof Long) {
											long draftId = (Long) obj;
											CreateRecordActivity.startWithVerify(context, draftId, false, json.toString(), false, true);
										}

									}
									else if (code == 406) {
										if (!TextUtils.isEmpty(msg)) {
											SafeToast.showToast(context, msg);
										}
										if (obj instanceof Long) {
											long draftId = (Long) obj;
											CreateRecordActivity.startWithVerify(context, draftId, false, json.toString(), true, true);
										}
									}
									else if (code == 407) {
										if (!TextUtils.isEmpty(msg)) {
											SafeToast.showToast(context, msg);
										}
										if (obj instanceof Long) {
											long draftId = (Long) obj;
											CreateRecordActivity.startWithVerify(context, draftId, true, null, false, true);
										}
									}
									else {

										String newMsg = context.getString(R.string.post_record_fail);
										if (!TextUtils.isEmpty(msg)) {
											newMsg = msg + "，" + newMsg;
										}
										SafeToast.showToast(context, newMsg);
										LogMetricsUtils.reportNormalMetric(context.getString(R.string.mt_record_fail));
										if (draftTopic != null) {
											LogMetricsUtils.reportNormalMetric(context.getString(R.string.mt_record_draft_fail));
										}
									}

								}
							});
						}
					}
					catch (Exception e) {
						e.printStackTrace();
						// A malformed response still keeps the user's content as a draft.
						saveDraftThen((ObjectEventListener) null);
					}

				}

				@Override
				protected void onParseJsonError() {
					super.onParseJsonError();
					saveDraftThen(null);
				}

				@Override
				public void onError(Exception e) {
					super.onError(e);
					saveDraftThen(new ObjectEventListener() {
						@Override
						public void onEvent(Object obj) {
							SafeToast.showToastById(context, R.string.post_record_fail);
						}
					});

				}

				@Override
				public void onFinish() {
					super.onFinish();
					// A draft save started earlier already holds the old value, because saveDraft
					// reads draftTopic at call time.
					draftTopic = null;
				}


			};
			listener.setInterceptBind(false);
			httpClient.sendRequest(requestInfo, listener);
		}
	}

	/**
	 * Status 12 also turns auto submit off, so later upload completions do not resubmit.
	 */
	private void saveDraftThen(ObjectEventListener callback) {
		saveDraft(requestInfo, callback);
		setPostStatus(12);
	}

	/**
	 * Reads the text, bang_id and date back from the pending request's params, saving a missing
	 * bang_id as "0", and hands over the adapter's live item list.
	 */
	private void saveDraft(RequestUrl requestInfo, ObjectEventListener callback) {
		String bangId = requestInfo.params.get("bang_id");
		if (bangId == null) {
			bangId = String.valueOf(0);
		}
		String text = requestInfo.params.get("content");
		String recordDate = requestInfo.params.get("record_date");
		DraftHelper.saveDraft(context, draftTopic, text, bangId, recordDate, adapter.getItems(), callback);
	}

	public void showSubmitFailDialog(String text) {
		adapter.showUploadSumitFailDialog();
	}

	/**
	 * Waiting items (state 0) count as pending, not only running ones, so submitRecord also waits
	 * for uploads that have not started.
	 */
	private boolean hasUploadingItems() {
		boolean hasUploadingItem = false;
		ArrayList<UploadImageItem> uploadImageItems = adapter.getItems();
		for (UploadImageItem item : uploadImageItems) {
			if (item.upload_state == 1 || item.upload_state == 0) {
				hasUploadingItem = true;
				break;
			}
		}
		return hasUploadingItem;
	}

	private boolean hasFailedItems() {

		boolean has = false;
		ArrayList<UploadImageItem> uploadImageItems = adapter.getItems();
		for (UploadImageItem item : uploadImageItems) {
			if (item.upload_state == 3) {
				has = true;
				break;
			}
		}
		return has;
	}

	private void clearDraft() {
		if (draftTopic != null) {
			// DraftEventVo is posted only when a draft was actually deleted.
			TopicCacheUtils.deleteCacheTopicData(draftTopic);
			EventBus.getDefault().post(new DraftEventVo());
		}

	}

	/**
	 * With add false, the list is the full new selection, and items whose path is absent are
	 * removed and cancelled with their files deleted. Each new path not already present is then
	 * appended, and present paths keep their old item and its progress. Example: current A,B with
	 * list B,C gives B,C when add is false, or A,B,C when add is true.
	 */
	public void updateItems(ArrayList<UploadImageItem> list, boolean add) {
		if (list != null) {
			int size = list.size();
			ArrayList<UploadImageItem> uploadImageItems = adapter.getItems();
			if (!add) {
				for (Iterator<UploadImageItem> it = uploadImageItems.iterator(); it.hasNext();) {
					UploadImageItem item = it.next();
					boolean isAlreadyDelete = true;
					for (int i = 0; i < size; i++) {
						UploadImageItem newItem = list.get(i);
						String path = newItem.path;
						if (item.path != null && item.path.equals(path)) {
							isAlreadyDelete = false;
						}
					}
					if (isAlreadyDelete) {
						it.remove();
						cancelItemTasks(item, true);
					}
				}
			}
			for (int i = 0; i < size; i++) {
				UploadImageItem newItem = list.get(i);
				String path = newItem.path;
				UploadImageItem old = findItemByPath(path);
				if (old == null) {
					// Entries without a path are skipped.
					if (!TextUtils.isEmpty(path)) {
						uploadImageItems.add(newItem);
						LogUtil.logDebug("", "adapter add new image " + path);
					}
				}
				else {
					LogUtil.logDebug("", "adapter get old image " + path + ", not add");
				}
			}
			adapter.update();
		}
	}

	private UploadImageItem findItemByPath(String newPath) {
		UploadImageItem old = null;
		ArrayList<UploadImageItem> uploadImageItems = adapter.getItems();
		for (UploadImageItem item : uploadImageItems) {
			if (item.path != null && item.path.equals(newPath)) {
				old = item;
				break;
			}
		}
		return old;
	}

	public void setAutoSubmit(boolean bAutoSubmit) {
		autoSubmit = bAutoSubmit;
		if (autoSubmit) {
			setPostStatus(11);
		}
	}

	public boolean isAutoSubmit() {
		return autoSubmit;
	}

	public void startCompress() {
		compressAll();
	}

	/**
	 * Every change notifies the adapter; 12 and 13 also end auto submit.
	 */
	public void setPostStatus(int status) {
		this.postStatus = status;
		adapter.postStatusChanged();
		if (postStatus == 12 || postStatus == 13) {
			autoSubmit = false;
		}

	}

	public int getPostStatus() {
		return postStatus;
	}

	public void stopAllTasks() {
		// Unlike stopUploads, this keeps compressed files, so a later upload pass can reuse them.
		cancelAllTasks(false);
	}

	public void setDraftTopic(CacheTopic draftData) {
		this.draftTopic = draftData;
	}

}
