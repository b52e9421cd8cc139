/*
 * Helpers for getting photos into the app. They launch the camera into a timestamped file on
 * external storage, turn a picker's result intent into compressed copies in the app's files
 * directory, optionally zip those copies, and query the media store for JPEG and PNG images
 * grouped by folder name. Picker results are told apart by request code: 10010 carries a list of
 * paths and 10011 carries one path. Only a RESULT_OK result yields files. Photo is the parcelable
 * record that the gallery query produces.
 */
package com.prinodor.mmbang.antenatal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.BitmapUtils;
import unnamed.BitmapWriter;
import unnamed.DeviceInfo;
import unnamed.Logger;
import unnamed.ScreenUtil;
import unnamed.ToastUtils;
import unnamed.ZipUtils;

public class PickPhotoUtil {

	/**
	 * This value is read once, when the class loads.
	 */
	public static final String externalDir = Environment
			.getExternalStorageDirectory().getAbsolutePath();

	/**
	 * The zip is named after the current time in milliseconds. When zipping throws, the partial
	 * file is deleted but the same File object is still returned, so exists() tells the caller
	 * whether zipping worked.
	 */
	public static File compressAndZip(Context context, int requestCode,
			int resultCode, Intent data) {
		Logger.logDebug("Morgan", "onActivityResult");
		List<File> images = resolveImages(context, requestCode,
				resultCode, data);

		File zipFile = new File(context.getFilesDir(), System.currentTimeMillis()
				+ ".zip");

		try {
			if (!zipFile.exists()) {
				zipFile.createNewFile();
			}
			ZipUtils.zipFiles(images, zipFile);
		} catch (Exception e) {
			e.printStackTrace();
			if (zipFile != null && zipFile.exists()) {
				zipFile.delete();
			}
		}

		return zipFile;
	}

	/**
	 * Each source that fails to compress adds nothing to the list and posts one failure toast
	 * through the main looper, so this may be called off the UI thread. Any other request code, or
	 * a result code other than RESULT_OK, returns an empty list.
	 */
	public static List<File> resolveImagesAtQuality(Context context, int requestCode, int resultCode, Intent data, int quality) {
		List<File> files = new ArrayList<File>();
		if (Activity.RESULT_OK == resultCode) {
			if (10010 == requestCode) {
				List<String> images = (List<String>) data
						.getSerializableExtra("images");
				// 多张图片
				for (String imgPath : images) {
					File file = compressImage(context, new File(imgPath), quality);
					if (file != null) {
						files.add(file);
					} else {
						new Handler(context.getMainLooper()).post(new Runnable() {
							@Override
							public void run() {
								ToastUtils.showToast(context, "图片加载失败！");
							}
						});
					}
				}
			} else if (requestCode == 10011) {
				// 单张图片
				String path = data
						.getStringExtra("images");
				File file = null;
				// An empty or missing path skips compression and is reported as a failure.
				if (!TextUtils.isEmpty(path)) {
					file = compressImage(context, new File(path), quality);
				}
				if (file != null) {
					files.add(file);
				} else {
					new Handler(context.getMainLooper()).post(new Runnable() {
						@Override
						public void run() {
							ToastUtils.showToast(context, "图片加载失败！");
						}
					});
				}
			}
		}
		
		return files;
	}
	
	public static List<File> resolveImages(Context context, int requestCode,
			int resultCode, Intent data) {
		return resolveImagesAtQuality(context, requestCode, resultCode, data, 80);
	}

