/*
 * Previews a just-taken photo from a file path and lets the user tag it with a category and attach
 * an optional voice note before sending. Holding the voice button records through RecordManager,
 * which reports to a RecordHandler bound to this activity. A 60-tick timer stops long recordings.
 * A finished recording goes through showAudioMessage, which starts BuildAudioMessageTask with this
 * activity and the entry. On finish, the photo is renamed by FileUtils.renameToMD5 and serialized
 * as either the audio message or the plain image message into the "order" prefs under "msg".
 * Control then moves to the activity class whose name is stored there, and this screen and two
 * earlier ones are closed.
 */
package com.calrevan.sdk.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calrevan.sdk.R;
import com.calrevan.sdk.commons.Constants;
import com.calrevan.sdk.coreflow.message.BaseMessage;
import com.calrevan.sdk.coreflow.message.ImageAudioMessage;
import com.calrevan.sdk.coreflow.message.ImageMessage;
import com.calrevan.sdk.entity.AudioEntity;
import com.calrevan.sdk.entity.DiagnoseInfo;
import com.calrevan.sdk.speex.recoder.AudioRecorder;
import com.calrevan.sdk.speex.recoder.RecordManager;
import com.calrevan.sdk.utils.DateUtil;
import com.calrevan.sdk.utils.FileUtils;
import com.calrevan.sdk.utils.Rms;
import com.calrevan.sdk.views.ProgressDialog;
import com.calrevan.sdk.views.VoiceRecordDialog;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

import com.google.gson.Gson;
import unnamed.ImageLoaderHelper;
import unnamed.ImageOptions;
import unnamed.ImageOptionsBuilder;

/**
 * 拍照后的预览界面
 */
