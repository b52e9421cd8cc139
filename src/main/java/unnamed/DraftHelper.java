/*
 * Turns a draft's text and chosen images into a two-entry content list, joins it with the bang id
 * and record date into a JSON string, and stores that through TopicCacheUtils on a new background
 * thread. After the write it posts a DraftEventVo. When an id other than -1 came back, it hands
 * that id to the caller's listener on the main thread.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.prinodor.mmbang.base.MyApplication;
import com.prinodor.mmbang.db.module.CacheTopic;
import com.prinodor.mmbang.db.utils.TopicCacheUtils;
import com.prinodor.mmbang.vo.DraftContent;
import com.prinodor.mmbang.vo.DraftEventVo;
import com.prinodor.mmbang.vo.UploadImageItem;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class DraftHelper {

	/**
	 * Returns exactly two entries in this order: the text entry first, then one entry that holds
	 * the whole image list.
	 */
	public static ArrayList<DraftContent> buildDraftContents(String text, ArrayList<UploadImageItem> selectedList) {
		ArrayList<DraftContent> dataList;
		dataList = new ArrayList<DraftContent>();

		DraftContent content = new DraftContent();
		content.isText = true;
		content.inputStr = text;

		DraftContent imageList = new DraftContent();
		imageList.isText = false;
		imageList.uploadImageItemList = selectedList;

		dataList.add(content);
		dataList.add(imageList);
		return dataList;
	}

	public static void saveDraft(final Context context, final CacheTopic draftData, String text, final String bangId, final String recordDate, ArrayList<UploadImageItem> selectedList, final ObjectEventListener callback) {
		try {
			final JSONObject json = new JSONObject();
			// The list is built here, but its images are serialized later on the worker thread, so
			// their state is read at that time.
			final ArrayList<DraftContent> draftContentList = buildDraftContents(text, selectedList);

			json.put("user_select_newbang_id", bangId);
			json.put("record_date", recordDate);

			new Thread(new Runnable() {

				@Override
				public void run() {
					try {
						// If this put fails, the error is only printed and the draft is still
						// stored without the content key.
						json.put("content_with_img", JSON.toJSONString(draftContentList));
					}
					catch (JSONException e) {
						e.printStackTrace();
					}
					String jsonStr = json.toString();

					long userId = MyApplication.getInstance().getLoginUserId();
					long draftId;
					// An existing draft is written under its own id; otherwise -1 is passed in
					// place of an id.
					if (draftData != null) {
						draftId = TopicCacheUtils.putRecordData(draftData.getId(), userId, jsonStr, bangId, recordDate);
					}
					else {
						draftId = TopicCacheUtils.putRecordData(-1, userId, jsonStr, bangId, recordDate);
					}
					// Posted whether or not the write returned a usable id.
					EventBus.getDefault().post(new DraftEventVo());
					LogUtil.logDebug("", "save draft, bangId=" + bangId + ", json=" + jsonStr);
					if (draftId != -1 && callback != null) {
						// the callback may show toasts, which need a Looper, so it runs on the main thread
						final long savedId = draftId;
						new Handler(Looper.getMainLooper()).post(new Runnable() {

							@Override
							public void run() {
								callback.onEvent(savedId);
							}
						});
					}
				}
			}).start();

		}
		catch (Exception e) {
			// Reached only if one of the first two puts fails; then no thread starts and the
			// callback is never called.
			e.printStackTrace();
		}
	}
}
