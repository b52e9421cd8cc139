/*
 * Runs a photo capture through the system camera app and sends the result to a preview screen.
 * initconfiguration must run first. It picks a timestamped JPEG path, saves that path in the
 * "camera2" preferences and builds the intent that invoke launches with request code 117. display
 * compresses the file at photo_path, while fixNewWay reads and clears the path saved in
 * preferences instead. Both show a progress dialog and override ImageUtils.dispose to close it and
 * open PreviewCameraImageActivity.
 */
package com.calrevan.sdk.coreflow.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.Toast;

import com.calrevan.sdk.EkuApplication;
import com.calrevan.sdk.R;
import com.calrevan.sdk.commons.Constants;
import com.calrevan.sdk.entity.DiagnoseInfo;
import com.calrevan.sdk.ui.PreviewCameraImageActivity;
import com.calrevan.sdk.utils.CameraDialog;
import com.calrevan.sdk.utils.ImageUtils;
import com.calrevan.sdk.views.ProgressDialog;

import java.io.File;

public class SystemPhoto {
	String photo_path;
	private Intent intent;
	private int requestCode=117;
	private ImageUtils imageUtils;

	public void initconfiguration() {
		// A millisecond timestamp gives each call a new name, e.g. the temp directory followed by
		// 123456789.jpg.
		photo_path = Constants.APP_RES_ROOTDIR_TEMP+System.currentTimeMillis()+".jpg";
		SharedPreferences.Editor editor = null;
		// If the application instance is null, nothing is saved and intent keeps its old value,
		// which is null on first use.
		if(EkuApplication.getInstance() != null){
			// The path is stored so fixNewWay can find it without this object's field; commit
			// writes synchronously.
			editor = EkuApplication.getInstance().getSharedPreferences("camera2",Context.MODE_MULTI_PROCESS+Context.MODE_PRIVATE).edit();
			editor.putString("photo_path", photo_path);
			editor.commit();
			
			intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			File mediaFile = new File(photo_path.toString());
			if (!mediaFile.exists()) {
				// The camera app writes into this file, so its directory must exist first; the
				// file itself is not created.
				mediaFile.getParentFile().mkdirs();
			}
			Uri uri = Uri.fromFile(mediaFile);
			// EXTRA_OUTPUT asks the camera app to save the full image at this file URI.
			intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		}
	}

	public void invoke(Activity activity) {
		try {
			// The result comes back under getRequestCode(), which is 117.
			activity.startActivityForResult(intent, requestCode);
		} catch (Exception e) {
			Toast.makeText(activity, "拍照失败", Toast.LENGTH_SHORT).show();
		}
	}

	public String getPath() {
		return photo_path;
	}

	public void display(final Activity activity,final DiagnoseInfo info) {
		try {
		    final ProgressDialog progressDialog = new ProgressDialog(activity, R.style.custom_progress_dlg);
	        progressDialog.show();
			imageUtils = new ImageUtils(){

				@Override
				public void dispose() {
				    progressDialog.dismiss();
					Intent intent = new Intent(activity, PreviewCameraImageActivity.class);
					intent.putExtra("filepath", photo_path);
					intent.putExtra("imgDes", 0);
					intent.putExtra("diagnoseInfo",info);
					activity.startActivity(intent);
				}

			};
			imageUtils.compressImg(photo_path,activity,0,100);
		} catch (Exception e) {
			Toast.makeText(activity, "拍照失败", Toast.LENGTH_SHORT).show();
		}
	}
	
	
	/**读取保存的拍照路径，压缩后用应用上下文跳转预览页面**/
	public void fixNewWay(final Activity activity,final DiagnoseInfo info,final CameraDialog dialog,int width,int height){
		try{
			// The stored path is read and then blanked, so a second call gets an empty string.
			SharedPreferences prefs = EkuApplication.mContext.getSharedPreferences("camera2",Context.MODE_MULTI_PROCESS+Context.MODE_PRIVATE);  
		    final String savedPath = prefs.getString("photo_path", "");  
		    SharedPreferences.Editor editor =prefs.edit();
		    editor.putString("photo_path", "");
		    editor.commit();
		    final ProgressDialog dialogprogress = new ProgressDialog(activity, R.style.custom_progress_dlg);
		    dialogprogress.show();
		    imageUtils = new ImageUtils(){

				@Override
				public void dispose() {
					dialogprogress.dismiss();
					// Starting from the application context requires FLAG_ACTIVITY_NEW_TASK; the
					// caller activity is finished afterwards.
					Intent intent = new Intent(EkuApplication.mContext, PreviewCameraImageActivity.class);
					intent.putExtra("filepath", savedPath);
					intent.putExtra("imgDes", 0);
					intent.putExtra("diagnoseInfo",info);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					EkuApplication.mContext.startActivity(intent);
					if(activity != null){
						activity.finish();
					}
				}

			};
		    imageUtils.compressImg(savedPath,0,100,width,height);
		}catch (Exception e) {
			e.printStackTrace();
			if(dialog != null){
				dialog.closeDialog();
			}
			Toast.makeText(EkuApplication.mContext, "拍照失败", Toast.LENGTH_SHORT).show();
		}
	}
	
	public String getFilePath() {
		return photo_path;
	}

	public int getRequestCode() {
		return requestCode;
	}

	/**
	 * Changes the path used by display and getPath, but not the saved path that fixNewWay reads.
	 */
	public void setPath(String path) {
		photo_path = path;
	}
}