public class PreviewCameraImageActivity extends EkuActivity implements View.OnClickListener,
	View.OnTouchListener{

	/**返回BTN*/
	private Button backButton;
	/**拍照完成BTN*/
	Button finishButton;
	/**语音BTN*/
	private ImageButton voiceButton;
	/**预览图片*/
	private ImageView previewImage;
	/**文件路径*/
	private String filePath;
	/**图片描述*/
	private int imageDesc;

	
	/**语音录制对话框*/
	VoiceRecordDialog recordDialog;
	/**录音管理对象*/
	private RecordManager recorderManager;
	/**录音文件删除VIEW*/
	private TextView deleteAudioView;
	/**语音信息VIEW*/
	RelativeLayout audioLayout,audioMsgLayout;
	
	/**定时器*/
	TimerTask timerTask;
	/**
	 * Recreated on every press of the voice button and cancelled when the press ends or the
	 * activity is destroyed.
	 */
	Timer timer;
	/**
	 * Set only by ACTION_MOVE. When true on release, stopRecord is called only if recording is
	 * still active; when false, it is called unconditionally.
	 */
	boolean cancelRecord = false;

	/**录音时间*/
	TextView audioTimeText;
	/**语音播放图标*/
	private ImageView voiceIcon;
	/**语音消息*/
	private BaseMessage audioMessage;
	/**图片消息*/
	private BaseMessage imageMessage;
	/**语音播放动画*/
	AnimationDrawable voiceAnimation;
	/**语音播放记录器*/
	private AudioRecorder speexRecorder;
	/**进度对话框*/
	private ProgressDialog progressDialog;
	/**用于存储当前文件*/
	private File imageFile = null;
	/**临时图片文件*/
	private File tempImageFile = null;
	/**图片配置*/
	private ImageOptions displayOptions;
	private RadioButton bodyPartButton,laboratoryButton,medicationButton,hospitalButton,
	otherButton;


	/**
	 * Serializes whichever message is sent into the JSON string stored under "msg".
	 */
	private Gson messageBuilder;

	/**
	 * Preferences named "order": "componentName" is read to pick the next screen and "msg"
	 * receives the serialized message.
	 */
	private Rms prefs;

	/**
	 * Reset to false at each press; showAudioMessage shows a recording only while this is true.
	 */
	boolean audioRecorded = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.preview_camera_image_activity);
		backButton = (Button) findViewById(R.id.btn_camera_preview_back);
		finishButton = (Button) findViewById(R.id.btn_camera_preview_finish);
		voiceButton = (ImageButton) findViewById(R.id.ib_camera_preview_voice);
		finishButton.setVisibility(View.VISIBLE);
		previewImage = (ImageView) findViewById(R.id.iv_preview_image_bg);
		audioMsgLayout = (RelativeLayout)findViewById(R.id.rl_audio_msg);
		deleteAudioView  = (TextView) findViewById(R.id.iv_camera_order_msg_delete);
		audioLayout = (RelativeLayout) findViewById(R.id.rl_camera_order_msg_audio);

		audioTimeText = (TextView)findViewById(R.id.tv_camera_order_msg_audio_time);
		voiceIcon = (ImageView)findViewById(R.id.iv_camera_order_msg_voice_icon);

		// Frame 2 serves as the idle voice icon; the play branch of onClick resets to the same
		// frame when a previous animation is stopped.
		AnimationDrawable animDrawable =  (AnimationDrawable)voiceIcon.getBackground();
		animDrawable.selectDrawable(2);
		audioMsgLayout.setVisibility(View.INVISIBLE);

		backButton.setOnClickListener(this);
		finishButton.setOnClickListener(this);
		voiceButton.setOnTouchListener(this);
		deleteAudioView.setOnClickListener(this);
		audioLayout.setOnClickListener(this);

		bodyPartButton = (RadioButton) findViewById(R.id.ib_take_img_bodypart);
		laboratoryButton = (RadioButton) findViewById(R.id.ib_take_img_laboratory);
		medicationButton = (RadioButton) findViewById(R.id.ib_take_img_medication);
		hospitalButton = (RadioButton) findViewById(R.id.ib_take_img_hospital);
		otherButton = (RadioButton) findViewById(R.id.ib_take_img_other);
		
		bodyPartButton.setOnClickListener(this);
		hospitalButton.setOnClickListener(this);
		laboratoryButton.setOnClickListener(this);
		medicationButton.setOnClickListener(this);
		otherButton.setOnClickListener(this);


		messageBuilder = new Gson();
		prefs = new Rms(this, "order");
		//图片配置信息
		displayOptions = new ImageOptionsBuilder().imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).cacheOnDisk(true).cacheInMemory(true)
				.resetViewBeforeLoading(false).considerExifParams(true).build();



		filePath = getIntent().getStringExtra("filepath");
		// Category code of the photo, 0 if absent. The category radio buttons in onClick overwrite
		// it with 0 to 4.
		imageDesc = getIntent().getIntExtra("imgDes",0);
		diagnoseInfo = (DiagnoseInfo)getIntent().getSerializableExtra("diagnoseInfo");
		ImageLoaderHelper.getInstance().displayImage("file://" + filePath, previewImage, displayOptions);


	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		View v = this.getWindow().getDecorView();
		WindowManager.LayoutParams attrs = (WindowManager.LayoutParams) v.getLayoutParams();
		// Pins the window to the bottom centre and stretches it to fill both dimensions, applied
		// through updateViewLayout once the decor view is attached.
		attrs.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
		attrs.x = 1;
		attrs.y = 1;
		attrs.width = WindowManager.LayoutParams.FILL_PARENT;// 宽fill_parent，铺满全屏就可以了
		attrs.height = WindowManager.LayoutParams.FILL_PARENT; // 高fill_parent，铺满全屏就可以了

		this.getWindowManager().updateViewLayout(v, attrs);
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();

	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases everything the recording and playback paths may have started, so no timer,
		// recorder or dialog outlives the activity.
		if (speexRecorder != null) {
			if(speexRecorder.isPlaying())
				speexRecorder.stop();
		}
		if (timer != null) {
			timer.cancel();
		}
		if (recorderManager != null) {
			recorderManager.cancel();
		}
		if (recordDialog != null) {
			recordDialog.dismiss();
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		int id = v.getId();
		// Back deletes the two image files if set and present, then closes the screen without
		// saving a message.
		if (id == R.id.btn_camera_preview_back) {
			//删除临时图片文件
			if(tempImageFile!=null&&tempImageFile.exists()){
				tempImageFile.delete();
			}
			if(imageFile!=null&&imageFile.exists()){
				imageFile.delete();
			}

			finish();
		} else if (id == R.id.btn_camera_preview_finish) {
			// The dialog is created and shown only on the first finish click; later clicks reuse
			// it without calling show again.
			if (progressDialog == null) {
				progressDialog = new ProgressDialog(PreviewCameraImageActivity.this);
				progressDialog.show();
			}

			if (imageMessage == null) {
				imageMessage = new ImageMessage();
			}
			imageMessage.setMsgType(BaseMessage.MSG_IMAGE);
			imageMessage.setCreateTime(DateUtil.getCurrTimeMillis());
			imageMessage.setUserType(BaseMessage.MessageStatusUserSend);
			Log.i("appDebug", "========"+renamedPath);

			// Without a diagnosis id above 0, the rename uses 0 as its id; the message string is
			// passed for the case where the source file is missing.
			if(diagnoseInfo!=null&&diagnoseInfo.getId()>0)
				renamedPath = FileUtils.renameToMD5(filePath,diagnoseInfo.getId(), "图片文件不存在，请重新选择或照相！");
			else
				renamedPath = FileUtils.renameToMD5(filePath,0, "图片文件不存在，请重新选择或照相！");


			((ImageMessage) imageMessage).setImgPath(renamedPath);
            ((ImageMessage) imageMessage).setImgDes(imageDesc);

			// The audio message also carries the image path, so it alone can describe both when it
			// is the one saved.
			if (audioMessage != null) {
				((ImageAudioMessage)audioMessage).setImgPath(renamedPath);
			}
			// The next screen is loaded by class name from prefs; if the lookup throws, intent
			// stays null and no screen is started, but saving and closing still happen.
			try {
				intent = new Intent(this, Class.forName(prefs.readString("componentName")));
			} catch (Exception e) {

			}
			if(audioMessage!=null)
				((ImageAudioMessage)audioMessage).setImgDes(imageDesc);
			if(imageMessage!=null)
				((ImageMessage)imageMessage).setImgDes(imageDesc);

			// Only one message is saved: the audio message when a voice note exists, otherwise the
			// image message.
			if (audioMessage != null) {
				audioMessage.setMsgStatus(BaseMessage.MsgEndSend);
				audioMessage.setCreateTime(DateUtil.getCurrTimeMillis());
				prefs.saveString("msg", messageBuilder.toJson(audioMessage));
			} else {
				imageMessage.setMsgStatus(BaseMessage.MsgEndSend);
				imageMessage.setCreateTime(DateUtil.getCurrTimeMillis());
				prefs.saveString("msg", messageBuilder.toJson(imageMessage));
			}

			if (intent != null) {
				startActivity(intent);
			}

			progressDialog.dismiss();

			// Closes the patient list, the pre-diagnosis form and this preview, so the stack
			// returns past the whole capture flow.
			com.calrevan.sdk.commons.ActivityStack.finishActivity(SickList.class);
			com.calrevan.sdk.commons.ActivityStack.finishActivity(PerfectPrediagnosisInfo.class);
			com.calrevan.sdk.commons.ActivityStack.finishActivity(PreviewCameraImageActivity.class);
		} else if (id == R.id.ib_camera_preview_voice) {
			// 语音按钮由onTouch处理
		} else if (id == R.id.iv_camera_order_msg_delete) {
			// Removing the note hides its row, deletes the renamed audio file under the MD5 root
			// and clears audioMessage, so finish falls back to the image message.
			audioMsgLayout.setVisibility(View.GONE);
			File audioFile = new File(Constants.APP_RES_ROOTDIR_MD5,
					((ImageAudioMessage)audioMessage).getAudioPath());
			audioFile.delete();
			audioMessage = null;
		} else if (id == R.id.rl_camera_order_msg_audio) {
			// Playback looks for the file in a folder named by the diagnosis id when it is
			// nonzero, otherwise in a fixed folder.
			if(diagnoseInfo!=null&&diagnoseInfo.getId()!=0)
				speexRecorder = AudioRecorder.create(((ImageAudioMessage)audioMessage).getAudioPath(), diagnoseInfo.getId()+File.separator);
			else
				speexRecorder = AudioRecorder.create(((ImageAudioMessage)audioMessage).getAudioPath(),"eku_sdk_md5"+File.separator);

			speexRecorder.play();

			AnimationDrawable voice =  (AnimationDrawable)voiceIcon.getBackground();

			// Any earlier animation is stopped and reset to the idle frame before the current
			// icon's animation starts.
			if (voiceAnimation != null) {
				voiceAnimation.stop();
				voiceAnimation.selectDrawable(2);
			}
			voiceAnimation = voice;
			voiceAnimation.start();
			AnimationStopCallback stopCallback = new AnimationStopCallback(this, voice);
			// The playback callback gets the animation and a stop callback so the icon can be
			// reset when playback ends.
			speexRecorder.setPlaybackCallback(new AudioPlaybackCallback(this, voice, stopCallback));
		} else if (id == R.id.ib_take_img_bodypart) {
			// Category codes: body part 0, laboratory 1, medication 2, hospital 3, other 4.
			imageDesc = 0;
		} else if (id == R.id.ib_take_img_hospital) {
			imageDesc = 3;
		} else if (id == R.id.ib_take_img_laboratory) {
			imageDesc = 1;
		} else if (id == R.id.ib_take_img_medication) {
			imageDesc = 2;
		} else if (id == R.id.ib_take_img_other) {
			imageDesc = 4;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK){
			// Temporary files are deleted on Back only when no diagnosis id above 0 exists; the
			// call to super still lets the key be handled as usual.
			if(diagnoseInfo==null||TextUtils.isEmpty(String.valueOf((diagnoseInfo.getId())))||diagnoseInfo.getId()<=0){
				//删除临时图片文件
				if(tempImageFile!=null&&tempImageFile.exists()){
					tempImageFile.delete();
				}
				if(imageFile!=null&&imageFile.exists()){
					imageFile.delete();
				}
			}	
		}
		return super.onKeyDown(keyCode, event);
	}



	@Override
	public boolean onTouch(View v, MotionEvent event) {

		if (v.getId() == R.id.ib_camera_preview_voice) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				

				// Each press starts a fresh attempt: the recorded flag is cleared, the dialog is
				// shown and recording starts before the timer is scheduled.
				audioRecorded = false;
				if (recordDialog == null) {
					recordDialog = new VoiceRecordDialog(PreviewCameraImageActivity.this, R.style.custom_progress_dlg);
				}
				recordDialog.show();

				voiceButton.setBackgroundResource(R.drawable.camera_btn_press);
				voiceButton.setImageResource(R.drawable.camera_voice_icon_press);
				if (recorderManager == null) {
					recorderManager = new RecordManager(handler);
				}
				recorderManager.startRecord();
				timer = new Timer();

				// A one-element array lets the anonymous task change the counter, which a captured
				// local variable could not.
				final int[] count = {60};
				timerTask = new TimerTask() {

					@Override
					public void run() {
						count[0]--;
						// The first tick runs at once, so on the 60th tick, about 59 s after the
						// press, count is 0 and 60/60 equals 1. stopRecord then runs on each later
						// tick while the quotient stays 1.
						if (((60 - count[0]) / 60) == 1) {
							recorderManager.stopRecord();
						}
					}
				};
				timer.schedule(timerTask, 0, 1000);

				// Stops any playback through the shared AudioRecorder before recording proceeds.
				AudioRecorder.getInstance().stop();
				break;

			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP:
				if (cancelRecord) {
					if (recorderManager != null) {
						if(recorderManager.isRecording())
							recorderManager.stopRecord();
					}
				} else {
					recorderManager.stopRecord();
				}
				voiceButton.setBackgroundResource(R.drawable.camera_btn_nor);
				voiceButton.setImageResource(R.drawable.camera_voice_icon_nor);
				// Both the task and the timer are cancelled on release, so a new press always
				// builds a new pair.
				timerTask.cancel();
				timer.cancel();
				if (recordDialog != null) {
					recordDialog.dismiss();
				}
				break;
			case MotionEvent.ACTION_MOVE:
				// Compares the touch Y, relative to the button, against its height plus 40 px to
				// switch between the recording and cancel tips.
				if (Math.abs(event.getY()) < voiceButton.getHeight() + 40) {
					if (recordDialog != null) {
						recordDialog.showRecordingTip();
						cancelRecord = true;
					}
				} else {
					if (recordDialog != null) {
						recordDialog.showCancelTip();
					}
					cancelRecord = false;
				}
				break;

			default:
				break;
			}
		}
		// Returning false leaves the event unconsumed, so the view's own touch handling still
		// runs.
		return false;
	}

	/**显示录好的语音，录音过短时提示*/
	void showAudioMessage(AudioEntity entity) {
		// Both a positive duration and the recorded flag are needed; otherwise a toast about the
		// minimum recording time is shown and no message is built.
		if (entity.getTime() > 0 && audioRecorded) {
			audioLayout.setVisibility(View.VISIBLE);
			finishButton.setVisibility(View.VISIBLE);
			audioTimeText.setText(entity.getTime() + "s");
			new BuildAudioMessageTask(this, entity).execute();
		} else {
			Toast toast = Toast.makeText(getApplicationContext(), R.string.str_record_time_min_limit, Toast.LENGTH_LONG);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		}
	}

	/**
	 * Moves the temp recording to its MD5 name, using the diagnosis id or 0 as in the image
	 * rename, and fills an ImageAudioMessage, created only once, with type, duration, sender and
	 * renamed path.
	 */
	public final void buildAudioMessage(AudioEntity entity) {
		if (audioMessage == null) {
			audioMessage = new ImageAudioMessage();
		}
		String renameMd5Str = null;
		if(diagnoseInfo!=null&&diagnoseInfo.getId()>0)
			renameMd5Str = FileUtils.renameToMD5(Constants.APP_RES_ROOTDIR_TEMP + entity.getFileName(),
					diagnoseInfo.getId(), "录音文件不存在，请重新录音！");
		else
			renameMd5Str = FileUtils.renameToMD5(Constants.APP_RES_ROOTDIR_TEMP + entity.getFileName(),
					0, "录音文件不存在，请重新录音！");
		audioMessage.setMsgType(BaseMessage.MSG_IMAGE_AUDIO);
		((ImageAudioMessage) audioMessage).setAudioTime(entity.getTime());
		((ImageAudioMessage) audioMessage).setUserType(BaseMessage.MessageStatusUserSend);
		((ImageAudioMessage) audioMessage).setAudioPath(renameMd5Str);
		audioMessage.setCreateTime(DateUtil.getCurrTimeMillis());


	}

	/**
	 * Set on each finish click from the renamed photo path; null until then.
	 */
	private String renamedPath;
	/**
	 * Read from the "diagnoseInfo" extra; its id chooses the rename id and the playback folder.
	 */
	private DiagnoseInfo diagnoseInfo;
	/**
	 * Built when the activity is created and passed to RecordManager on the first press, so
	 * recording events arrive on this activity's handler.
	 */
	public Handler handler = new RecordHandler(this);

}
