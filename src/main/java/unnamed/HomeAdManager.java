/*
 * Supports the home screen with two jobs: cancelling type-1 alarms when no selected baby item
 * needs them, and caching ad images on disk. Each image downloads through one shared HttpClient2
 * into a temporary file. That file is renamed into the cache only on success, so an existing cache
 * file counts as complete. release cancels the downloads that are still pending.
 */
package unnamed;

import android.text.TextUtils;

import com.prinodor.mmbang.base.BaseActivity;
import com.prinodor.mmbang.base.BaseConst;
import com.prinodor.mmbang.base.MyApplication;
import com.prinodor.mmbang.entity.AdVO;
import com.prinodor.mmbang.nineoclock.AlarmService;
import com.prinodor.mmbang.vo.BabyItemVO;

import java.io.File;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.List;

/**
 * 用于首页广告管理
 */
public class HomeAdManager {
	private BaseActivity activity;
	public HttpClient2 downloader;

	private HomeFragment homeFragment;
	public HomeAdManager(BaseActivity activity, HomeFragment homeFragment) {
		this.activity = activity;
		this.homeFragment = homeFragment;
		downloader = new HttpClient2(activity);
	}

	/**
	 * 根据宝宝选中情况来取消闹钟
	 */
	public void handleSelectionChange(List<BabySelectItem> selectList) {
		// A null or empty selection leaves the alarms alone instead of cancelling them.
		if (selectList == null || selectList.size() <= 0) {
			return;
		}
		boolean needClear = true;
		// Any selected item whose data has type 1 keeps the alarms. Only when none has it are
		// type-1 alarms cancelled and, for a logged-in user, the stored temporary alarm cleared.
		for (int i = 0; i < selectList.size(); i++) {
			BabyItemVO baby = (BabyItemVO) selectList.get(i).getData();
			if (baby != null && baby.type == 1) {
				needClear = false;
				break;
			}
		}
		if (needClear) {
			AlarmService.cancelAlarmsOfType(activity, 1);
			long userId = MyApplication.getInstance().getLoginUserId();
			if (userId > 0) {
				AppPreferences.clearTemAlarm(activity, userId);
			}
		}
	}

	/**
	 * 缓存广告图片
	 */
	public void cacheAdImage(AdVO ad) {
		if (ad == null || TextUtils.isEmpty(ad.img)) {
			return;
		}
		try {
			// Replaces ad.img with its url-encoded form, and callers see that change. The encoded
			// string keys the cache path, and the download decodes it back for the request.
			ad.img = URLEncoder.encode(ad.img, "utf-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		File adImgFile = new File(BitmapWriter.getCachePath(ad.img));
		if (!adImgFile.exists()) {
			// 下载广告图片
			downloadAdImage(ad.img);
		}
	}

    /**
	 * 下载新的广告图片
	 */

	private void downloadAdImage(final String imgUrl) {
		try {
			File dir = new File(BaseConst.saveDir);
			if (!dir.exists()) {
				dir.mkdirs();
			}

			// Stale .tmp files in the save directory are deleted before a new download starts.
			BitmapWriter.deleteFilesWithSuffix(dir, ".tmp");
			final String newAdImgFilePath = BitmapWriter.getCachePath(imgUrl);
			final String tempPath = newAdImgFilePath + ".tmp";
			downloader.download(URLDecoder.decode(imgUrl, "UTF-8"), tempPath, true, new JsonResultHandler(activity, -1){
				@Override
				public void onStart() {
					super.onStart();
					LogUtil.logDebug("", "downloadNewAdImg, start=" + System.currentTimeMillis());
				}
				@Override
				public void onCancelled() {
					super.onCancelled();
					LogUtil.logDebug("", "downloadNewAdImg, cancelled");
					File img = new File(tempPath);
					img.delete();
				}

				@Override
				public void onResult(String result) {
					LogUtil.logDebug("", "downloadNewAdImg, onResult=" + System.currentTimeMillis());
					File img = new File(tempPath);
					// Renaming only after a complete download keeps partial data away from the
					// cache path that cacheAdImage checks.
					img.renameTo(new File(newAdImgFilePath));
				}
				
				@Override
				public void onError(Exception e) {
					LogUtil.logDebug("", "downloadNewAdImg, onError, delete");
					File img = new File(tempPath);
					img.delete();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 取消所有的下载任务
	 */
	public void release() {
		if (downloader != null) {
			downloader.cancelAll();
		}
	}
}
