/*
 * SurfaceView that holds an android.hardware.Camera preview and takes one picture through itself
 * as the JPEG callback. setOptions must run first: it registers the surface callback and picks the
 * display orientation from the screen rotation. surfaceCreated then opens camera 0, applies the
 * largest preview size and the flash mode, and starts the preview; surfaceDestroyed and
 * onPictureTaken release the camera. The camera field and the takingPicture and photoTaken flags
 * are shared by these callbacks, and after a photo camera stays null until startPreview reopens
 * it.
 */
package com.calrevan.sdk.views;

import android.app.Activity;
import android.content.Context;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Toast;

import com.calrevan.sdk.utils.EkuClientLog;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

public class CameraView extends SurfaceView implements Camera.PictureCallback,
		SurfaceHolder.Callback {
	Camera camera;
	private SurfaceHolder holder;
	private TimerTask focusTask;
	private Timer timer;
	private int cameraCount = 0;
	/**
	 * 0 means the camera opened at index 0 and 1 the one at cameraCount - 1; switchCamera toggles
	 * between them.
	 */
	private int cameraId = 0;
	// 闪光灯模式：1 自动，2 打开，3 关闭
	int flashMode = 1;
	/**
	 * Makes takePicture drop repeat calls until onPictureTaken or startCamera clears it.
	 */
	private boolean takingPicture = false;
	private boolean photoTaken = false;
	private Context context;
	private DisplayMetrics metrics;
	private TakeProcessListener takeProcessListener;
	private int orientation;

	public CameraView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public CameraView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public CameraView(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {
		this.setOnTouchListener(new TouchFocusListener(this));
		this.context = context;
		timer = new Timer();
	}

	public final boolean isPhotoTaken() {
		return photoTaken;
	}

	@SuppressWarnings("deprecation")
	public void setOptions(Activity activity) {
		orientation = 0;
		metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		holder = this.getHolder();
		holder.setKeepScreenOn(true);
		holder.addCallback(this);
		// Maps screen rotation to preview rotation, for example ROTATION_0 gives 90 and
		// ROTATION_90 gives 0; startCamera and switchCamera pass the value to
		// setDisplayOrientation.
		switch (activity.getWindowManager().getDefaultDisplay().getRotation()) {
		case Surface.ROTATION_0:
			orientation = 90;
			break;
		case Surface.ROTATION_180:
			orientation = 270;
			break;
		case Surface.ROTATION_270:
			orientation = 180;
			break;
		case Surface.ROTATION_90:
			orientation = 0;
			break;
		}
		// Every setOptions call resets the flash to auto, so a mode chosen earlier is lost.
		flashMode = 1;
	}

	public final int getOrientation() {
		return orientation;
	}

	public void setParameters(int flashMode) {
		// The mode is stored even with no camera open, so startCamera and switchCamera apply it
		// later.
		this.flashMode = flashMode;
		if (camera != null) {
			Camera.Parameters params = camera.getParameters();
			try {
				int biggestW = 0;
				int biggestH = 0;
				for (Camera.Size size : params.getSupportedPreviewSizes()) {
					// Picks the largest area, e.g. 1920x1080 (2073600) over 1280x960 (1228800),
					// and uses it for both preview and picture.
					if (size.width * size.height > biggestW * biggestH) {
						biggestW = size.width;
						biggestH = size.height;
					}
				}

				if (biggestW != 0 && biggestH != 0) {
					params.setPreviewSize(biggestW, biggestH);
					params.setPictureSize(biggestW, biggestH);
				}
			} catch (Exception e) {
				EkuClientLog.e("take photo", "相机设置camera预览参数失败");
			}
			//再对闪光灯进行设置
			try {
				// Both the size and the flash mode reach the camera only through the setParameters
				// call below, so if it throws neither is applied; values other than 1 to 3 leave
				// the flash unchanged.
				switch (this.flashMode) {
				case 1:
					params.setFlashMode(Camera.Parameters.FLASH_MODE_AUTO);// 自动闪光
					break;
				case 2:
					params.setFlashMode(Camera.Parameters.FLASH_MODE_ON);
					break;
				case 3:
					params.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
					break;
				}
				camera.setParameters(params);
			} catch (Exception ex) {

			}
		}

	}

	public final void setTakeProcessListener(TakeProcessListener listener) {
		this.takeProcessListener = listener;
	}

	private void startCamera() {
		// Clears the capture flags and always reopens index 0, so an earlier switch to the other
		// camera is undone; cameraCount is first read here, so switchCamera before the surface
		// exists sees 0 and shows the toast.
		takingPicture = false;
		photoTaken = false;
		cameraId = 0;
		try {
			cameraCount = Camera.getNumberOfCameras();
			camera = Camera.open(cameraId);
			setParameters(flashMode);
		} catch (Exception e) {
			EkuClientLog.d("take photo", e.toString());
		}
		// If opening failed, camera is null here and the resulting exception is caught and logged.
		try {
			camera.setDisplayOrientation(orientation);
			camera.startPreview();
			camera.setPreviewDisplay(holder);
		} catch (Exception e) {
			e.printStackTrace();
			EkuClientLog.d("take photo", e.toString());
		}
	}

	public final void switchCamera() {
		// The current camera is released before the other is opened, since Camera.open fails while
		// another client holds the device; with 3 cameras the switch alternates between indexes 0
		// and 2.
		if (cameraCount > 1) {
			if (camera != null) {
				camera.stopPreview();
				camera.release();
				camera = null;
			}
			if (cameraId == 1) {
				cameraId = 0;
				camera = Camera.open();
				setParameters(flashMode);
				try {
					camera.setPreviewDisplay(holder);
				} catch (IOException e) {
					e.printStackTrace();
				}
				camera.setDisplayOrientation(orientation);
				camera.startPreview();
			} else if (cameraId == 0) {
				cameraId = 1;
				camera = Camera.open(cameraCount - 1);
				setParameters(flashMode);
				try {
					camera.setPreviewDisplay(holder);
				} catch (IOException e) {
					e.printStackTrace();
				}
				camera.setDisplayOrientation(orientation);
				camera.startPreview();
			}
		} else {
			Toast.makeText(context, "您的手机没有前置的摄像头，不能切换摄像头",
					Toast.LENGTH_SHORT).show();
		}

	}

	public final void startPreview() {
		startCamera();
	}

	public final void autoFocus() {
		try {
			camera.autoFocus(new AutoFocusListener(this));
		} catch (Exception e) {
			EkuClientLog.e("take photo", "自动对焦失败");
		}
	}

	public final void takePicture() {
		// A call made while a capture is pending is ignored; the result arrives in onPictureTaken.
		if (!takingPicture) {
			takingPicture = true;
			camera.takePicture(null, null, this);
		}
	}

	/**
	 * Consumes every touch so nothing passes to views behind; the listener set in init sees each
	 * event before this method.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return true;
	}

	@Override
	public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
		// Each surface change cancels any pending focus task and schedules a fresh one 200 ms
		// later, so quick changes leave only the last one.
		if (focusTask != null) {
			focusTask.cancel();
		}
		focusTask = new FocusTimerTask(this);
		if (timer != null) {
			timer.schedule(focusTask, 200);
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder surfaceHolder) {
		startCamera();
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
		// Failures are swallowed, for example when onPictureTaken has already released the camera
		// and camera is null.
		try {
			if (focusTask != null) {
				focusTask.cancel();
			}
			focusTask = null;
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		} catch (Exception e) {

		}

	}

	@Override
	public void onPictureTaken(byte[] data, Camera camera) {
		EkuClientLog.d("take photo", "photo taken successfully");
		// The camera is released straight after the capture, so a further shot needs startPreview;
		// the listener then receives the image bytes.
		photoTaken = true;
		takingPicture = false;
		if (focusTask != null) {
			focusTask.cancel();
		}
		focusTask = null;
		this.camera.setPreviewCallback(null);
		this.camera.stopPreview();
		this.camera.release();
		this.camera = null;
		if (takeProcessListener != null) {
			takeProcessListener.onPhotoTaken(data);
		} else {
			EkuClientLog.d("take photo", "TakeProcessListener is null");
		}
	}

	public final int getCameraId() {
		return this.cameraId;
	}
}