	/**
	 * Returns null without launching anything when no SD card is mounted. Otherwise an empty file
	 * is created first and passed as EXTRA_OUTPUT, so the caller must keep the returned File to
	 * find the picture when the result comes back. A failed createNewFile is only logged, and the
	 * camera is still launched.
	 */
	public static File captureToCameraDir(Activity ctx, int requestCode) {
		File file = null;
		if (!DeviceInfo.isSdCardMounted()) {
			return file;
		}
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		long stamp = System.currentTimeMillis();
		file = new File(externalDir + "/DCIM/Camera", stamp + ".jpg");

		if (!file.exists()) {
			file.getParentFile().mkdirs();
			try {
				file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
		ctx.startActivityForResult(intent, requestCode);
		return file;
	}

	/**
	 * Works the same as captureToCameraDir, but the file goes under the mmbang folder of external
	 * storage.
	 */
	public static File captureToMmbangDir(Activity ctx, int requestCode) {
		File file = null;
		if (!DeviceInfo.isSdCardMounted()) {
			return file;
		}
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		long stamp = System.currentTimeMillis();
		file = new File(externalDir + "/mmbang/", stamp + ".jpg");

		if (!file.exists()) {
			file.getParentFile().mkdirs();
			try {
				file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
		ctx.startActivityForResult(intent, requestCode);
		return file;
	}

	/**
	 * Decodes the source scaled against the screen width and height, then saves it under the
	 * source's file name in the app's files directory. Two sources with the same name therefore
	 * overwrite one another. A file is returned whenever decoding succeeds; the outcome of
	 * saveBitmap is not checked here.
	 */
	private static File compressImage(Context context, File srcFile, int quality) {

		File file = null;

		int width = ScreenUtil.getScreenWidth(context);
		int height = ScreenUtil.getScreenHeight(context);

		String srcPath = srcFile.getAbsolutePath();
		Bitmap compressedBitmap = BitmapUtils.decodeScaledBitmap(null, srcPath, width,
				height);

		if (compressedBitmap != null) {
			file = new File(context.getFilesDir(), srcFile.getName());
			BitmapWriter.saveBitmap(compressedBitmap, file.getAbsolutePath(), quality);
		}

		return file;
	}

	public static class Photo implements Parcelable {
		public String fileName;

		public long lastModified;

		public String path;

		@Override
		public String toString() {
			String nameEntry = fileName + ",";

			String pathEntry = "path=" + path;

			String lastModifyEntry = "lastModify=" + lastModified;
			return "[name=" + nameEntry + "," + pathEntry + ","
					+ lastModifyEntry + "]";
		}

		/**
		 * Two photos are equal when their path and lastModified match; fileName is not compared.
		 */
		@Override
		public boolean equals(Object o) {
			if (o instanceof Photo) {
				Photo p = (Photo) o;
				if (path.equals(p.path)) {
					if (lastModified == p.lastModified) {
						return true;
					}
				}
			}
			return false;
		}

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			// The write order (fileName, path, lastModified) must match the read order in
			// createFromParcel.
			dest.writeString(fileName);
			dest.writeString(path);
			dest.writeLong(lastModified);
		}

		public static final Parcelable.Creator<Photo> CREATOR = new Parcelable.Creator<PickPhotoUtil.Photo>() {

			@Override
			public Photo createFromParcel(Parcel source) {
				Photo p = new Photo();
				p.fileName = source.readString();
				p.path = source.readString();
				p.lastModified = source.readLong();
				return p;
			}

			@Override
			public Photo[] newArray(int size) {
				return new Photo[size];
			}

		};
	}

	/*
	 * 相册快读查询
	 */
	public static Map<String, List<Photo>> queryGallery(Context context) {
		Map<String, List<Photo>> maps = new HashMap<String, List<Photo>>();
		String[] PHOTO_PROJECTION = new String[] { MediaStore.Images.Media._ID,
				MediaStore.Images.Media.DATA, MediaStore.Images.Media.DATE_MODIFIED };
		Cursor cursor = null;
		try {
			// Results come newest first by DATE_MODIFIED, so each folder's list keeps that order.
			// If the query throws, the cursor stays null and an empty map is returned.
			cursor = context.getContentResolver().query(
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI, PHOTO_PROJECTION,
					MediaStore.MediaColumns.MIME_TYPE + "=? or "
							+ MediaStore.MediaColumns.MIME_TYPE + "=?",
					new String[] { "image/jpeg", "image/png" },
					MediaStore.Images.Media.DATE_MODIFIED + " DESC");
		} catch (Exception e) {
			e.printStackTrace();
		}

		while (cursor != null && cursor.moveToNext()) {
			String path = cursor.getString(cursor
					.getColumnIndex(MediaStore.Images.ImageColumns.DATA));
			if (path == null) {
				// 数据为空跳过
				continue;
			}

			long lastModify = cursor
					.getLong(cursor
							.getColumnIndex(MediaStore.Images.ImageColumns.DATE_MODIFIED));
			Photo p = new Photo();
			p.path = path;
			p.lastModified = lastModify;
			int index = path.lastIndexOf("/");
			// Paths with no slash are left out of the map.
			if (index != -1) {
				// 取文件名
				String name = path.substring(index + 1);
				p.fileName = name;
				// For /sdcard/DCIM/Camera/a.jpg, index points at the slash before a.jpg. The
				// search then runs over /sdcard/DCIM/Camer and finds the slash before Camera, so
				// groupName is Camera.
				int groupIndex = path.substring(0, index - 1).lastIndexOf("/");
				// 文件夹名
				String groupName = path.substring(groupIndex + 1, index);
				// 根据文件夹名分组
				List<Photo> photos = maps.get(groupName);
				if (photos == null) {
					photos = new ArrayList<Photo>();
				}
				photos.add(p);
				maps.put(groupName, photos);
			}
		}
		if (cursor != null) {
			cursor.close();
		}
		return maps;
	}

}
