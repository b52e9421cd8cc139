/*
 * Shares content to QQ, WeChat friends, WeChat Moments and Sina Weibo through ShareSDK, either
 * directly or from the chooser dialog opened by showShareDialog. Each share method records the
 * platform in shareType, fires onStart, builds ShareParams from a ShareSDKParam and passes them to
 * the SDK with the shared platformListener. WeChat image-only shares first go through
 * ThumbnailTask, which turns the picture into small bitmap data off the main thread. Weibo shares
 * go through ShareInputActivity, which calls back shareFromInputActivity. SDK callbacks are posted
 * to ShareHandler, which shows a toast, ends the input activity and calls handleResult to notify
 * the ShareEventListener; a success also calls the ShareAddBbt API.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.bumptech.glide.Glide;
import com.prinodor.mmbang.R;
import com.prinodor.mmbang.base.MyApplication;
import com.prinodor.mmbang.business.other.model.ShareAddBbtRequest;
import com.prinodor.mmbang.business.other.model.ShareAddBbtResponse;
import com.prinodor.mmbang.test.MMBShareResult;
import com.prinodor.mmbang.test.MMBShareType;
import com.prinodor.mmbang.sdk.share.ShareInputActivity;
import com.prinodor.mmbang.sdk.share.ShareSDKParam;
import com.prinodor.mmbang.utils.LogMetricsUtils;
import com.prinodor.mmbang.widget.CustomDialogTools;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.HashMap;
import java.util.List;

public class ShareEngine {

	/**
	 * Used for toasts, dialogs, preferences and starting ShareInputActivity, so it must be able to
	 * start activities.
	 */
	private Context context;
	private ShareEventListener shareListener;
	/**
	 * Platform of the most recent share call; handleResult reports whatever value is here when the
	 * SDK answers, so overlapping shares report the later platform.
	 */
	private MMBShareType shareType;
	/**
	 * Set only by shareFromInputActivity and cleared by handleResult; while set, the handler ends
	 * or finishes that activity on each result.
	 */
	private ShareInputActivity inputActivity;
	/**
	 * Created in the constructor, so it delivers messages on the looper of the thread that built
	 * the engine, which is where toasts and activity calls then run.
	 */
	private ShareHandler handler;

	/**
	 * One listener shared by every platform; it turns each SDK callback into a message: 1 for an
	 * error with the Throwable, 2 for completion and 3 for cancel, each with the Platform.
	 */
	PlatformActionListener platformListener =
			new PlatformActionListener() {
				@Override
				public void onError(Platform platform, int action, Throwable t) {
					if (AppConfig2.getInstance(context).isDebug()) {
						LogUtil.logException("ShareSDKEngine", t);
					}
					// Detaching the listener keeps later actions on this platform from reaching
					// this engine until a share method attaches it again.
					platform.setPlatformActionListener(null);
					Message msg = new Message();
					msg.what = 1;
					msg.obj = t;
					handler.sendMessage(msg);
				}

				@Override
				public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
					Log.e("ShareSDKEngine", "onComplete");
					platform.setPlatformActionListener(null);
					Message msg = new Message();
					msg.what = 2;
					msg.obj = platform;
					handler.sendMessage(msg);
				}

				@Override
				public void onCancel(Platform platform, int action) {
					Log.e("ShareSDKEngine", "onCancel");
					platform.setPlatformActionListener(null);
					Message msg = new Message();
					msg.what = 3;
					msg.obj = platform;
					handler.sendMessage(msg);
				}
			};


	public ShareEngine(Context context) {
		this.context = context;
		handler = new ShareHandler();
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("BypassApproval", false);
		// The same map is applied to both WeChat platforms; any exception is only printed, so
		// construction never fails here.
		try {
			ShareSDK.setPlatformDevInfo("Wechat", map);
			ShareSDK.setPlatformDevInfo("WechatMoments", map);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	public void setOnShareEventListener(ShareEventListener onShareEventListener) {
		shareListener = onShareEventListener;
	}


	/**
	 * With a null mParam only onStart fires and nothing is shared, so no result callback follows.
	 */
	public void shareQQ(ShareSDKParam mParam) {
		shareType = MMBShareType.QQ;
		// Every share method installs the no-op listener before onStart, which handleResult relies
		// on later.
		if (shareListener == null) {
			shareListener = new NoOpShareListener();
		}
		shareListener.onStart(MMBShareType.QQ);

		if (mParam != null) {
			String shareTitle = mParam.getShareNormalTitle();
			String shareSubtitle = mParam.getShareNormalSubtitle();
			// The fallback title is used only when there is a subtitle or URL to go with it; if
			// all three are empty the title stays unset.
			if (!TextUtils.isEmpty(shareTitle) || !TextUtils.isEmpty(shareSubtitle) || !TextUtils.isEmpty(mParam.getShareUrl())) {
				if (TextUtils.isEmpty(shareTitle)) {
					shareTitle = "示例应用";
				}
			}
			cn.sharesdk.framework.Platform.ShareParams sp = new cn.sharesdk.framework.Platform.ShareParams();
			if (!TextUtils.isEmpty(shareTitle)) {
				// A 45-character title keeps its first 30 characters; the subtitle is cut to 40
				// the same way.
				if (shareTitle.length() > 30) {
					shareTitle = shareTitle.substring(0, 30);
				}
				sp.setTitle(shareTitle);
			}
			if (!TextUtils.isEmpty(mParam.getShareUrl())) {
				sp.setTitleUrl(mParam.getShareUrl());
			}
			if (!TextUtils.isEmpty(shareSubtitle)) {
				if (shareSubtitle.length() > 40) {
					shareSubtitle = shareSubtitle.substring(0, 40);
				}
				sp.setText(shareSubtitle);
			}
			// An image URL wins over a local image path; only one of the two is set.
			if (!TextUtils.isEmpty(mParam.getShareImageUrl())) {
				sp.setImageUrl(mParam.getShareImageUrl());
			} else if (!TextUtils.isEmpty(mParam.getShareImagePath())) {
				sp.setImagePath(mParam.getShareImagePath());
			}
			Platform qq = ShareSDK.getPlatform(QQ.NAME);
			if (qq != null) {
				qq.setPlatformActionListener(platformListener); // 设置分享事件回调
				qq.share(sp); // 执行图文分享
			}
		}
	}


	/**
	 * Unlike QQ, a title is always set, falling back to the fixed default, and the URL goes to
	 * setUrl rather than setTitleUrl.
	 */
	public void shareWechat(ShareSDKParam mParam) {
		shareType = MMBShareType.WECHAT_FRIEND;
		if (shareListener == null) {
			shareListener = new NoOpShareListener();
		}
		shareListener.onStart(MMBShareType.WECHAT_FRIEND);

		if (mParam != null) {
			cn.sharesdk.framework.Platform.ShareParams sp = new cn.sharesdk.framework.Platform.ShareParams();
			if (!TextUtils.isEmpty(mParam.getShareNormalTitle())) {
                sp.setTitle(StringUtil.truncate(mParam.getShareNormalTitle(), 512));
			} else {
				sp.setTitle("示例应用");
			}
			if (!TextUtils.isEmpty(mParam.getShareNormalSubtitle())) {
				sp.setText(StringUtil.truncate(mParam.getShareNormalSubtitle(), 1024));
			}
			if (!TextUtils.isEmpty(mParam.getShareUrl())) {
				sp.setUrl(mParam.getShareUrl());
			}
			if (!TextUtils.isEmpty(mParam.getShareImageUrl())) {
				sp.setImageUrl(mParam.getShareImageUrl());
			} else if (!TextUtils.isEmpty(mParam.getShareImagePath())) {
				sp.setImagePath(mParam.getShareImagePath());
			}
			// The type decides the route below: an image-only share is rebuilt as bitmap data
			// before it reaches WeChat.
			sp.setShareType(getShareType(mParam));
            LogUtil.logError("ShareSDKEngine", "wechat share type : " + sp.getShareType());
			if (sp.getShareType() != Platform.SHARE_IMAGE) {
				Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
				if (wechat != null) {
					wechat.setPlatformActionListener(platformListener); // 设置分享事件回调
					wechat.share(sp); // 执行图文分享
				}
			} else {
				// Passing the params in the first slot makes ThumbnailTask share to WeChat
				// friends.
				new ThumbnailTask(context, sp, null).execute();
			}
		}
	}


	/**
	 * Builds the same params as shareWechat; only the platform and the ThumbnailTask slot differ.
	 */
	public void shareWechatMoment(ShareSDKParam mParam) {
		shareType = MMBShareType.WECHAT_MOMENT;
		if (shareListener == null) {
			shareListener = new NoOpShareListener();
		}
		shareListener.onStart(MMBShareType.WECHAT_MOMENT);

		if (mParam != null) {
			cn.sharesdk.framework.Platform.ShareParams sp = new cn.sharesdk.framework.Platform.ShareParams();
			if (!TextUtils.isEmpty(mParam.getShareNormalTitle())) {
				sp.setTitle(StringUtil.truncate(mParam.getShareNormalTitle(), 512));
			} else {
				sp.setTitle("示例应用");
			}
			if (!TextUtils.isEmpty(mParam.getShareNormalSubtitle())) {
				sp.setText(StringUtil.truncate(mParam.getShareNormalSubtitle(), 1024));
			}
			if (!TextUtils.isEmpty(mParam.getShareUrl())) {
				sp.setUrl(mParam.getShareUrl());
			}
			if (!TextUtils.isEmpty(mParam.getShareImageUrl())) {
				sp.setImageUrl(mParam.getShareImageUrl());
			} else if (!TextUtils.isEmpty(mParam.getShareImagePath())) {
				sp.setImagePath(mParam.getShareImagePath());
			}
			sp.setShareType(getShareType(mParam));
            LogUtil.logError("ShareSDKEngine", "wechatmoment share type : " + sp.getShareType());

			if (sp.getShareType() != Platform.SHARE_IMAGE) {
				Platform wechatMoments = ShareSDK.getPlatform(WechatMoments.NAME);
				if (wechatMoments != null) {
					wechatMoments.setPlatformActionListener(platformListener); // 设置分享事件回调
					wechatMoments.share(sp); // 执行图文分享
				}
			} else {
				// Params in the second slot make ThumbnailTask share to Moments.
				new ThumbnailTask(context, null, sp).execute();
			}
		}
	}

	/**
	 * Nothing is shared here: the text is collected in ShareInputActivity, which later calls
	 * shareFromInputActivity with these extras. mParam is dereferenced, so it must not be null.
	 */
	public void shareSinaWeibo(String name, ShareSDKParam mParam) {
		shareType = MMBShareType.SINA_WEIBO;
		if (shareListener == null) {
			shareListener = new NoOpShareListener();
		}
		shareListener.onStart(MMBShareType.SINA_WEIBO);

		Intent i = new Intent();
		i.setClass(context, ShareInputActivity.class);
		i.putExtra("plantformtype", name);
		// Weibo content is cut to 140 characters, and an empty string is sent when there is none.
		String shareDesc = mParam.getShareWeiboContent();
		if (!TextUtils.isEmpty(shareDesc)) {
			if (shareDesc.length() > 140) {
				shareDesc = shareDesc.substring(0, 140);
			}
			i.putExtra("content", shareDesc);
		} else {
			i.putExtra("content", "");
		}
		i.putExtra("share_url", mParam.getShareUrl());
		if (!TextUtils.isEmpty(mParam.getShareImageUrl())) {
			i.putExtra("img_url", mParam.getShareImageUrl());
		} else if (!TextUtils.isEmpty(mParam.getShareImagePath())) {
			i.putExtra("img_path", mParam.getShareImagePath());
		}
		// The static reference is how the started activity finds this engine; handleResult clears
		// it.
		ShareInputActivity.shareEngine = this;
		context.startActivity(i);
	}

	/**
	 * Picks the ShareSDK type from what is present. A local path counts only if the file exists;
	 * any image plus a URL gives a web page, an image alone gives an image share, a URL alone a
	 * web page, and nothing gives text. For example, a missing local file, no image URL and a set
	 * URL yields SHARE_WEBPAGE.
	 */
	private int getShareType(ShareSDKParam mParam) {
		int shareType = Platform.SHARE_TEXT;
		if (!TextUtils.isEmpty(mParam.getShareImagePath()) && new File(mParam.getShareImagePath()).exists()) {
			if (TextUtils.isEmpty(mParam.getShareUrl())) {
				shareType = Platform.SHARE_IMAGE;
			} else {
				shareType = Platform.SHARE_WEBPAGE;
			}
		} else if (!TextUtils.isEmpty(mParam.getShareImageUrl())) {
			if (TextUtils.isEmpty(mParam.getShareUrl())) {
				shareType = Platform.SHARE_IMAGE;
			} else {
				shareType = Platform.SHARE_WEBPAGE;
			}
		} else if (!TextUtils.isEmpty(mParam.getShareUrl())) {
			shareType = Platform.SHARE_WEBPAGE;
		}
		return shareType;
	}

	/**
	 * Opens the chooser with no extra items and no click listener for them.
	 */
	public void share(ShareSDKParam mParam) {
		showShareDialog(mParam, null, null);
	}

	/**
	 * Without a network only a toast is shown; otherwise each dialog item's tag selects the
	 * action.
	 */
	public void showShareDialog(final ShareSDKParam mParam, List<ExtraOpItem> extraOpItems, final ShareClickListener clickListener) {
		if (!NetworkUtils.isNetworkAvailable(context)) {
			SafeToast.showToastById(context, R.string.error_no_network);
		} else {
			CustomDialogTools.createShareSDKDialog(context, extraOpItems, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						// The item carries its dialog under tag_first so the click can dismiss it
						// before acting.
						Dialog dlg = (Dialog) v.getTag(R.id.tag_first);
						dlg.dismiss();
						// A tag that is not a number throws here and is swallowed by the catch
						// below, so such an item does nothing, not even reaching clickListener.
						int idx = Integer.parseInt(String.valueOf(v.getTag()));
						switch (idx) {
							// This tag value is the copy-link item, which copies the share URL
							// instead of sharing.
							case Integer.MAX_VALUE:
								LogMetricsUtils.trackShareItemCopy(context);
								AppUtils.copyToClipboard(MyApplication.getInstance(), mParam.getShareUrl());
								break;
							case 1:
                                shareWechatMoment(mParam);
								break;
							case 2:
                                shareWechat(mParam);
								break;
							case 3:
                                shareQQ(mParam);
								break;
							case 4:
                                shareSinaWeibo(SinaWeibo.NAME, mParam);
								break;
							// Tags outside the built-in values belong to the caller's extra items.
							default:
								if (clickListener != null) {
									clickListener.onClick(v, v.getTag());
								}
								break;
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}
	}

	/**
	 * Runs on the engine's looper and maps message codes 1, 2 and 3 from platformListener to fail,
	 * success and cancel.
	 */
	class ShareHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 1:
					if (inputActivity != null && !inputActivity.isFinishing()) {
						inputActivity.onShareEnd();
					}
					// Errors whose class names mark a missing or unsupported WeChat client get the
					// client-missing toast; every other error gets the generic failure toast.
					if (isShareFailureReportable(msg)) {
						Toast.makeText(context, "分享失败", Toast.LENGTH_LONG).show();
					} else {
						Toast.makeText(context, "微信客户端不存在", Toast.LENGTH_LONG).show();
					}
					handleResult(0);
					break;
				case 2:
					if (inputActivity != null && !inputActivity.isFinishing()) {
						inputActivity.onShareEnd();
						inputActivity.finish();
					}
					// The toast comes from the callback: the server message when there is one,
					// otherwise the default success text.
					addShareBbt(new AddBbtCallback() {
						@Override
						public void onFinishedWithMessage(String message) {
							if (!TextUtils.isEmpty(message)) {
								Toast.makeText(context, message, Toast.LENGTH_LONG).show();
							} else {
								Toast.makeText(context, "分享成功", Toast.LENGTH_LONG).show();
							}
						}

						@Override
						public void onFinished() {
							Toast.makeText(context, "分享成功", Toast.LENGTH_LONG).show();
						}
					});
					// Runs right after the request starts, without waiting for addShareBbt to
					// finish.
					handleResult(1);
					break;
				case 3:
					if (inputActivity != null && !inputActivity.isFinishing()) {
						inputActivity.onShareEnd();
					}
					Toast.makeText(context, "分享取消", Toast.LENGTH_LONG).show();
					handleResult(2);
					break;
			}
		}
	}

	/**
	 * Result codes are 0 fail, 1 success and 2 cancel; any other value notifies nothing but still
	 * runs the cleanup below.
	 */
	private void handleResult(int result) {
		if (result == 1) {
			shareListener.onSuccess(MMBShareResult.SUCCESS, shareType);
		} else if (result == 2) {
			shareListener.onCancel(MMBShareResult.CANCEL, shareType, "");
		} else if (result == 0) {
			shareListener.onFail(MMBShareResult.FAIL, shareType, "");
		}

		// isDestroyed exists only from API 17, so older versions use isFinishing; the static
		// engine reference is dropped only once the activity is going away, and inputActivity is
		// cleared either way.
		if (inputActivity != null) {
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
				if (inputActivity.isFinishing()) {
					ShareInputActivity.shareEngine = null;
				}
			} else {
				if (inputActivity.isDestroyed()) {
					ShareInputActivity.shareEngine = null;
				}
			}
			inputActivity = null;
		} else {
			ShareInputActivity.shareEngine = null;
		}
	}


	/**
	 * Called by ShareInputActivity after the user confirms; it marks the activity as sharing and,
	 * for Weibo, shares with the shared platformListener so the result comes back through
	 * ShareHandler.
	 */
	public  void shareFromInputActivity(ShareInputActivity shareInputActivity, String platformName, String content, String shareUrl, String imgUrl, String imgPath) {
		inputActivity = shareInputActivity;
		shareInputActivity.onShareStart();
		if (SinaWeibo.NAME.equals(platformName)) {
			cn.sharesdk.framework.Platform.ShareParams sp = new cn.sharesdk.framework.Platform.ShareParams();
			if (!TextUtils.isEmpty(content)) {
				sp.setText(content);
			} else {
				sp.setText("示例应用 @示例应用官方");
			}
			// An empty share URL is replaced by a fixed default URL.
			sp.setUrl(TextUtils.isEmpty(shareUrl) ? "https://share.example" : shareUrl);

			if (!TextUtils.isEmpty(imgUrl)) {
				// Every occurrence of https in the image URL becomes http; without an image URL
				// the path is set even when it is null.
				sp.setImageUrl(imgUrl.replace("https", "http"));
			} else {
				sp.setImagePath(imgPath);
			}

			cn.sharesdk.framework.Platform platform = ShareSDK.getPlatform(SinaWeibo.NAME);
			platform.setPlatformActionListener(platformListener);
			platform.share(sp);
		}
	}


	/**
	 * msg.obj is the Throwable from onError; only its simple class name is compared.
	 */
	private boolean isShareFailureReportable(Message msg) {
		String expName = msg.obj.getClass().getSimpleName();
		return !"WechatClientNotExistException".equals(expName)
				&& !"WechatTimelineNotSupportedException".equals(expName)
				&& !"WechatFavoriteNotSupportedException".equals(expName);
	}

	/**
	 * Runs one pending WeChat image share: loads the image in the background, shrinks it to
	 * thumbnail data, then shares it on the main thread. Exactly one of the two params is
	 * expected; the friends params take precedence.
	 */
	public class ThumbnailTask extends AsyncTask<String, Integer, Bitmap> {
		private final Context context;
		private final Platform.ShareParams wechatParams;
		private final Platform.ShareParams momentsParams;

		public ThumbnailTask(Context context, Platform.ShareParams wechatShareParams, Platform.ShareParams wechatMomentShareParams) {
			this.context = context;
			wechatParams = wechatShareParams;
			momentsParams = wechatMomentShareParams;
		}

		@Override
		protected Bitmap doInBackground(String... params) {
			Bitmap bitmap = null;
			try {
                String imageUrl = "";
                String imagePath = "";
				if (wechatParams != null) {
                    imageUrl = wechatParams.getImageUrl();
                    imagePath = wechatParams.getImagePath();
                } else if (momentsParams != null){
                    imageUrl = momentsParams.getImageUrl();
                    imagePath = momentsParams.getImagePath();
                }
                File file = null;
                if (!TextUtils.isEmpty(imageUrl)) {
                    file = Glide.with(context)
                            .load(imageUrl)
                            .downloadOnly(Integer.MIN_VALUE, Integer.MIN_VALUE)
                            .get();
                } else if (!TextUtils.isEmpty(imagePath)) {
                    file = new File(imagePath);
                }
				// A missing file or a failed decode leaves the bitmap null, so no share happens
				// and the listener never gets a result after onStart.
				if (file == null) {
                    LogUtil.logError("ShareSDKEngine", "doInBackground file is null~~~");
                } else if (!file.exists()) {
                    LogUtil.logError("ShareSDKEngine", "doInBackground file is not exists~~~");
                } else {
                    byte[] thumbData = buildThumbData(context, file.getAbsolutePath());
                    LogUtil.logError("ShareSDKEngine", "thumb data size : " + thumbData.length);
                    bitmap = BitmapFactory.decodeByteArray(thumbData, 0, thumbData.length);
                }
			} catch (Exception ex) {
				LogUtil.logException("ShareSDKEngine", ex);
			}
			return bitmap;
		}

		@Override
		protected void onPostExecute(Bitmap bitmap) {
            if (bitmap == null) {
                LogUtil.logError("ShareSDKEngine", "onPostExecute : bitmap is null~~~");
            } else {
                if (wechatParams != null) {
                    wechatParams.setImageData(bitmap);
                    // The path and URL are cleared so the SDK uses the embedded bitmap data.
                    wechatParams.setImagePath(null); // 清除原有路径
                    wechatParams.setImageUrl(null);
                    Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
                    if (wechat != null) {
                        wechat.setPlatformActionListener(platformListener); // 设置分享事件回调
                        wechat.share(wechatParams); // 执行分享
                    }
                } else if (momentsParams != null) {
                    momentsParams.setImageData(bitmap);
                    momentsParams.setImagePath(null);
                    momentsParams.setImageUrl(null);
                    Platform wechatMoment = ShareSDK.getPlatform(WechatMoments.NAME);
                    if (wechatMoment != null) {
                        wechatMoment.setPlatformActionListener(platformListener); // 设置分享事件回调
                        wechatMoment.share(momentsParams); // 执行分享
                    }
                }
            }
		}
	};

	/**
	 * The target width is 120dp, or 90dp for PNG. Bounds are sampled only for files over 32 KB. A
	 * file that cannot be decoded is kept and an exception is thrown.
	 */
	private byte[] buildThumbData(Context context, String path) {
		// Returns null when the file is missing; callers check existence first.
		byte[] thumbData;
		final File imageFile = new File(path);
		if (!imageFile.exists()) {
			thumbData = null;
		} else {
			// The PNG choice comes from the path's MIME type and also sets the smaller target
			// width below.
			final Bitmap.CompressFormat format = "image/png".equals(FileTypeUtils.getMimeType(path)) ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
			int imageWidth = DensityUtil.dpToPx(context, 120);
			if (Bitmap.CompressFormat.PNG == format) {
				imageWidth = DensityUtil.dpToPx(context, 90);
			}
			Bitmap tempBitmap = null;
			BitmapFactory.Options options = new BitmapFactory.Options();

			final long SIZE_THRESHOLD = 32 * 1024;
			// Smaller files are decoded at full size, since the sample size keeps its default of
			// 1.
			if (imageFile.length() > SIZE_THRESHOLD) {
				options.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(path, options);
				options.inSampleSize = calculateInSampleSize(options, imageWidth, imageWidth);
			}

			options.inJustDecodeBounds = false;
			// The same options now carry the sample size, so this decode returns the reduced
			// bitmap.
			tempBitmap = BitmapFactory.decodeFile(path, options);
			if (tempBitmap != null) {
				thumbData = compressToThumb(context, tempBitmap, format);
			} else {
				throw new RuntimeException("checkArgs fail, thumbData is null");
			}
		}
		return thumbData;
	}

	/**
	 * Doubles the sample size until half of each side, divided by it, is within the request, then
	 * adds 2 to the result. Example: a 2000x2000 image with a 300 px request has a half size of
	 * 1000; 1000 and 500 exceed 300, 250 does not, so the loop stops at 4 and 6 is returned.
	 */
	private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth,
											 int reqHeight) {
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;

		int halfHeight = height / 2;
		int halfWidth = width / 2;

		while ((halfWidth / inSampleSize) > reqWidth || (halfHeight / inSampleSize) > reqHeight) {
			inSampleSize *= 2;
		}

		return inSampleSize + 2;
	}

	/**
	 * Throws on a null or recycled bitmap; any other failure is logged and null is returned.
	 */
	private byte[] compressToThumb(Context context, Bitmap thumbBitmap, Bitmap.CompressFormat format) {
		if (thumbBitmap == null) {
			throw new RuntimeException("checkArgs fail, thumbData is null");
		} else if (thumbBitmap.isRecycled()) {
			throw new RuntimeException("checkArgs fail, thumbData is recycled");
		} else {
			byte[] byteArray = null;
			try {
				// 压缩后仍超过上限时，边长每次减少 5dp 重新缩放，最小不低于 30dp
				int itemSize = 120;
				int itemSizeMin = 30;
				int dp = itemSize;
				long LENGTH_PER_KB = 1024;
				long MSG_SIZE_UPPER_LIMIT = 32 * LENGTH_PER_KB;
				// The size is measured at quality 90 before each pass; px is taken before dp
				// drops, so the first pass scales to 120dp and the last to 35dp, at most 18
				// passes.
				while (dp > itemSizeMin && measureCompressedSize(thumbBitmap, format) > MSG_SIZE_UPPER_LIMIT) {
					int px = DensityUtil.dpToPx(context, dp);
					dp -= 5;
					thumbBitmap = scaleBitmap(thumbBitmap, px);
				}

				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				int quality = 100;
				// The final bytes use quality 100, so their size can exceed the quality-90
				// measurement that ended the loop.
				thumbBitmap.compress(format, quality, baos);
				baos.flush();
				baos.close();

				byteArray = baos.toByteArray();
			} catch (Exception e) {
				LogUtil.logException("ShareSDKEngine", e);
			}
			return byteArray;
		}
	}

	/**
	 * Compresses into memory at quality 90 and returns only the byte count; the encoded data is
	 * discarded.
	 */
	private int measureCompressedSize(Bitmap bitmap, Bitmap.CompressFormat format) {
		ByteArrayOutputStream osp = new ByteArrayOutputStream();
		int quality = 90;
		bitmap.compress(format, quality, osp);
		int size = osp.size();
		LogUtil.logError("ShareSDKEngine", "size : " + size);

		try {
			osp.close();
		} catch (Exception e) {
		}

		return size;
	}

	/**
	 * Scales the longer side to px and keeps the picture's proportions.
	 */
	private Bitmap scaleBitmap(Bitmap b, int px) {
		// Example: a 400x200 bitmap with px 300 gives scale 0.75 and 300x150; the lower bound of 1
		// stops a thin side rounding to 0.
		float scale = (float) px / Math.max(b.getWidth(), b.getHeight());
		return Bitmap.createScaledBitmap(b, Math.max(1, Math.round(b.getWidth() * scale)), Math.max(1, Math.round(b.getHeight() * scale)), true);
	}

	/**
	 * 分享成功后请求 ShareAddBbt 接口，结束时回调
	 */
	private void addShareBbt(final AddBbtCallback addBBTCallback) {
		// When the stored stop flag is still valid no request is made and onFinished shows the
		// default success toast.
		if (isShareBbtStopped()) {
			if (addBBTCallback != null) {
				addBBTCallback.onFinished();
			}
		} else {
			ShareAddBbtRequest request = new ShareAddBbtRequest();
			// Success passes the server message on; failure and cancel both end in onFinished so a
			// toast always appears.
			ShareAndConfigApi.shareAddBbt(request, new EmptyResultCallback<ShareAddBbtResponse>() {
				@Override
				public void onSuccess(ShareAddBbtResponse response) {
					super.onSuccess(response);
					if (addBBTCallback != null) {
						addBBTCallback.onFinishedWithMessage(response.message);
					}
					// The day and stop flag are stored per logged-in user and read back by
					// isShareBbtStopped on the next success.
					if (response.data != null) {
						long userid = MyApplication.getInstance().getLoginUserId();
						String day = response.data.day;
						boolean stop = response.data.stop;
						AppPreferences.saveShareAddBbtDay(context, day, userid);
						AppPreferences.saveShareAddBbtStop(context, stop, userid);
					}
				}

				@Override
				public void onFailed(ShareAddBbtResponse response, Exception e) {
					super.onFailed(response, e);
					notifyFinished();
				}

				@Override
				public void onCancel() {
					super.onCancel();
					notifyFinished();
				}

				public void notifyFinished() {
					if (addBBTCallback != null) {
						addBBTCallback.onFinished();
					}
				}
			});
		}
	}


	/**
	 * 已保存的停止标记是否对当天仍然有效
	 */
	private boolean isShareBbtStopped() {
		// The flag counts only when a day is stored and either no server time is saved or the
		// time's first eight characters equal that day; a server time shorter than eight
		// characters also resets it.
		long userid = MyApplication.getInstance().getLoginUserId();
		String day = AppPreferences.getShareAddBbtDay(context, userid);
		boolean stop = AppPreferences.getShareAddBbtStop(context, userid);
		String time = AppPreferences.getShareServerTime(context);
		if (!TextUtils.isEmpty(day)) {
			if (!TextUtils.isEmpty(time) && (time.length() < 8 || !day.equals(time.substring(0, 8)))) {
				stop = false;
			}
		} else {
			stop = false;
		}
		return stop;
	}


	/**
	 * The two endings of addShareBbt: one with the server message, one without.
	 */
	interface AddBbtCallback {
		void onFinishedWithMessage(String message);

		void onFinished();
	}
}
