/*
 * Acts as a host with no visible content of its own for picking a photo. On create it starts
 * CameraPhotoTask on a worker thread, shows CameraDialog's chooser and records its process id.
 * onActivityResult then routes each result by request code: camera and gallery picks go to a crop
 * screen, and a crop result is saved and opened in PreviewCameraImageActivity. A gallery Uri under
 * code 105 is resolved to a file path through the media store, copied to photoPath and compressed.
 */
package com.calrevan.sdk.ui;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.widget.Toast;

import com.calrevan.sdk.EkuApplication;
import com.calrevan.sdk.R;
import com.calrevan.sdk.commons.Constants;
import com.calrevan.sdk.entity.DiagnoseInfo;
import com.calrevan.sdk.utils.CameraDialog;
import com.calrevan.sdk.utils.FileUtils;
import com.calrevan.sdk.utils.StringUtils;
import com.calrevan.sdk.utils.SystemGalleryUtils;
import com.calrevan.sdk.utils.ThreadUtil;
import com.calrevan.sdk.views.ProgressDialog;

import java.io.File;
import java.util.List;

/**
 * 选择图片的显示界面
 */
public class TransparentTakingPhotoActivity extends EkuActivity {

	DiagnoseInfo diagnoseInfo;
	private CameraDialog cameraDialog;
	/**
	 * Fixed when the instance is created, so each activity instance gets its own temporary file
	 * named after the current time in milliseconds.
	 */
	final String photoPath = Constants.APP_RES_ROOTDIR_TEMP
			+ System.currentTimeMillis() + ".jpg";
	private int photoWidth;
	// 最大高度
	private int photoHeight;
	private String selectedPath;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CameraPhotoTask task = new CameraPhotoTask(this);
		ThreadUtil.execute(task);
		diagnoseInfo = new DiagnoseInfo();
		cameraDialog = new CameraDialog();
		cameraDialog.showChooseDialog(TransparentTakingPhotoActivity.this);
		Intent photoIntent = this.getIntent();
		// Both default to 0 when the extras are absent. They are passed to fixNewWay as the photo
		// size.
		photoWidth = photoIntent.getIntExtra("width", 0);
		photoHeight = photoIntent.getIntExtra("height", 0);
		// MODE_MULTI_PROCESS lets other processes reading "camera2" see the stored pid. commit
		// writes the value synchronously before onCreate returns.
		SharedPreferences sharePre = getSharedPreferences("camera2",
				MODE_MULTI_PROCESS);
		SharedPreferences.Editor editor = sharePre.edit();
		editor.putInt("pID", android.os.Process.myPid());
		editor.commit();
	}

	/**
	 * Kills every running background process whose name lacks "com.calrevan.client".
	 */
	public static void killOtherProcesses(final Context context) {
		final ActivityManager activityManager = (ActivityManager) context
				.getSystemService(ACTIVITY_SERVICE);
		final List<RunningAppProcessInfo> procInfos = activityManager
				.getRunningAppProcesses();
		for (final RunningAppProcessInfo runningAppProcessInfo : procInfos) {
			final String procName = runningAppProcessInfo.processName;
			// This is a substring test, so any process whose name contains the string, for example
			// one with a ":remote" suffix, is skipped.
			if (procName.contains("com.calrevan.client")) {
				continue;
			}
			activityManager.killBackgroundProcesses(procName);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result other than RESULT_OK, including a cancelled chooser, closes this activity.
		if (resultCode != RESULT_OK) {
			finish();
		} else if (resultCode == RESULT_OK) {
			// This test is made separately from the switch below. A request code that equals the
			// system photo code and also one of the cases runs both paths.
			if (requestCode == cameraDialog.getSystemPhoto().getRequestCode()) {
				cameraDialog.getSystemPhoto().fixNewWay(this, diagnoseInfo,
						cameraDialog, photoWidth, photoHeight);
			}
			switch (requestCode) {
			// Codes 100 and 101 both send the returned Uri to the crop screen under code 102.
			case 100:
				Intent captureCutIntent = SystemGalleryUtils
						.getCropImageIntent(data.getData());
				startActivityForResult(captureCutIntent, 102);
				break;
			case 101:
				Intent photoCutIntent = SystemGalleryUtils
						.getCropImageIntent(data.getData());
				startActivityForResult(photoCutIntent, 102);
				break;
			case 102:
				// The crop screen returns the bitmap in the "data" extra. It is written under
				// APP_ROOT_DIR with the dialog's filename, and the preview opens only if that file
				// now exists.
				Bundle extras = data.getExtras();
				if (extras != null) {
					Bitmap bitmap = (Bitmap) extras.getParcelable("data");
					String fileName = cameraDialog.getFilename();
					FileUtils.bitmapToFile(Constants.APP_ROOT_DIR, fileName,
							bitmap);
					File tempFile = new File(Constants.APP_ROOT_DIR, fileName);
					if (tempFile.exists()) {
						final Intent intent = new Intent(
								TransparentTakingPhotoActivity.this,
								PreviewCameraImageActivity.class);
						intent.putExtra("filepath", Constants.APP_ROOT_DIR
								+ cameraDialog.getFilename());
						intent.putExtra("imgDes", 0);
						intent.putExtra("diagnoseInfo", diagnoseInfo);
						startActivity(intent);
					}
				}
				break;
			case 105: {
				Uri uri = data.getData();
				if (uri != null) {
					String galleryPath = null;
					// 4.4及以上系统的document类型Uri，需解析出id后到媒体库查询
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
							&& "com.android.providers.media.documents"
									.equals(uri.getAuthority())) {
						// A document id such as "image:42" splits on ":" to give "42", which is
						// then matched against the media _ID column.
						String id = uri.getLastPathSegment().split(":")[1];// 解析出数字格式的id
						String selection = MediaStore.Images.Media._ID
								+ "=" + id;
						String[] projection = { MediaStore.Images.Media.DATA };
						Uri selectedUri;
						final String state = Environment
								.getExternalStorageState();
						// The internal image store is queried when external storage is not
						// mounted; otherwise the external store is used.
						if (!state
								.equalsIgnoreCase(Environment.MEDIA_MOUNTED)) {
							selectedUri = MediaStore.Images.Media.INTERNAL_CONTENT_URI;
						} else {
							selectedUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
						}
						Cursor cursor = getContentResolver().query(
								selectedUri, projection, selection,
								null, null);
						// Only the first matching row is read.
						if (cursor != null && cursor.moveToFirst()) {
							int columnIndex = cursor
									.getColumnIndex(projection[0]);
							galleryPath = cursor.getString(columnIndex);
						}
						if (cursor != null && !cursor.isClosed()) {
							cursor.close();
						}
					} else {
						Cursor cursor = getContentResolver().query(uri,
								null, null, null, null);
						if (cursor != null && cursor.moveToFirst()) {
							int column_index = cursor
									.getColumnIndex(MediaStore.Images.Media.DATA);
							// getColumnIndex returns -1 when the column is missing, so the path
							// stays null in that case.
							if (column_index >= 0) {
								galleryPath = cursor.getString(column_index);
							}
						}
						if (cursor != null && !cursor.isClosed()) {
							cursor.close();
						}
					}
					selectedPath = galleryPath;
					// When no path was resolved nothing further happens here, and the activity
					// stays open.
					if (!StringUtils.isEmpty(selectedPath)) {
						final ProgressDialog progressDialog = new ProgressDialog(
								TransparentTakingPhotoActivity.this,
								R.style.custom_progress_dlg);
						progressDialog.show();
						File file = new File(selectedPath);
						File photoFile = new File(this.photoPath);
						// The compression works on the copy at photoPath, so the gallery file
						// itself is not passed to it. The progress dialog is handed to the
						// callback.
						FileUtils.copyFile(file, photoFile);
						if (photoFile.exists()) {
							// 压缩复制到临时目录的图片
							ImageCompressCallback compressCallback = new ImageCompressCallback(
									this, progressDialog);
							compressCallback.compressImg(this.photoPath, this,
									0, 100);
						} else {
							// If the copy failed, the dialog is closed and the activity finished.
							// The toast uses the application context because this activity is
							// finishing.
							progressDialog.dismiss();
							finish();
							Toast.makeText(EkuApplication.mContext,
									"读取相册图片失败", Toast.LENGTH_SHORT).show();
						}
					}
				}
				break;
			}
			default:
				break;
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}
}
