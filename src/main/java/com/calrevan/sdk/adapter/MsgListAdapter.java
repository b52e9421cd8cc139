/*
 * Drives a chat-style ListView for one consultation. Each entry of a MessageCollection is mapped
 * by sender (user type) and message type to an ItemType row kind, and getView inflates or recycles
 * the matching layout, then fills a holder with text, avatars, images, audio controls and time
 * separators. Clicks are handled by listener objects built in the constructor around this adapter.
 * Local media is checked against the MD5 its file name is expected to equal, and
 * FileDownloadManager is asked to fetch it again when it is missing or does not match.
 * submitDiagnose separately packs the leading user messages and their local files into an upload.
 */
package com.calrevan.sdk.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calrevan.sdk.EkuApplication;
import com.calrevan.sdk.R;
import com.calrevan.sdk.commons.AppInfo;
import com.calrevan.sdk.commons.Constants;
import com.calrevan.sdk.coreflow.customer.SickInfoEntity;
import com.calrevan.sdk.coreflow.customer.SickInfoManager;
import com.calrevan.sdk.coreflow.dialog.CommonDialogBuilder;
import com.calrevan.sdk.coreflow.message.AppointmentExtMessage;
import com.calrevan.sdk.coreflow.message.AudioMessage;
import com.calrevan.sdk.coreflow.message.BaseMessage;
import com.calrevan.sdk.coreflow.message.ImageAudioMessage;
import com.calrevan.sdk.coreflow.message.ImageMessage;
import com.calrevan.sdk.coreflow.message.MedicineMessage;
import com.calrevan.sdk.coreflow.message.MessageCollection;
import com.calrevan.sdk.coreflow.message.MessageManager;
import com.calrevan.sdk.coreflow.message.OrderDoctorAddOrderMsg;
import com.calrevan.sdk.coreflow.message.OrderDoctorConfirmMessage;
import com.calrevan.sdk.coreflow.message.OrderDoctorPreMessage;
import com.calrevan.sdk.coreflow.message.OrderMedicine;
import com.calrevan.sdk.coreflow.message.OrderMedicineMessage;
import com.calrevan.sdk.coreflow.message.OrderNoticeMessage;
import com.calrevan.sdk.coreflow.message.OrderReservationReviewBackExtMessage;
import com.calrevan.sdk.coreflow.message.OrderSupplementPreUserInfoMsg;
import com.calrevan.sdk.coreflow.message.SDKCardViewMessage;
import com.calrevan.sdk.coreflow.message.TextMessage;
import com.calrevan.sdk.entity.DiagnoseInfo;
import com.calrevan.sdk.network.NetworkHelper;
import com.calrevan.sdk.speex.recoder.AudioRecorder;
import com.calrevan.sdk.ui.manager.FileDownloadManager;
import com.calrevan.sdk.ui.manager.SendOrderManager;
import com.calrevan.sdk.ui.manager.VideoPlayManager;
import com.calrevan.sdk.utils.DateUtil;
import com.calrevan.sdk.utils.EkuClientLog;
import com.calrevan.sdk.utils.GsonUtil;
import com.calrevan.sdk.utils.MD5;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.File;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.ImageLoaderHelper;
import unnamed.ImageOptions;
import unnamed.ImageOptionsBuilder;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

/**
 * As a BaseAdapter, the ListView calls getCount, getItemViewType and getView while laying out
 * rows, and hands back a recycled row only for the same view type. That is why every branch of
 * getView can cast convertView.getTag() to the holder class it created for that type.
 */
public class MsgListAdapter extends BaseAdapter {

	/**
	 * Shared loader singleton. Every avatar and picture in the list goes through it with one of
	 * the three ImageOptions built in the constructor.
	 */
	private ImageLoaderHelper imageLoader;
	/**
	 * Kept as the reference passed in. Rows are read from it by position, addSystemMessage appends
	 * to it, and getCount treats a null collection as an empty list.
	 */
	MessageCollection messageCollection;

	protected SickInfoManager sickInfoManager;// 患者信息
	private LayoutInflater inflater;

	android.app.Activity activity;
	/**
	 * Receives a message with what = 13 carrying the SickInfoEntity each time an add-sick-info row
	 * is bound with patient details set.
	 */
	Handler handler;
	/**
	 * Cache image
	 */
	private ImageOptions cornerImageOptions;
	/**
	 * Square avatar options, used for doctor avatars and for system-row icons loaded from a URL.
	 */
	private ImageOptions avatarOptions;
	/**
	 * Round-cornered options with radius 128, used for the user's avatar and for doctor pictures
	 * on introduction and suggestion cards.
	 */
	private ImageOptions thumbnailOptions;
	/**
	 * Resolved once in the constructor. It is either the default avatar URL or the user's avatar
	 * path passed through NetworkHelper.buildUrl, and every user-side row shows it.
	 */
	private String userAvatar;

	/**
	 * Source of the consultation id that names the media folder, of the doctor avatar, of the
	 * triage department and of evaluation details. It is read during every bind, so it must not be
	 * null.
	 */
	DiagnoseInfo diagnoseInfo;
	AnimationDrawable animationDrawable;
	VideoPlayManager avatarManager;
	MessageManager messageManager;
	int pendingState;
	private RequestParams requestParams;
	private SendOrderManager uploadManager;
	AudioRecorder audioRecorder;
	CommonDialogBuilder dialogBuilder;
	/**
	 * Overwritten by every bindDoctorCard call, so it holds the URL of the doctor card bound most
	 * recently, not of any particular row.
	 */
	String cardUrl;// 卡片详情地址

	private View.OnClickListener medicineClickListener;
	private View.OnClickListener videoClickListener;// 播放视频
	private View.OnClickListener avatarClickListener;// 医生头像被点击事件
	private View.OnClickListener suggestClickListener;// 建议卡片
	private View.OnClickListener cardClickListener;// 卡片
	/**
	 * Stays null until setSickInfo is called. While it is null, the add-sick-info row shows the
	 * patient summary from diagnoseInfo instead.
	 */
	private SickInfoEntity sickInfo;
	/**
	 * One shared instance serves every failed-send button. Each button carries its row position as
	 * a view tag, so the listener can tell which message to resend.
	 */
	View.OnClickListener resendClickListener;
	/**
	 * Shared by user image rows. The image background view is tagged with the row position before
	 * this listener is attached.
	 */
	View.OnClickListener imageClickListener;

	/**
	 * Each listener is given this adapter, so the listeners share the adapter's state, such as
	 * diagnoseInfo and messageCollection. diagnoseInfo is dereferenced here, so a null argument
	 * fails during construction.
	 */
	public MsgListAdapter(android.app.Activity activity, MessageCollection messageCollection, Handler handler, DiagnoseInfo diagnoseInfo) {
		AppInfo.load();
		// An empty stored avatar selects the default avatar URL. Otherwise the stored value is a
		// path that buildUrl turns into a loadable URL.
		if (TextUtils.isEmpty(AppInfo.getAvatarUrl())) {
			AppInfo.load();
			userAvatar=AppInfo.getDefaultAvatarUrl();
		} else {
			AppInfo.load();
			userAvatar=NetworkHelper.buildUrl(AppInfo.getAvatarUrl());
		}
		// 重发
		resendClickListener = new ResendClickListener(this);
		
		// 图片
		imageClickListener = new ImageClickListener(this);
		
		medicineClickListener = new MedicineClickListener(this);
		// 视频
		videoClickListener = new VideoClickListener(this);
		// 头像
		avatarClickListener = new AvatarClickListener(this);
		// 建议
		suggestClickListener = new SuggestClickListener(this);
		// 卡片
		cardClickListener = new CardClickListener(this);
		this.activity = activity;
		this.messageCollection = messageCollection;
		this.diagnoseInfo = diagnoseInfo;
		// avatarManager is created only when the doctor has an avatar, so it stays null otherwise.
		if(!TextUtils.isEmpty(diagnoseInfo.getDoctorAvatar())){
			this.avatarManager = new VideoPlayManager();
		}
		// Rows are inflated from the application context held by EkuApplication, not from the
		// activity passed in.
		inflater = LayoutInflater.from(EkuApplication.mContext);
		this.handler = handler;
		imageLoader = ImageLoaderHelper.getInstance();
		sickInfoManager = new SickInfoManager();
		sickInfoManager.init();
		// All three option sets cache on disk only and decode as RGB_565, which stores 2 bytes per
		// pixel instead of the 4 of ARGB_8888. They differ only in the displayer: message images
		// get corner radius 25, the thumbnail set gets radius 128, and avatarOptions is not
		// rounded.
		cornerImageOptions = new ImageOptionsBuilder().setCacheOnDisk(true).setImageScaleType(ImageScaleType.EXACTLY_STRETCHED).setBitmapConfig(Bitmap.Config.RGB_565).setCacheInMemory(false).setDisplayer(new RoundedBitmapDisplayer(25)).build();
		avatarOptions = new ImageOptionsBuilder().setCacheOnDisk(true).setImageScaleType(ImageScaleType.EXACTLY_STRETCHED).setBitmapConfig(Bitmap.Config.RGB_565).setCacheInMemory(false).build();
		thumbnailOptions = new ImageOptionsBuilder().setCacheOnDisk(true).setImageScaleType(ImageScaleType.EXACTLY_STRETCHED).setBitmapConfig(Bitmap.Config.RGB_565).setCacheInMemory(false).setDisplayer(new RoundedBitmapDisplayer(128)).build();
		// Runs last, after messageCollection has been assigned, so the initial list is filtered by
		// show type before the first getCount.
		filterMessages();
	}

	/**
	 * 添加一条系统消息并刷新列表
	 */
	void addSystemMessage(String text) {
		// msgSystem builds the system message from the text, addCondition appends it, and
		// notifyDataSetChanged makes the ListView rebind so the new row appears.
		BaseMessage message = messageCollection.msgSystem(text);
		messageCollection.addCondition(message);
		notifyDataSetChanged();
	}

	/**
	 * 按显示类型过滤消息
	 */
	public final void filterMessages() {
		// Filters the collection's own list in place through messageFilterByShowType. With a null
		// collection nothing happens.
		if (messageCollection != null) {
			messageCollection.messageFilterByShowType(messageCollection.getCollection());
		}
	}

	/**
	 * Only swaps the reference and does not notify the list, so visible rows keep old values until
	 * they are bound again.
	 */
	public final void setDiagnoseInfo(DiagnoseInfo diagnoseInfo) {
		this.diagnoseInfo = diagnoseInfo;
	}

	/**
	 * Like setDiagnoseInfo, the new patient data shows up only when the add-sick-info row is next
	 * bound.
	 */
	public final void setSickInfo(SickInfoEntity sickInfo) {
		this.sickInfo = sickInfo;
	}

	@Override
	public int getCount() {
		// A null collection gives an empty list instead of an exception.
		return (messageCollection == null) ? 0 : messageCollection.getCount();
	}

	@Override
	public Object getItem(int location) {
		// Only the upper bound is checked. For example, with 5 messages, location 4 returns the
		// last message and location 5 returns null.
		if (location <= (messageCollection.getCount() - 1)) {
			return messageCollection.getMessageInfo(location);
		} else {
			return null;
		}
	}

	@Override
	public long getItemId(int location) {
		// The row position itself serves as the id, so ids shift when messages are inserted before
		// a row.
		return location;
	}

	@Override
	public int getItemViewType(int position) {
		// A combination of user type and message type with no case below keeps -1. In getView that
		// value matches no branch and ends in the fallback row.
		int type = -1;
		BaseMessage msg = messageCollection.getMessageInfo(position);
		// 用户（1）、医生（2）、导医（4）
		// User
		if (msg.getUserType() == BaseMessage.MessageStatusUserSend) {
			// 语音
			if (msg.getMsgType() == BaseMessage.MSG_AUDIO) {
				type = ItemType.MSG_USER_AUDIO.getItemType();
			}
			// 图片
			else if (msg.getMsgType() == BaseMessage.MSG_IMAGE) {
				type = ItemType.MSG_USER_IMAGE.getItemType();
			}
			// 语音+图片
			else if (msg.getMsgType() == BaseMessage.MSG_IMAGE_AUDIO) {
				type = ItemType.MSG_USER_IMAGE_AUDIO.getItemType();
			} else if (msg.getMsgType() == BaseMessage.MSG_TYPE_ORDER_MEDICINE) {
				type = ItemType.MSG_USER_MEDICINE.getItemType();

			} else if (msg.getMsgType() == BaseMessage.MSG_TYPE_ORDER_USER_SEND_BACK_MSG) {
				type = ItemType.MSG_USER_SEND_BACK.getItemType();
			} else if (msg.getMsgType() == BaseMessage.MSG_TYPE_TEXT) {
				type = ItemType.MSG_USER_TEXT.getItemType();
			}
		}
		// Doctor
		else if (msg.getUserType() == BaseMessage.MessageStatusDoctorSend) {
			// 语音
			if (msg.getMsgType() == BaseMessage.MSG_AUDIO) {
				type = ItemType.MSG_DOCTOR_AUDIO.getItemType();
			} else if (msg.getMsgType() == BaseMessage.MSG_TYPE_ORDER_MEDICINE) {
				type = ItemType.MSG_ORDER_DOCTOR_MEDICINE.getItemType();

			} else if (msg.getMsgType() == BaseMessage.MSG_TYPE_TEXT) {
				type = ItemType.MSG_TEXT.getItemType();

			} else if (msg.getMsgType() == BaseMessage.MSG_TYPE_ORDER_DOCTOR_CONFIRM) {
				type = ItemType.MSG_TYPE_ORDER_DOCTOR_CONFIRM.getItemType();
			}
			// 预约问诊
			else if (msg.getMsgType() == BaseMessage.MSG_TYPE_APPOINTMENT_MSG) {
				type = ItemType.MSG_APPOINTMENT_TYPE.getItemType();
			}
			// 观察随访
			else if (msg.getMsgType() == BaseMessage.MSG_TYPE_ORDER_RESERVATION_REVIEW_BACK_MSG) {
				type = ItemType.MSG_OBSERVATION_DISEASE.getItemType();
			}
			// 面诊
			else if (msg.getMsgType() == BaseMessage.MSG_TYPE_FACE_TO_FACE) {
				type = ItemType.MSG_FACE_TO_FACE.getItemType();
			}
			// 图片
			else if (msg.getMsgType() == BaseMessage.MSG_IMAGE) {
				type = ItemType.MSG_DOCTOR_IMAGE.getItemType();
			}
		} else if (msg.getUserType() == 4) {
			if (msg.getMsgType() == BaseMessage.MSG_TYPE_ORDER_NOTICE) {
				type = ItemType.MSG_SYSTEM.getItemType();

			} else if (msg.getMsgType() == BaseMessage.MSG_TYPE_FACE_TO_FACE_ORDER_NOTICE) {
				type = ItemType.MSG_SYSTEM.getItemType();
			} else if (msg.getMsgType() == BaseMessage.MSG_TYPE_ORDER_DOCTOR_PRE) {
				type = ItemType.MSG_ORDER_DOCTOR_PRE.getItemType();
			}
			// 评星
			else if (msg.getMsgType() == BaseMessage.MSG_TYPE_CUSTOM) {
				type = ItemType.MSG_EVALUATE_MSG.getItemType();
			} else if (msg.getMsgType() == BaseMessage.MSG_TYPE_ORDER_DOCTOR_ADD_ORDER_MSG) {
				type = ItemType.MSG_TYPE_FOLLOW_UP_ORDER_SAMPLE.getItemType();
			} else if (msg.getMsgType() == BaseMessage.MSG_TYPE_ORDER_RESERVATION_REVIEW_BACK_EXT_MSG) {
				type = ItemType.MSG_SYSTEM.getItemType();
			}
			// 申请预约
			else if (msg.getMsgType() == BaseMessage.MSG_APPLY_APPOINTMENT) {
				type = ItemType.MSG_APPLY_APPOINTMENT_TYPE.getItemType();
			}
			// 患者信息补充
			else if (msg.getMsgType() == BaseMessage.MSG_TYPE_ADD_SICK_INFO) {
				type = ItemType.MSG_ADD_SICK_INFO.getItemType();
			}
			// 更换医生
			else if (msg.getMsgType() == 102) {
				type = ItemType.MSG_CHANGE_DOCTOR.getItemType();
			}
			// 面诊
			else if (msg.getMsgType() == BaseMessage.MSG_TYPE_FACE_TO_FACE) {
				type = ItemType.MSG_FACE_TO_FACE.getItemType();
			} else if (msg.getMsgType() == BaseMessage.MSG_TYPE_ADVERTISING_FACE_TO_FACE) {
				type = ItemType.MSG_ADVERTISING_FACE_TO_FACE.getItemType();
			}
			//sdk消息
			else if(msg.getMsgType() == BaseMessage.MSG_TYPE_SDK_ORDER_CARD_MSG){// 模板消息 --类型
				
				if(((SDKCardViewMessage)msg).getType() ==SDKCardViewMessage.TYPE_1 ){// 1 医生信息
					type = ItemType.MSG_SYS_SDK_ORDER_CARD_DOCTOR_INFO.getItemType();
				}else if(((SDKCardViewMessage)msg).getType() ==SDKCardViewMessage.TYPE_2){// 2 建议类
					type = ItemType.MSG_SYS_SDK_ORDER_CARD_DOCOTR_SUGGEST.getItemType();
				}else if(((SDKCardViewMessage)msg).getType() == SDKCardViewMessage.TYPE_3){// 3 默认布局
					type = ItemType.MSG_SYS_SDK_ORDER_CARD_DEFAULT.getItemType();
				}else{
					type = ItemType.MSG_SYS_SDK_ORDER_CARD_DEFAULT.getItemType();
				}
			}
		}
		return type;
	}

	/**
	 * ContentType, must be same as ItemType, define in ItemType.
	 * 
	 */
	@Override
	public int getViewTypeCount() {
		// ItemType has 26 constants, and their numbers are distinct and cover 0 through 25. So
		// every type getItemViewType can return, except -1, lies below this count, as ListView
		// requires.
		return ItemType.values().length;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A position past the end yields null. Branches that cast and use msgInfo assume the
		// ListView only asks for positions below getCount.
		final BaseMessage msgInfo = (position <= (messageCollection.getCount() - 1)) ? messageCollection.getMessageInfo(position) : null;
		// User audio
		if (getItemViewType(position) == ItemType.MSG_USER_AUDIO.getItemType()) {
			UserAudioHolder userAudioHolder;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.user_audio_message_layout, parent, false);
				userAudioHolder = new UserAudioHolder(this);
				userAudioHolder.firstSendTime = (TextView) convertView.findViewById(R.id.audio_first_send_time);
				userAudioHolder.sendTime = (TextView) convertView.findViewById(R.id.audio_send_time);
				userAudioHolder.duration = (TextView) convertView.findViewById(R.id.user_audio_duration);
				userAudioHolder.playAnim = (ImageView) convertView.findViewById(R.id.user_audio_play_anim);
				userAudioHolder.audioSource = (RelativeLayout) convertView.findViewById(R.id.user_audio_source);
				userAudioHolder.userImg = (ImageView) convertView.findViewById(R.id.user_img);
				userAudioHolder.wrongStatus = (ImageButton) convertView.findViewById(R.id.audio_wrong_status);
				userAudioHolder.progressBar = (ProgressBar) convertView.findViewById(R.id.pb_msg_progress);
				convertView.setTag(userAudioHolder);
			} else {
				userAudioHolder = (UserAudioHolder) convertView.getTag();
			}

			final AudioMessage audioMsgInfo = (AudioMessage) msgInfo;
			// Send status drives two overlays. A failed send shows the resend button tagged with
			// this position, a send in progress shows the spinner, and a finished send hides both.
			// Any other status leaves them as the recycled row had them.
			if (audioMsgInfo.getMsgStatus() == BaseMessage.MsgFailSend) {
				userAudioHolder.wrongStatus.setTag(position);
				userAudioHolder.wrongStatus.setVisibility(View.VISIBLE);
				userAudioHolder.wrongStatus.setOnClickListener(resendClickListener);
				userAudioHolder.progressBar.setVisibility(View.GONE);
			} else if (audioMsgInfo.getMsgStatus() == BaseMessage.MsgInSend) {
				userAudioHolder.wrongStatus.setVisibility(View.GONE);
				userAudioHolder.progressBar.setVisibility(View.VISIBLE);
			} else if (audioMsgInfo.getMsgStatus() == BaseMessage.MsgEndSend) {
				userAudioHolder.wrongStatus.setVisibility(View.GONE);
				userAudioHolder.progressBar.setVisibility(View.GONE);
			}
			// The duration label is the raw seconds value with an "s" suffix; for example, 12
			// becomes "12s".
			final String audioSecond = audioMsgInfo.getAudioTime() + "s";
			imageLoader.displayImage(userAvatar, userAudioHolder.userImg, thumbnailOptions);
			// The ImageView's drawable is reset on every bind, because the view may come from a
			// recycled row. Frame 2 is chosen and the animation stopped until the play listener
			// starts it.
			AnimationDrawable animationDrawable = (AnimationDrawable) userAudioHolder.playAnim.getDrawable();
			animationDrawable.selectDrawable(2); // 显示静止帧
			animationDrawable.stop();
			// Media lives under APP_RES_ROOTDIR plus the consultation id, with the message's audio
			// path as the file name. An existing file whose MD5 differs from that name is deleted
			// and downloaded again, and a missing file is downloaded outright.
			File audioFile = new File(Constants.APP_RES_ROOTDIR + String.valueOf(diagnoseInfo.getId()), audioMsgInfo.getAudioPath());
			if (audioFile.exists()) {
				String md5 = MD5.getFileMD5(audioFile);
				if (!md5.equals(audioMsgInfo.getAudioPath())) {
					audioFile.delete();
					FileDownloadManager.getInstance().download(audioMsgInfo.getAudioPath(), diagnoseInfo.getId(), audioMsgInfo.getAudioSerPath(), audioMsgInfo);
				}
			} else {
				FileDownloadManager.getInstance().download(audioMsgInfo.getAudioPath(), diagnoseInfo.getId(), audioMsgInfo.getAudioSerPath(), audioMsgInfo);
			}

			// A new listener is made per bind so it holds this row's message and animation, not
			// those of the row that was recycled.
			userAudioHolder.audioSource.setOnClickListener(new AudioPlayClickListener(this,audioMsgInfo,animationDrawable));
			// The string form of a long is never empty, so this check always passes. The first row
			// shows the top time label. Any later row shows its own label only when it was created
			// more than 600,000 ms (10 minutes) after the previous message: 600,001 ms shows it,
			// exactly 600,000 ms hides it.
			if (!TextUtils.isEmpty(String.valueOf(audioMsgInfo.getCreateTime()))) {
				if (position == 0) {
					userAudioHolder.firstSendTime.setVisibility(View.VISIBLE);
					userAudioHolder.sendTime.setVisibility(View.GONE);
					userAudioHolder.firstSendTime.setText(DateUtil.convertDate(audioMsgInfo.getCreateTime()));
				} else if (audioMsgInfo.getCreateTime() - messageCollection.getMessageInfo(position - 1).getCreateTime() > 10 * 60 * 1000) {
					userAudioHolder.sendTime.setVisibility(View.VISIBLE);
					userAudioHolder.firstSendTime.setVisibility(View.GONE);
					userAudioHolder.sendTime.setText(DateUtil.convertDate(audioMsgInfo.getCreateTime()));
				} else {
					userAudioHolder.sendTime.setVisibility(View.GONE);
					userAudioHolder.firstSendTime.setVisibility(View.GONE);
				}
			}
			userAudioHolder.duration.setText(audioSecond);
		}

		// User image
		else if (getItemViewType(position) == ItemType.MSG_USER_IMAGE.getItemType()) {
			UserImageHolder userImageHolder;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.user_photo_message_layout, parent, false);
				userImageHolder = new UserImageHolder(this);
				userImageHolder.firstSendTime = (TextView) convertView.findViewById(R.id.first_send_time);
				userImageHolder.sendTime = (TextView) convertView.findViewById(R.id.send_time);
				userImageHolder.userImg = (ImageView) convertView.findViewById(R.id.user_img);
				userImageHolder.imageBg = (RelativeLayout) convertView.findViewById(R.id.sicker_bg);
				userImageHolder.image = (ImageView) convertView.findViewById(R.id.sicker_img);
				userImageHolder.wrongStatus = (ImageButton) convertView.findViewById(R.id.img_wrong_status);
				userImageHolder.progressBar = (ProgressBar) convertView.findViewById(R.id.pb_msg_progress);
				convertView.setTag(userImageHolder);
			} else {
				userImageHolder = (UserImageHolder) convertView.getTag();
			}

			// Same failed, in-progress and finished send handling as the audio row. Here the image
			// background also carries the position for imageClickListener.
			final ImageMessage imageInfo = (ImageMessage) msgInfo;
			if (imageInfo.getMsgStatus() == BaseMessage.MsgFailSend) {
				userImageHolder.wrongStatus.setTag(position);
				userImageHolder.wrongStatus.setVisibility(View.VISIBLE);
				userImageHolder.wrongStatus.setOnClickListener(resendClickListener);
				userImageHolder.progressBar.setVisibility(View.GONE);
			} else if (imageInfo.getMsgStatus() == BaseMessage.MsgInSend) {
				userImageHolder.wrongStatus.setVisibility(View.GONE);
				userImageHolder.progressBar.setVisibility(View.VISIBLE);
			} else if (imageInfo.getMsgStatus() == BaseMessage.MsgEndSend) {
				userImageHolder.wrongStatus.setVisibility(View.GONE);
				userImageHolder.progressBar.setVisibility(View.GONE);
			}
			userImageHolder.imageBg.setTag(position);
			userImageHolder.imageBg.setOnClickListener(imageClickListener);
			imageLoader.displayImage(userAvatar, userImageHolder.userImg, thumbnailOptions);
			String imgPath = Constants.APP_RES_ROOTDIR + String.valueOf(diagnoseInfo.getId());
			File imgFile = new File(imgPath, imageInfo.getImgPath());
			if (imgFile.exists()) {
				String md5 = MD5.getFileMD5(imgFile);
				if (md5.equals(imageInfo.getImgPath())) {
					imageLoader.displayImage("file://" + imgFile.getAbsolutePath(), userImageHolder.image, cornerImageOptions);
				} else {
					EkuApplication.getInstance();
					FileDownloadManager.getInstance().download(imageInfo.getImgPath(), diagnoseInfo.getId(), imageInfo.getImgSerPath(), imageInfo);
					imgFile.delete();
					if (imageInfo != null && !TextUtils.isEmpty(imageInfo.getImgSerPath())) {
						String frame_image = imageInfo.getImgSerPath();
						String url = NetworkHelper.buildImageUrl(frame_image, 130);
						imageLoader.displayImage(url, userImageHolder.image, cornerImageOptions);
					}
				}
			} else {
				// With no local file, a download is requested only when the message has no server
				// path. When a server path exists, the server image is loaded directly instead.
				if (imageInfo != null && TextUtils.isEmpty(imageInfo.getImgSerPath())) {
					EkuApplication.getInstance();
					FileDownloadManager.getInstance().download(imageInfo.getImgPath(), diagnoseInfo.getId(), imageInfo.getImgSerPath(), imageInfo);
				}
				if (imageInfo != null && !TextUtils.isEmpty(imageInfo.getImgSerPath())) {
					String frame_image = imageInfo.getImgSerPath();
					String url = NetworkHelper.buildImageUrl(frame_image, 130);
					imageLoader.displayImage(url, userImageHolder.image, cornerImageOptions);
				}
			}

			// 显示发送时间
			if (!TextUtils.isEmpty(imageInfo.getCreateTime() + "")) {
				if (position == 0) {
					userImageHolder.firstSendTime.setVisibility(View.VISIBLE);
					userImageHolder.firstSendTime.setText(DateUtil.convertDate(imageInfo.getCreateTime()));
				} else if ((imageInfo.getCreateTime() - messageCollection.getMessageInfo(position - 1).getCreateTime()) > 60 * 10 * 1000) {
					userImageHolder.sendTime.setVisibility(View.VISIBLE);
					userImageHolder.sendTime.setText(DateUtil.convertDate(imageInfo.getCreateTime()));
				} else {
					userImageHolder.sendTime.setVisibility(View.GONE);
				}
			}

		}

		// Doctor audio
		else if (getItemViewType(position) == ItemType.MSG_DOCTOR_AUDIO.getItemType()) {
			DoctorAudioHolder doctorAudioHolder;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.doctor_audio_message_layout, parent, false);
				doctorAudioHolder = new DoctorAudioHolder(this);
				doctorAudioHolder.duration = (TextView) convertView.findViewById(R.id.doctor_audio_duration);
				doctorAudioHolder.playAnim = (ImageView) convertView.findViewById(R.id.doctor_audio_play_anim);
				doctorAudioHolder.audioSource = (RelativeLayout) convertView.findViewById(R.id.doctor_audio_source);
				doctorAudioHolder.doctorImg = (ImageView) convertView.findViewById(R.id.doctor_img);
				doctorAudioHolder.sendTime = (TextView) convertView.findViewById(R.id.send_time);
				doctorAudioHolder.unreadPoint = (ImageView) convertView.findViewById(R.id.un_read_point);
				convertView.setTag(doctorAudioHolder);
			} else {
				doctorAudioHolder = (DoctorAudioHolder) convertView.getTag();
			}

			final AudioMessage audioMsgInfo = (AudioMessage) msgInfo;
			// Unread doctor media shows a dot. The read state is read from the message, not
			// changed here.
			if (audioMsgInfo.getReadStatus() == BaseMessage.MessageStatusUnRead) {
				doctorAudioHolder.unreadPoint.setVisibility(View.VISIBLE);
			} else {
				doctorAudioHolder.unreadPoint.setVisibility(View.GONE);
			}
			/** 设置音频时间 **/
			String audioSecond = audioMsgInfo.getAudioTime() > 0 ? audioMsgInfo.getAudioTime() + "s" : "1s";
			doctorAudioHolder.duration.setText(audioSecond);
			if(!TextUtils.isEmpty(diagnoseInfo.getDoctorAvatar()))
				imageLoader.displayImage(NetworkHelper.buildImageUrl(diagnoseInfo.getDoctorAvatar(), 80), doctorAudioHolder.doctorImg, avatarOptions);
			else
				imageLoader.displayImage("drawable://" + R.drawable.face_doc_88, doctorAudioHolder.doctorImg, avatarOptions);

			doctorAudioHolder.doctorImg.setOnClickListener(avatarClickListener);
			AnimationDrawable animationDrawable = (AnimationDrawable) doctorAudioHolder.playAnim.getDrawable();
			animationDrawable.selectDrawable(2); // 显示静止帧
			animationDrawable.stop();
			// Same MD5 check and re-download as for user audio, under the same consultation
			// folder.
			File audioFile = new File(Constants.APP_RES_ROOTDIR + String.valueOf(diagnoseInfo.getId()), audioMsgInfo.getAudioPath());
			if (audioFile.exists()) {
				String md5 = MD5.getFileMD5(audioFile);
				if (!md5.equals(audioMsgInfo.getAudioPath())) {
					audioFile.delete();
					FileDownloadManager.getInstance().download(audioMsgInfo.getAudioPath(), diagnoseInfo.getId(), audioMsgInfo.getAudioSerPath(), audioMsgInfo);
				}
			} else {
				FileDownloadManager.getInstance().download(audioMsgInfo.getAudioPath(), diagnoseInfo.getId(), audioMsgInfo.getAudioSerPath(), audioMsgInfo);
			}

			// The listener gets the holder as well as the message and animation, so it can change
			// this row's views when playback starts.
			doctorAudioHolder.audioSource.setOnClickListener(new DoctorAudioClickListener(this,audioMsgInfo,doctorAudioHolder,animationDrawable));
			// 显示发送时间
			if (!TextUtils.isEmpty(String.valueOf(audioMsgInfo.getCreateTime())) && position > 0) {
				if ((audioMsgInfo.getCreateTime() - messageCollection.getMessageInfo(position - 1).getCreateTime()) > 60 * 10 * 1000) {
					doctorAudioHolder.sendTime.setVisibility(View.VISIBLE);
					doctorAudioHolder.sendTime.setText(DateUtil.convertDate(audioMsgInfo.getCreateTime()));
				} else {
					doctorAudioHolder.sendTime.setVisibility(View.GONE);
				}
			}
		}
		// System
		else if (getItemViewType(position) == ItemType.MSG_SYSTEM.getItemType()) {
			SystemMsgHolder systemMsgHolder;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.system_msg_layout, parent, false);
				systemMsgHolder = new SystemMsgHolder(this);
				systemMsgHolder.sendTime = (TextView) convertView.findViewById(R.id.system_send_time);
				systemMsgHolder.msgText = (TextView) convertView.findViewById(R.id.system_msg);
				systemMsgHolder.statusIcon = (ImageView) convertView.findViewById(R.id.system_status);
				convertView.setTag(systemMsgHolder);
			} else {
				systemMsgHolder = (SystemMsgHolder) convertView.getTag();
			}

			// The system layout serves two message classes. Reservation-review replies are cast to
			// their own class, and everything else mapped to MSG_SYSTEM is treated as an
			// OrderNoticeMessage. Both are bound by bindSystemMessage.
			if (msgInfo.getMsgType() == BaseMessage.MSG_TYPE_ORDER_RESERVATION_REVIEW_BACK_EXT_MSG) {
				// 预约审核返回消息
				final OrderReservationReviewBackExtMessage reservationReviewBack = (OrderReservationReviewBackExtMessage) msgInfo;
				bindSystemMessage(systemMsgHolder, reservationReviewBack);
			} else {
				final OrderNoticeMessage orderNoticeMessage = (OrderNoticeMessage) msgInfo;
				bindSystemMessage(systemMsgHolder, orderNoticeMessage);
			}
		}

		// Doctor info present
		else if (getItemViewType(position) == ItemType.MSG_ORDER_DOCTOR_PRE.getItemType()) {
			DoctorInfoHolder doctorInfoHolder;
			if (convertView == null) {
				doctorInfoHolder = new DoctorInfoHolder(this);
				convertView = inflater.inflate(R.layout.doctor_info_layout, parent, false);
				doctorInfoHolder.sendTime = (TextView) convertView.findViewById(R.id.system_send_time);
				doctorInfoHolder.doctorImg = (ImageView) convertView.findViewById(R.id.introduce_doctor_img);
				doctorInfoHolder.doctorName = (TextView) convertView.findViewById(R.id.doctor_name);
				doctorInfoHolder.introduceText = (TextView) convertView.findViewById(R.id.doctor_introduce_text);
				doctorInfoHolder.videoPlayer = (ImageButton) convertView.findViewById(R.id.doctor_video_player);
				convertView.setTag(doctorInfoHolder);
			} else {
				doctorInfoHolder = (DoctorInfoHolder) convertView.getTag();
			}

			final OrderDoctorPreMessage orderDoctorPreMessage = (OrderDoctorPreMessage) msgInfo;
			doctorInfoHolder.doctorName.setText(orderDoctorPreMessage.getName());
			// A triage department of 0 replaces the hospital, department and title introduction
			// with a fixed notice that the pre-diagnosis has a problem.
			if (diagnoseInfo.getTriageDepartment() != 0) {
				doctorInfoHolder.introduceText.setText("来自" + orderDoctorPreMessage.getHospitalName() + orderDoctorPreMessage.getDepartmentName() + "的" + orderDoctorPreMessage.getTitle() + "为您预诊");
			} else {
				doctorInfoHolder.introduceText.setText("亲，您的预诊出现了点问题，安禾客服正在为您解决");
			}

			if (!TextUtils.isEmpty(orderDoctorPreMessage.getAvatar())) {
				final String avatarUrl = NetworkHelper.buildImageUrl(orderDoctorPreMessage.getAvatar(), 80);
				imageLoader.displayImage(avatarUrl, doctorInfoHolder.doctorImg, thumbnailOptions);
			} else {
				doctorInfoHolder.doctorImg.setImageResource(R.drawable.face_doc_88);
			}
			doctorInfoHolder.doctorImg.setOnClickListener(avatarClickListener);
			// play video
			if (!TextUtils.isEmpty(orderDoctorPreMessage.getVideo())) {
				doctorInfoHolder.videoPlayer.setVisibility(View.GONE);
				doctorInfoHolder.videoPlayer.setTag(orderDoctorPreMessage.getVideo());
				doctorInfoHolder.videoPlayer.setOnClickListener(videoClickListener);
			} else {
				doctorInfoHolder.videoPlayer.setVisibility(View.GONE);
			}
			// The separator here finds the row through indexOf on the message, not the position.
			// An index of 0 or -1 leaves the time label as the layout or a recycled row had it.
			int index = messageCollection.indexOf(orderDoctorPreMessage);
			if (index > 0) {
				if ((orderDoctorPreMessage.getCreateTime() - messageCollection.getMessageInfo(index - 1).getCreateTime()) > 60 * 10 * 1000) {
					doctorInfoHolder.sendTime.setVisibility(View.VISIBLE);
					doctorInfoHolder.sendTime.setText(DateUtil.convertDate(orderDoctorPreMessage.getCreateTime()));
				} else {
					doctorInfoHolder.sendTime.setVisibility(View.GONE);
				}
			}

		}
		// OrderDoctorConfirmMessage
		else if (getItemViewType(position) == ItemType.MSG_TYPE_ORDER_DOCTOR_CONFIRM.getItemType()) {
			DiagnoseConfirmHolder diagnoseHolder;
			if (convertView == null) {
				diagnoseHolder = new DiagnoseConfirmHolder(this);
				convertView = inflater.inflate(R.layout.diagnosis_record_layout, parent, false);
				diagnoseHolder.adviceContent = (TextView) convertView.findViewById(R.id.diagnosis_advice_content);
				diagnoseHolder.resultContent = (TextView) convertView.findViewById(R.id.diagnosis_result_content);
				diagnoseHolder.sendTime = (TextView) convertView.findViewById(R.id.send_time);
				diagnoseHolder.suggestNumber = (TextView) convertView.findViewById(R.id.tv_suggest_number);
				diagnoseHolder.totalTime = (TextView) convertView.findViewById(R.id.tv_all_time);
				diagnoseHolder.titleLayout = (LinearLayout) convertView.findViewById(R.id.ll_title);
				diagnoseHolder.adviceLayout = (RelativeLayout) convertView.findViewById(R.id.rl_advide);
				convertView.setTag(diagnoseHolder);
			} else {
				diagnoseHolder = (DiagnoseConfirmHolder) convertView.getTag();
			}

			final OrderDoctorConfirmMessage orderDoctorConfirmMessage = (OrderDoctorConfirmMessage) msgInfo;
			// bindDiagnoseConfirm fills advice, symptoms, order number and duration.
			bindDiagnoseConfirm(diagnoseHolder, orderDoctorConfirmMessage);
		}

		// Doctor Medicine
		else if (getItemViewType(position) == ItemType.MSG_ORDER_DOCTOR_MEDICINE.getItemType()) {
			DoctorMedicineHolder doctorMedicineHolder;
			if (convertView == null) {
				doctorMedicineHolder = new DoctorMedicineHolder(this);
				convertView = inflater.inflate(R.layout.doctor_medicine_layout, parent, false);
				doctorMedicineHolder.doctorImg = (ImageView) convertView.findViewById(R.id.doctor_layout);
				doctorMedicineHolder.medicineName = (TextView) convertView.findViewById(R.id.medicine_name);
				doctorMedicineHolder.sendTime = (TextView) convertView.findViewById(R.id.send_time);
				convertView.setTag(doctorMedicineHolder);
			} else {
				doctorMedicineHolder = (DoctorMedicineHolder) convertView.getTag();
			}

			// Cast to MedicineMessage before getMedicineNames, which picks its branch from the
			// message type.
			final MedicineMessage medicineInfo = (MedicineMessage) msgInfo;

			// Unlike the other doctor rows, this avatar uses the corner-rounded options and a
			// plain setImageResource fallback.
			if (!TextUtils.isEmpty(diagnoseInfo.getDoctorAvatar()))
				imageLoader.displayImage(NetworkHelper.buildImageUrl(diagnoseInfo.getDoctorAvatar(), 80), doctorMedicineHolder.doctorImg, cornerImageOptions);
			else
				doctorMedicineHolder.doctorImg.setImageResource(R.drawable.face_doc_88);
			doctorMedicineHolder.doctorImg.setOnClickListener(avatarClickListener);
			doctorMedicineHolder.medicineName.setText(getMedicineNames(medicineInfo));
			// 显示发送时间
			int index = messageCollection.indexOf(medicineInfo);
			if (index > 0) {
				if ((medicineInfo.getCreateTime() - messageCollection.getMessageInfo(index - 1).getCreateTime()) > 60 * 10 * 1000) {
					doctorMedicineHolder.sendTime.setVisibility(View.VISIBLE);
					doctorMedicineHolder.sendTime.setText(DateUtil.convertDate(medicineInfo.getCreateTime()));
				} else {
					doctorMedicineHolder.sendTime.setVisibility(View.GONE);
				}
			}
		}

		// image audio message layout
		else if (getItemViewType(position) == ItemType.MSG_USER_IMAGE_AUDIO.getItemType()) {
			UserImageAudioHolder userImageAudioHolder;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.user_photo_audio_message_layout, parent, false);
				userImageAudioHolder = new UserImageAudioHolder(this);
				userImageAudioHolder.firstSendTime = (TextView) convertView.findViewById(R.id.first_send_time);
				userImageAudioHolder.sendTime = (TextView) convertView.findViewById(R.id.send_time);
				userImageAudioHolder.userImg = (ImageView) convertView.findViewById(R.id.user_img);
				userImageAudioHolder.imageBg = (RelativeLayout) convertView.findViewById(R.id.sicker_bg);
				userImageAudioHolder.image = (ImageView) convertView.findViewById(R.id.sicker_img);
				userImageAudioHolder.wrongStatus = (ImageButton) convertView.findViewById(R.id.img_wrong_status);
				userImageAudioHolder.duration = (TextView) convertView.findViewById(R.id.user_audio_duration);
				convertView.setTag(userImageAudioHolder);
			} else {
				userImageAudioHolder = (UserImageAudioHolder) convertView.getTag();
			}

			final ImageAudioMessage imageAudioInfo = (ImageAudioMessage) msgInfo;

			// Image-with-audio rows have no progress spinner. Any status other than a failed send
			// just hides the resend button.
			if (imageAudioInfo.getMsgStatus() == BaseMessage.MsgFailSend) {
				userImageAudioHolder.wrongStatus.setTag(position);
				userImageAudioHolder.wrongStatus.setVisibility(View.VISIBLE);
				userImageAudioHolder.wrongStatus.setOnClickListener(resendClickListener);
			} else {
				userImageAudioHolder.wrongStatus.setVisibility(View.GONE);
			}
			/* 语音时间 */
			userImageAudioHolder.duration.setText(imageAudioInfo.getAudioTime() > 0 ? imageAudioInfo.getAudioTime() + "s" : "1s");
			userImageAudioHolder.imageBg.setTag(position);
			userImageAudioHolder.imageBg.setOnClickListener(imageClickListener);
			imageLoader.displayImage(userAvatar, userImageAudioHolder.userImg, thumbnailOptions);

			// Both media files share the consultation folder. The audio is checked first and the
			// image second, each with the MD5-equals-name rule.
			String filePath = Constants.APP_RES_ROOTDIR + String.valueOf(diagnoseInfo.getId());
			// 录音本地地址
			File audioFile = new File(filePath, imageAudioInfo.getAudioPath());
			if (audioFile.exists()) {
				String md5 = MD5.getFileMD5(audioFile);
				if (!md5.equals(imageAudioInfo.getAudioPath())) {
					audioFile.delete();
					FileDownloadManager.getInstance().download(imageAudioInfo.getAudioPath(), diagnoseInfo.getId(), imageAudioInfo.getAudioSerPath(), imageAudioInfo);
				}
			} else {
				FileDownloadManager.getInstance().download(imageAudioInfo.getAudioPath(), diagnoseInfo.getId(), imageAudioInfo.getAudioSerPath(), imageAudioInfo);
			}

			// 图片本地地址
			File imgFile = new File(filePath, imageAudioInfo.getImgPath());
			// If the local image is valid it is shown from disk. Otherwise it is deleted if
			// present, a download is requested, and the server image at size 130 is shown while
			// one exists.
			if (imgFile.exists()) {
				String md5 = MD5.getFileMD5(imgFile);
				if (md5.equals(imageAudioInfo.getImgPath())) {
					imageLoader.displayImage("file://" + imgFile.getAbsolutePath(), userImageAudioHolder.image, cornerImageOptions);
				} else {
					imgFile.delete();
					EkuApplication.getInstance();
					FileDownloadManager.getInstance().download(imageAudioInfo.getImgPath(), diagnoseInfo.getId(), imageAudioInfo.getImgSerPath(), imageAudioInfo);
					if (imageAudioInfo != null && !TextUtils.isEmpty(imageAudioInfo.getImgSerPath())) {
						String frame_image = imageAudioInfo.getImgSerPath();
						String url = NetworkHelper.buildImageUrl(frame_image, 130);
						imageLoader.displayImage(url, userImageAudioHolder.image, cornerImageOptions);
					}
				}
			} else {
				EkuApplication.getInstance();
				FileDownloadManager.getInstance().download(imageAudioInfo.getImgPath(), diagnoseInfo.getId(), imageAudioInfo.getImgSerPath(), imageAudioInfo);
				if (imageAudioInfo != null && !TextUtils.isEmpty(imageAudioInfo.getImgSerPath())) {
					String frame_image = imageAudioInfo.getImgSerPath();
					String url = NetworkHelper.buildImageUrl(frame_image, 130);
					imageLoader.displayImage(url, userImageAudioHolder.image, cornerImageOptions);
				}
			}
			// 显示发送时间
			if (!TextUtils.isEmpty(imageAudioInfo.getCreateTime() + "")) {
				if (position == 0) {
					userImageAudioHolder.firstSendTime.setVisibility(View.VISIBLE);
					userImageAudioHolder.firstSendTime.setText(DateUtil.convertDate(imageAudioInfo.getCreateTime()));
				} else if ((imageAudioInfo.getCreateTime() - messageCollection.getMessageInfo(position - 1).getCreateTime()) > 60 * 10 * 1000) {
					userImageAudioHolder.sendTime.setVisibility(View.VISIBLE);
					userImageAudioHolder.sendTime.setText(DateUtil.convertDate(imageAudioInfo.getCreateTime()));
				} else {
					userImageAudioHolder.sendTime.setVisibility(View.GONE);
				}
			}
		}
		// Doctor Text
		else if (getItemViewType(position) == ItemType.MSG_TEXT.getItemType()) {
			DoctorTextHolder doctorTextHolder;
			if (convertView == null) {
				doctorTextHolder = new DoctorTextHolder(this);
				convertView = inflater.inflate(R.layout.doctor_msg_text_layout, parent, false);
				doctorTextHolder.doctorImg = (ImageView) convertView.findViewById(R.id.doctor_img);
				doctorTextHolder.doctorText = (TextView) convertView.findViewById(R.id.doctor_text);
				doctorTextHolder.sendTime = (TextView) convertView.findViewById(R.id.send_time);
				convertView.setTag(doctorTextHolder);
			} else {
				doctorTextHolder = (DoctorTextHolder) convertView.getTag();
			}

			final TextMessage textMsgInfo = (TextMessage) msgInfo;
			// The first row compares its time with itself, and a difference of 0 never exceeds
			// 600,000 ms, so row 0 shows no time label. Later rows use the usual 10-minute gap.
			if (textMsgInfo.getCreateTime() - messageCollection.getMessageInfo((position > 0) ? position - 1 : position).getCreateTime() > 60 * 10 * 1000) {
				doctorTextHolder.sendTime.setVisibility(View.VISIBLE);
				doctorTextHolder.sendTime.setText(DateUtil.convertDate(textMsgInfo.getCreateTime()));
			} else {
				doctorTextHolder.sendTime.setVisibility(View.GONE);
			}
			if(!TextUtils.isEmpty(diagnoseInfo.getDoctorAvatar()))
				imageLoader.displayImage(NetworkHelper.buildImageUrl(diagnoseInfo.getDoctorAvatar(), 80), doctorTextHolder.doctorImg, avatarOptions);
			else
				imageLoader.displayImage("drawable://" + R.drawable.face_doc_88, doctorTextHolder.doctorImg, avatarOptions);
			doctorTextHolder.doctorImg.setOnClickListener(avatarClickListener);
			// Doctor text is parsed as HTML, so tags in the text become styled spans instead of
			// showing literally.
			doctorTextHolder.doctorText.setText(Html.fromHtml(textMsgInfo.getText()));
		}

		// User Text Type
		else if (getItemViewType(position) == ItemType.MSG_USER_TEXT.getItemType()) {
			UserTextHolder userTextHolder;
			if (convertView == null) {
				userTextHolder = new UserTextHolder(this);
				convertView = inflater.inflate(R.layout.user_text_message_layout, parent, false);
				userTextHolder.userImg = (ImageView) convertView.findViewById(R.id.iv_user_img);
				userTextHolder.userText = (TextView) convertView.findViewById(R.id.tv_user_text);
				convertView.setTag(userTextHolder);
			} else {
				userTextHolder = (UserTextHolder) convertView.getTag();
			}

			final TextMessage textMsgInfo = (TextMessage) msgInfo;
			imageLoader.displayImage(userAvatar, userTextHolder.userImg, thumbnailOptions);
			// User text is URL-decoded before the HTML parse; for example, "a+b%21" becomes "a
			// b!".
			userTextHolder.userText.setText(Html.fromHtml(URLDecoder.decode(textMsgInfo.getText())));
		}

		// User Medicine
		else if (getItemViewType(position) == ItemType.MSG_USER_MEDICINE.getItemType()) {
			MedicineHolder medicineHolder;
			if (convertView == null) {
				medicineHolder = new MedicineHolder(this);
				convertView = inflater.inflate(R.layout.user_msg_medicine_layout, parent, false);
				medicineHolder.userImg = (ImageView) convertView.findViewById(R.id.user_img);
				medicineHolder.medicineText = (TextView) convertView.findViewById(R.id.user_medicine_text);
				medicineHolder.deleteButton = (Button) convertView.findViewById(R.id.msg_delete);
				medicineHolder.wrongStatus = (ImageButton) convertView.findViewById(R.id.medicine_msg_wrong_status);
				medicineHolder.firstSendTime = (TextView) convertView.findViewById(R.id.first_send_time);
				medicineHolder.sendTime = (TextView) convertView.findViewById(R.id.send_time);
				convertView.setTag(medicineHolder);
			} else {
				medicineHolder = (MedicineHolder) convertView.getTag();
			}

			// 两种处方消息分别处理
			if (msgInfo instanceof MedicineMessage) {
				bindMedicineView(medicineHolder, (MedicineMessage) msgInfo, position);
			} else {
				bindMedicineView(medicineHolder, (OrderMedicineMessage) msgInfo, position);
			}
		}

		else if (getItemViewType(position) == ItemType.MSG_TYPE_FOLLOW_UP_ORDER_SAMPLE.getItemType()) {
			FollowUpHolder followUpHolder;
			if (convertView == null) {
				followUpHolder = new FollowUpHolder(this);
				convertView = inflater.inflate(R.layout.follow_up_diagnose_order_summary_layout, parent, false);
				followUpHolder.summaryResult = (TextView) convertView.findViewById(R.id.diagnosis_summary_result);
				followUpHolder.summaryTime = (TextView) convertView.findViewById(R.id.tv_diagnose_summary_time);
				followUpHolder.summaryLayout = (LinearLayout) convertView.findViewById(R.id.ll_follow_up_order_summary);
				convertView.setTag(followUpHolder);
			} else {
				followUpHolder = (FollowUpHolder) convertView.getTag();
			}

			final OrderDoctorAddOrderMsg orderDoctorAddOrderMsg = (OrderDoctorAddOrderMsg) msgInfo;
			// A confirmation time of 0 leaves the label empty. Any other value is formatted with
			// dateFormatYMDHM.
			followUpHolder.summaryTime.setText(orderDoctorAddOrderMsg.getDoctorConfirmOrderTime() == 0 ? "" : DateUtil.getDateTimeByMillisecond(orderDoctorAddOrderMsg.getDoctorConfirmOrderTime(), DateUtil.dateFormatYMDHM));
			followUpHolder.summaryResult.setText(orderDoctorAddOrderMsg.getSymptoms() == null ? "" : orderDoctorAddOrderMsg.getSymptoms().toString());
			// Only the position is stored as a tag on the summary layout. No click listener is
			// attached in this branch.
			followUpHolder.summaryLayout.setTag(position);			
		}
		// 评价消息类型
		else if (getItemViewType(position) == ItemType.MSG_EVALUATE_MSG.getItemType()) {
			// This row is inflated fresh on every bind and keeps no holder, so convertView is
			// never reused for it.
			convertView = inflater.inflate(R.layout.evalute_star_msg_layout, parent, false);
			TextView userEvaluateView = (TextView) convertView.findViewById(R.id.evaluate_text);
			ImageView doctorRatingBar = (ImageView) convertView.findViewById(R.id.doctor_rating_bar);

			// The heading names the doctor when the evaluation came from the user, and uses the
			// configured system text when it came from the system. Any other value leaves the
			// layout's text.
			if (diagnoseInfo.getEvaluationUserType() == DiagnoseInfo.EVALUATION_USER_TYPE_USER.intValue()) {
				userEvaluateView.setText("您对" + diagnoseInfo.getDoctorName() + "的评价");
			} else if (diagnoseInfo.getEvaluationUserType() == DiagnoseInfo.EVALUATION_USER_TYPE_SYSTEM.intValue()) {
				AppInfo.load();
				userEvaluateView.setText(AppInfo.getSystemEvaluateText());
			}
			// Stars 1 to 5 pick the highlighted image with that many stars. Any other value,
			// including 0, shows the non-highlighted five-star image.
			switch (diagnoseInfo.getUserRemarkStar()) {
			case 1:
				doctorRatingBar.setImageResource(R.drawable.msg_appraisal_star_1_icon_hl);
				break;
			case 2:
				doctorRatingBar.setImageResource(R.drawable.msg_appraisal_star_2_icon_hl);
				break;
			case 3:
				doctorRatingBar.setImageResource(R.drawable.msg_appraisal_star_3_icon_hl);
				break;
			case 4:
				doctorRatingBar.setImageResource(R.drawable.msg_appraisal_star_4_icon_hl);
				break;
			case 5:
				doctorRatingBar.setImageResource(R.drawable.msg_appraisal_star_5_icon_hl);
				break;
			default:
				doctorRatingBar.setImageResource(R.drawable.msg_appraisal_star_5_icon_nor);
				break;
			}
		}
		// 申请预约类型
		else if (getItemViewType(position) == ItemType.MSG_APPLY_APPOINTMENT_TYPE.getItemType()) {
			SystemMsgHolder systemMsgHolder;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.system_msg_layout, parent, false);
				systemMsgHolder = new SystemMsgHolder(this);
				systemMsgHolder.sendTime = (TextView) convertView.findViewById(R.id.system_send_time);
				systemMsgHolder.msgText = (TextView) convertView.findViewById(R.id.system_msg);
				systemMsgHolder.statusIcon = (ImageView) convertView.findViewById(R.id.system_status);
				convertView.setTag(systemMsgHolder);
			} else {
				systemMsgHolder = (SystemMsgHolder) convertView.getTag();
			}

			AppointmentExtMessage orderAppointmentMsg = (AppointmentExtMessage) msgInfo;
			// The ext type picks the text and icon: 0 for the apply text, 1 for the agree text and
			// 2 for the refuse text. A null ext or any other type leaves the recycled row's text
			// and icon.
			AppointmentExtMessage.ExtMessage appointExt = orderAppointmentMsg.getOrderExtMsg();
			if (appointExt != null) {
				if (appointExt.getType() == 0) {
					systemMsgHolder.msgText.setText(appointExt.getUserApplyTextInfo());
					imageLoader.displayImage(appointExt.getUserApplyTextImg(), systemMsgHolder.statusIcon, avatarOptions);
				}
				if (appointExt.getType() == 1) {
					systemMsgHolder.msgText.setText(appointExt.getUserAgreeTextInfo());
					imageLoader.displayImage(appointExt.getUserAgreeTextImg(), systemMsgHolder.statusIcon, avatarOptions);
				}
				if (appointExt.getType() == 2) {
					systemMsgHolder.msgText.setText(appointExt.getUserRefuseTextInfo());
					imageLoader.displayImage(appointExt.getUserRefuseTextImg(), systemMsgHolder.statusIcon, avatarOptions);
				}

			}

			// 显示发送时间
			int indexTime = messageCollection.indexOf(msgInfo);
			if (indexTime > 0) {
				if ((orderAppointmentMsg.getCreateTime() - messageCollection.getMessageInfo(indexTime - 1).getCreateTime()) > 60 * 10 * 1000) {
					systemMsgHolder.sendTime.setVisibility(View.VISIBLE);
					systemMsgHolder.sendTime.setText(DateUtil.convertDate(orderAppointmentMsg.getCreateTime()));
				} else {
					systemMsgHolder.sendTime.setVisibility(View.GONE);
				}
			}

		}
		// 导医补充信息
		else if (getItemViewType(position) == ItemType.MSG_ADD_SICK_INFO.getItemType()) {
			// The view is reused when given, but child views are looked up on every bind because
			// this row keeps no holder.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.msg_add_sick_info_layout, parent, false);
			}
			final OrderSupplementPreUserInfoMsg supplementPreUserInfoMsg = (OrderSupplementPreUserInfoMsg) msgInfo;
			TextView retransmission = (TextView) convertView.findViewById(R.id.add_sick_info);
			TextView sick_hint_text = (TextView) convertView.findViewById(R.id.sick_hint_text);
			TextView sick_info_text = (TextView) convertView.findViewById(R.id.sick_info_text);
			ImageView doctor_img = (ImageView) convertView.findViewById(R.id.doctor_img);

			sick_hint_text.setText(supplementPreUserInfoMsg.getOrderSupplementPreUserInfoMsg().getInfo());
			if(!TextUtils.isEmpty(diagnoseInfo.getDoctorAvatar()))
				imageLoader.displayImage(NetworkHelper.buildImageUrl(diagnoseInfo.getDoctorAvatar(), 80), doctor_img, avatarOptions);
			else
				imageLoader.displayImage("drawable://" + R.drawable.face_doc_88, doctor_img, avatarOptions);

			// Type 1 asks the user to add patient details and shows only the action text. Any
			// other type shows a one-line summary of name, sex and age.
			if (supplementPreUserInfoMsg.getOrderSupplementPreUserInfoMsg().getType() == 1) {
				retransmission.setVisibility(View.VISIBLE);
				sick_info_text.setVisibility(View.GONE);
			} else {
				retransmission.setVisibility(View.GONE);
				sick_info_text.setVisibility(View.VISIBLE);
				String sex;
				if (sickInfo != null) {
					// Gender 1 is shown as male (男); every other value, including unset ones, is
					// shown as female (女).
					if (sickInfo.getGender() == 1) {
						sex = "男";
					} else {
						sex = "女";
					}
					sick_info_text.setText(Html.fromHtml("<font color='#a8a39e'> 信息:  </font><font color='#fc6a74'>" + sickInfo.getName() + " " + sex + " " + sickInfo.getAgeStr() + "</font>"));
					// 将患者信息发给 handler
					Message sickInfoMessage = handler.obtainMessage();
					sickInfoMessage.obj = sickInfo;
					sickInfoMessage.what = 13;
					handler.sendMessage(sickInfoMessage);
				} else {
					if (diagnoseInfo.getGender() == 1) {
						sex = "男";
					} else {
						sex = "女";
					}
					sick_info_text.setText(Html.fromHtml("<font color='#a8a39e'> 信息:  </font><font color='#fc6a74'>" + diagnoseInfo.getName() + " " + sex + " " + diagnoseInfo.getAgeStr() + "</font>"));
				}

			}
			// A fresh listener is attached on each bind. It is wired even when the action text is
			// hidden.
			retransmission.setOnClickListener(new SickInfoAddClickListener(this));
		}
		// 更换医生 MSG_CHANGE_DOCTOR
		else if (getItemViewType(position) == ItemType.MSG_CHANGE_DOCTOR.getItemType()) {
			// The change-doctor prompt reuses the add-sick-info layout, inflated anew on each
			// bind. It relabels the action, centres the hint and hides the doctor picture.
			convertView = inflater.inflate(R.layout.msg_add_sick_info_layout, parent, false);
			TextView retransmission = (TextView) convertView.findViewById(R.id.add_sick_info);
			TextView sick_hint_text = (TextView) convertView.findViewById(R.id.sick_hint_text);
			ImageView doctor_img = (ImageView) convertView.findViewById(R.id.doctor_img);
			retransmission.setText("换个医生问问");
			sick_hint_text.setGravity(Gravity.CENTER);
			sick_hint_text.setText("是否还有疑问？如果想听下\n其他医生的意见，可以试试换个医生问问哦~");
			doctor_img.setVisibility(View.GONE);
			convertView.setVisibility(View.VISIBLE);
			retransmission.setOnClickListener(new ChangeDoctorClickListener(this));
		} else if (getItemViewType(position) == ItemType.MSG_DOCTOR_IMAGE.getItemType()) {
			DoctorImageHolder doctorImageHolder;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.doctor_image_message_layout, parent, false);
				doctorImageHolder = new DoctorImageHolder(this);
				doctorImageHolder.firstSendTime = (TextView) convertView.findViewById(R.id.first_send_time);
				doctorImageHolder.sendTime = (TextView) convertView.findViewById(R.id.send_time);
				doctorImageHolder.doctorImg = (ImageView) convertView.findViewById(R.id.doctor_img);
				doctorImageHolder.imageBg = (RelativeLayout) convertView.findViewById(R.id.doctor_msg_bg);
				doctorImageHolder.image = (ImageView) convertView.findViewById(R.id.doctor_msg_img);
				doctorImageHolder.unreadPoint = (ImageView) convertView.findViewById(R.id.user_read_point);
				convertView.setTag(doctorImageHolder);
			} else {
				doctorImageHolder = (DoctorImageHolder) convertView.getTag();
			}

			final ImageMessage imageInfo = (ImageMessage) msgInfo;
			if (imageInfo.getReadStatus() == BaseMessage.MessageStatusUnRead) {
				doctorImageHolder.unreadPoint.setVisibility(View.VISIBLE);
			} else {
				doctorImageHolder.unreadPoint.setVisibility(View.GONE);
			}
			// The listener holds this row's holder and message, so a tap can act on the unread dot
			// and the image of this exact row.
			doctorImageHolder.imageBg.setOnClickListener(new DoctorImageClickListener(this,doctorImageHolder,imageInfo));

			// Here the doctor avatar is always requested from the built URL, with no drawable
			// fallback when the avatar is empty.
			imageLoader.displayImage(NetworkHelper.buildImageUrl(diagnoseInfo.getDoctorAvatar(), 80), doctorImageHolder.doctorImg, avatarOptions);

			doctorImageHolder.doctorImg.setOnClickListener(avatarClickListener);
			// Same local-file, MD5 and server-fallback rules as user images, under the
			// consultation folder.
			String imgPath = Constants.APP_RES_ROOTDIR + String.valueOf(diagnoseInfo.getId());
			File imgFile = new File(imgPath, imageInfo.getImgPath());
			if (imgFile.exists()) {
				String md5 = MD5.getFileMD5(imgFile);
				if (md5.equals(imageInfo.getImgPath())) {
					imageLoader.displayImage("file://" + imgFile.getAbsolutePath(), doctorImageHolder.image, cornerImageOptions);
				} else {
					EkuApplication.getInstance();
					FileDownloadManager.getInstance().download(imageInfo.getImgPath(), diagnoseInfo.getId(), imageInfo.getImgSerPath(), imageInfo);
					imgFile.delete();
					if (imageInfo != null && !TextUtils.isEmpty(imageInfo.getImgSerPath())) {
						String frame_image = imageInfo.getImgSerPath();
						String url = NetworkHelper.buildImageUrl(frame_image, 130);
						imageLoader.displayImage(url, doctorImageHolder.image, cornerImageOptions);
					}
				}
			} else {
				if (imageInfo != null && TextUtils.isEmpty(imageInfo.getImgSerPath())) {
					EkuApplication.getInstance();
					FileDownloadManager.getInstance().download(imageInfo.getImgPath(), diagnoseInfo.getId(), imageInfo.getImgSerPath(), imageInfo);
				}
				if (imageInfo != null && !TextUtils.isEmpty(imageInfo.getImgSerPath())) {
					String frame_image = imageInfo.getImgSerPath();
					String url = NetworkHelper.buildImageUrl(frame_image, 130);
					imageLoader.displayImage(url, doctorImageHolder.image, cornerImageOptions);
				}
			}

			// 显示发送时间
			if (!TextUtils.isEmpty(imageInfo.getCreateTime() + "") && position > 0) {
				if ((imageInfo.getCreateTime() - messageCollection.getMessageInfo(position - 1).getCreateTime()) > 60 * 10 * 1000) {
					doctorImageHolder.sendTime.setVisibility(View.VISIBLE);
					doctorImageHolder.sendTime.setText(DateUtil.convertDate(imageInfo.getCreateTime()));
				} else {
					doctorImageHolder.sendTime.setVisibility(View.GONE);
				}
			}
		}
		// SDK 客服类型消息 block
		else if (getItemViewType(position) == ItemType.MSG_SYS_SDK_ORDER_CARD_DOCTOR_INFO.getItemType()){
			DoctorInfoHolder doctorInfoHolder;
			if (convertView == null) {
				doctorInfoHolder = new DoctorInfoHolder(this);
				convertView = inflater.inflate(R.layout.doctor_info_layout, parent, false);
				doctorInfoHolder.sendTime = (TextView) convertView.findViewById(R.id.system_send_time);
				doctorInfoHolder.doctorImg = (ImageView) convertView.findViewById(R.id.introduce_doctor_img);
				doctorInfoHolder.doctorName = (TextView) convertView.findViewById(R.id.doctor_name);
				doctorInfoHolder.introduceText = (TextView) convertView.findViewById(R.id.doctor_introduce_text);
				doctorInfoHolder.videoPlayer = (ImageButton) convertView.findViewById(R.id.doctor_video_player);
				convertView.setTag(doctorInfoHolder);
			} else {
				doctorInfoHolder = (DoctorInfoHolder) convertView.getTag();
			}
			final SDKCardViewMessage cardMessage = (SDKCardViewMessage) msgInfo;
			// Doctor-info cards from the SDK reuse the doctor introduction layout and holder.
			// bindDoctorCard fills them.
			bindDoctorCard(doctorInfoHolder,cardMessage);
		}
		// SDK 消息-建议类型 block
		else if (getItemViewType(position) == ItemType.MSG_SYS_SDK_ORDER_CARD_DOCOTR_SUGGEST.getItemType()) {
			SuggestHolder suggestHolder;
			if (convertView == null) {
				suggestHolder = new SuggestHolder(this);
				convertView = inflater.inflate(R.layout.doctor_sdk_msg_suggest_layout, parent, false);
				suggestHolder.sendTime = (TextView) convertView.findViewById(R.id.send_time);
				suggestHolder.doctorImg = (ImageView) convertView.findViewById(R.id.doctor_img);
				suggestHolder.msgText = (TextView) convertView.findViewById(R.id.tv_msg_text);
				suggestHolder.msgLayout = (RelativeLayout) convertView.findViewById(R.id.rl_msg_layout);
				convertView.setTag(suggestHolder);
			} else {
				suggestHolder = (SuggestHolder) convertView.getTag();
			}
			final SDKCardViewMessage cardMessage = (SDKCardViewMessage) msgInfo;
			// bindSuggestCard sets the text, the avatar, the time label and the URL-carrying click
			// target.
			bindSuggestCard(suggestHolder, cardMessage);
		}
		// SDK 消息-默认类型 block
		else if (getItemViewType(position) == ItemType.MSG_SYS_SDK_ORDER_CARD_DEFAULT.getItemType()) {
			DefaultCardHolder defaultCardHolder;
			if (convertView == null) {
				defaultCardHolder = new DefaultCardHolder(this);
				convertView = inflater.inflate(R.layout.sdk_order_card_view_default, parent, false);
				defaultCardHolder.title = (TextView) convertView.findViewById(R.id.tv_order_card_title);
				defaultCardHolder.text = (TextView) convertView.findViewById(R.id.tv_order_card_text);
				defaultCardHolder.cardLayout = (LinearLayout) convertView.findViewById(R.id.ll_order_card_default_layout);
				convertView.setTag(defaultCardHolder);
			} else {
				defaultCardHolder = (DefaultCardHolder) convertView.getTag();
			}
			SDKCardViewMessage cardMessage = (SDKCardViewMessage) msgInfo;
			// Null title or text becomes an empty string. The card's URL rides in the layout tag
			// for cardClickListener.
			if (cardMessage != null) {
				defaultCardHolder.title.setText(cardMessage.getTitle() == null ? "" : cardMessage.getTitle());
				defaultCardHolder.text.setText(cardMessage.getText() == null ? "" : cardMessage.getText());
				defaultCardHolder.cardLayout.setTag(cardMessage.getUrl());
				defaultCardHolder.cardLayout.setOnClickListener(cardClickListener);
			}

		} else {

			// Rows with no matching branch log their user and message type and show an error icon
			// with a fixed unsupported-type text. This includes type -1 and the face-to-face,
			// appointment, observation and send-back kinds.
			EkuClientLog.i("TAG","-------------------------"+messageCollection.getMessageInfo(position).getUserType());
			EkuClientLog.i("TAG","-------------------------"+messageCollection.getMessageInfo(position).getMsgType());
			SystemMsgHolder systemMsgHolder;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.system_msg_layout, parent, false);
				systemMsgHolder = new SystemMsgHolder(this);
				systemMsgHolder.msgText = (TextView) convertView.findViewById(R.id.system_msg);
				systemMsgHolder.statusIcon = (ImageView) convertView.findViewById(R.id.system_status);
				convertView.setTag(systemMsgHolder);
			} else {
				systemMsgHolder = (SystemMsgHolder) convertView.getTag();
			}
			systemMsgHolder.statusIcon.setImageResource(R.drawable.msg_wrong_icon);
			systemMsgHolder.msgText.setText("哎呀呀，当前版本不支持此消息类型！");
		}
		return convertView;
	}

	/**
	 * Builds one upload from the user's leading messages. It selects them, attaches their local
	 * media files, adds a JSON summary of the consultation, and hands everything to
	 * SendOrderManager with a callback that gets the selected messages.
	 */
	public final void submitDiagnose() {
		DiagnoseInfo diagnoseInfoCache = new DiagnoseInfo();
		// The managers and requestParams are created once and then reused, so entries put by an
		// earlier call remain in requestParams for the next one.
		if (uploadManager == null) {
			uploadManager = new SendOrderManager();
		}
		if (messageManager == null) {
			messageManager = new MessageManager();
		}
		if (requestParams == null) {
			requestParams = new RequestParams();
		}

		MessageCollection messageCollectionCache = new MessageCollection();
		// Scanning stops at the first message sent by a doctor or of the doctor-pre type. Before
		// that point only user-sent messages are kept, with their content cleared. Example: user
		// text, user image, notice, doctor text, user audio keeps the text and image, skips the
		// notice, and stops before the audio.
		for (int index = 0; index < messageCollection.getCount(); index++) {
			if (messageCollection.getMessageInfo(index).getUserType() != BaseMessage.MessageStatusDoctorSend && messageCollection.getMessageInfo(index).getMsgType() != BaseMessage.MSG_TYPE_ORDER_DOCTOR_PRE) {
				/** filter */
				if (messageCollection.getMessageInfo(index).getUserType() == BaseMessage.MessageStatusUserSend) {
					messageCollection.getMessageInfo(index).setMsgContent("");
					messageCollectionCache.addCondition(messageCollection.getMessageInfo(index));
				}
			} else {
				break;
			}
		}

		// Only messages of audio, image-with-audio and image type contribute files. Each existing
		// file is added under its own file name as the key.
		for (int index = 0; index < messageCollectionCache.getCollection().size(); index++) {
			final BaseMessage baseMessageInfo = messageCollectionCache.getMessageInfo(index);
			/* 语音 */
			if (baseMessageInfo.getMsgType() == BaseMessage.MSG_AUDIO) {
				File audioFile = new File(Constants.APP_RES_ROOTDIR + String.valueOf(diagnoseInfo.getId()), ((AudioMessage) baseMessageInfo).getAudioPath());
				if (audioFile.exists()) {
					// Exceptions from put are ignored, so a file that cannot be attached is simply
					// left out of the upload.
					try {
						requestParams.put(((AudioMessage) baseMessageInfo).getAudioPath(), audioFile);
					} catch (Exception e) {
					}
				}
			}
			/* 语音+图片 */
			if (baseMessageInfo.getMsgType() == BaseMessage.MSG_IMAGE_AUDIO) {
				File audioFile = new File(Constants.APP_RES_ROOTDIR + String.valueOf(diagnoseInfo.getId()), ((ImageAudioMessage) baseMessageInfo).getAudioPath());
				// 录音本地地址
				if (audioFile.exists()) {
					try {
						requestParams.put(((ImageAudioMessage) baseMessageInfo).getAudioPath(), audioFile);
					} catch (Exception e) {
					}
				}
				// 图片本地地址
				File imgFile = new File(Constants.APP_RES_ROOTDIR + String.valueOf(diagnoseInfo.getId()), ((ImageAudioMessage) baseMessageInfo).getImgPath());
				if (imgFile.exists()) {
					try {
						requestParams.put(((ImageAudioMessage) baseMessageInfo).getImgPath(), imgFile);
					} catch (Exception e) {
					}
				}
			}
			/* 图片 */
			if (baseMessageInfo.getMsgType() == BaseMessage.MSG_IMAGE) {
				File imgFile = new File(Constants.APP_RES_ROOTDIR + diagnoseInfo.getId(), ((ImageMessage) baseMessageInfo).getImgPath());
				if (imgFile.exists()) {
					try {
						requestParams.put(((ImageMessage) baseMessageInfo).getImgPath(), imgFile);
					} catch (Exception e) {
					}
				}
			}
		}
		// The summary copies only the selected messages and patient identity fields into a fresh
		// DiagnoseInfo, not the whole current record.
		diagnoseInfoCache.setMsgs(messageCollectionCache.getCollection());
		diagnoseInfoCache.setAgeStr(diagnoseInfo.getAgeStr());
		diagnoseInfoCache.setName(diagnoseInfo.getName());
		diagnoseInfoCache.setPreUserId(diagnoseInfo.getPreUserId());
		diagnoseInfoCache.setBirthday(diagnoseInfo.getBirthday());
		diagnoseInfoCache.setAge(diagnoseInfo.getAge());
		diagnoseInfoCache.setGender(diagnoseInfo.getGender());
		diagnoseInfoCache.setOrderExtInfo(diagnoseInfo.getOrderExtInfo());
		diagnoseInfoCache.setId(diagnoseInfo.getId());

		// The summary is wrapped under the key "diagnoseInfo" and sent as JSON in "filesMemo",
		// next to the current consultation id as "oldOrderId".
		Map<String, DiagnoseInfo> diagnoseMap = new HashMap<String, DiagnoseInfo>();
		diagnoseMap.put("diagnoseInfo", diagnoseInfoCache);
		requestParams.put("oldOrderId", diagnoseInfo.getId());
		requestParams.put("filesMemo", GsonUtil.getInstance().toJson(diagnoseMap));
		uploadManager.upload(activity, requestParams, new DiagnoseSubmitCallback(this,messageCollectionCache));
	}

	/**
	 * Shared by both user prescription classes. It sets the resend overlay, the first medicine's
	 * name, the user avatar and the time labels.
	 */
	private void bindMedicineView(MedicineHolder medicineHolder, final BaseMessage orderMedicineMessage, final int position) {
		if (orderMedicineMessage.getMsgStatus() == BaseMessage.MsgFailSend) {
			medicineHolder.wrongStatus.setTag(position);
			medicineHolder.wrongStatus.setVisibility(View.VISIBLE);
			medicineHolder.wrongStatus.setOnClickListener(resendClickListener);
		} else {
			medicineHolder.wrongStatus.setVisibility(View.GONE);
		}
		// 处方药品名称
		if (orderMedicineMessage instanceof MedicineMessage) {
			if (((MedicineMessage) orderMedicineMessage).getOrderMedicineMsg().getOrderMedicines() != null && !((MedicineMessage) orderMedicineMessage).getOrderMedicineMsg().getOrderMedicines().isEmpty()) {
				// get(0) needs a non-empty list, so both null and empty are checked before it.
				OrderMedicine orderMedicine = ((MedicineMessage) orderMedicineMessage).getOrderMedicineMsg().getOrderMedicines().get(0);
				if (!TextUtils.isEmpty(orderMedicine.getName())) {
					medicineHolder.medicineText.setText(orderMedicine.getName());
				}
			}
		} else {
			// For OrderMedicineMessage the medicine list is on the message itself. Only the first
			// entry's non-empty name is shown, and otherwise the text is not changed.
			if (((OrderMedicineMessage) orderMedicineMessage).getOrderMedicines() != null && !((OrderMedicineMessage) orderMedicineMessage).getOrderMedicines().isEmpty()) {
				OrderMedicine orderMedicine = ((OrderMedicineMessage) orderMedicineMessage).getOrderMedicines().get(0);
				if (!TextUtils.isEmpty(orderMedicine.getName())) {
					medicineHolder.medicineText.setText(orderMedicine.getName());
				}
			}
		}
		imageLoader.displayImage(userAvatar, medicineHolder.userImg, thumbnailOptions);
		// 显示发送时间
		if (!TextUtils.isEmpty(orderMedicineMessage.getCreateTime() + "")) {
			if (position == 0) {
				medicineHolder.firstSendTime.setVisibility(View.VISIBLE);
				medicineHolder.sendTime.setVisibility(View.GONE);
				medicineHolder.firstSendTime.setText(DateUtil.convertDate(orderMedicineMessage.getCreateTime()));
			} else if (orderMedicineMessage.getCreateTime() - messageCollection.getMessageInfo(position - 1).getCreateTime() > 60 * 10 * 1000) {
				medicineHolder.sendTime.setVisibility(View.VISIBLE);
				medicineHolder.firstSendTime.setVisibility(View.GONE);
				medicineHolder.sendTime.setText(DateUtil.convertDate(orderMedicineMessage.getCreateTime()));
			} else {
				medicineHolder.sendTime.setVisibility(View.GONE);
				medicineHolder.firstSendTime.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * The video button is made invisible, but it still carries the card URL and the avatar
	 * listener. Both the button and the avatar route taps to avatarClickListener.
	 */
	private void bindDoctorCard(DoctorInfoHolder doctorInfoHolder,final SDKCardViewMessage message) {
		doctorInfoHolder.videoPlayer.setVisibility(View.INVISIBLE);
		doctorInfoHolder.videoPlayer.setTag(message.getUrl());
		doctorInfoHolder.videoPlayer.setOnClickListener(avatarClickListener);
		doctorInfoHolder.videoPlayer.setTag(message.getUrl());
		cardUrl = message.getUrl();
		// With no triage department, the card text is replaced by the fixed problem notice.
		if (diagnoseInfo.getTriageDepartment() != 0) {
			doctorInfoHolder.introduceText.setText(message.getText());
		} else {
			doctorInfoHolder.introduceText.setText("亲，您的预诊出现了点问题，安禾客服正在为您解决");
			doctorInfoHolder.videoPlayer.setVisibility(View.INVISIBLE);
		}

		doctorInfoHolder.doctorName.setText(message.getTitle() == null ? "" : message.getTitle());
		// didPic is the doctor picture path. An empty one falls back to the bundled face_doc_88
		// image.
		if (!TextUtils.isEmpty(message.getDidPic())) {
			final String avatarUrl = NetworkHelper.buildImageUrl(message.getDidPic(), 80);
			imageLoader.displayImage(avatarUrl, doctorInfoHolder.doctorImg, thumbnailOptions);
		} else {
			doctorInfoHolder.doctorImg.setImageResource(R.drawable.face_doc_88);
		}
		doctorInfoHolder.doctorImg.setOnClickListener(avatarClickListener);

		// The time label follows the usual 10-minute rule, with the row located by indexOf on the
		// card message.
		int index = messageCollection.indexOf(message);
		if (index > 0) {
			if ((message.getCreateTime() - messageCollection.getMessageInfo(index - 1).getCreateTime()) > 60 * 10 * 1000) {
				doctorInfoHolder.sendTime.setVisibility(View.VISIBLE);
				doctorInfoHolder.sendTime.setText(DateUtil.convertDate(message.getCreateTime()));
			} else {
				doctorInfoHolder.sendTime.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * A null message leaves every view of the recycled row unchanged. Otherwise the whole message
	 * layout carries the card URL for suggestClickListener.
	 */
	private void bindSuggestCard(final com.calrevan.sdk.adapter.SuggestHolder suggestHolder,final SDKCardViewMessage message) {
		if (message != null) {
			suggestHolder.msgText.setText(message.getText() == null ? "" : message.getText());// 卡片正文
			if (!TextUtils.isEmpty(message.getDidPic())) {// 医生头像
				String avatarUrl = NetworkHelper.buildImageUrl(message.getDidPic(), 80);
				imageLoader.displayImage(avatarUrl, suggestHolder.doctorImg, thumbnailOptions);
			} else {
				suggestHolder.doctorImg.setImageResource(R.drawable.face_doc_88);
			}

			int index = messageCollection.indexOf(message);
			if (index > 0) {
				if ((message.getCreateTime() - messageCollection.getMessageInfo(index - 1).getCreateTime()) > 60 * 10 * 1000) {
					suggestHolder.sendTime.setVisibility(View.VISIBLE);
					suggestHolder.sendTime.setText(DateUtil.convertDate(message.getCreateTime()));
				} else {
					suggestHolder.sendTime.setVisibility(View.GONE);
				}
			}
			suggestHolder.msgLayout.setTag(message.getUrl());
			suggestHolder.msgLayout.setOnClickListener(suggestClickListener);
			suggestHolder.doctorImg.setOnClickListener(avatarClickListener);
		}
	}

	/**
	 * Fills the diagnosis confirmation card. The advice block appears only with advice, the
	 * symptoms are joined, and the order number and duration show only when total times are
	 * present.
	 */
	private void bindDiagnoseConfirm(DiagnoseConfirmHolder diagnoseHolder, final OrderDoctorConfirmMessage orderDoctorConfirmMessage) {
		// 医生回诊
		String doctorAdvice = orderDoctorConfirmMessage.getDoctorAdvice();
		if (!TextUtils.isEmpty(doctorAdvice)) {
			diagnoseHolder.adviceContent.setText(doctorAdvice);
			diagnoseHolder.adviceLayout.setVisibility(View.VISIBLE);
		} else {
			diagnoseHolder.adviceLayout.setVisibility(View.GONE);
		}
		// 显示发送时间
		int index = messageCollection.indexOf(orderDoctorConfirmMessage);
		if (index > 0) {
			if ((orderDoctorConfirmMessage.getCreateTime() - messageCollection.getMessageInfo(index - 1).getCreateTime()) > 60 * 10 * 1000) {
				diagnoseHolder.sendTime.setVisibility(View.VISIBLE);
				diagnoseHolder.sendTime.setText(DateUtil.convertDate(orderDoctorConfirmMessage.getCreateTime()));
			} else {
				diagnoseHolder.sendTime.setVisibility(View.GONE);
			}
		}

		// 症状
		StringBuilder diagnosis_result = new StringBuilder();
		// Symptoms are joined with "、" and nothing after the last, so ["a", "b", "c"] gives
		// "a、b、c". A null or empty list shows "无".
		List<String> signs = orderDoctorConfirmMessage.getSymptoms();
		if (signs != null && signs.size() > 0) {
			for (int i = 0; i < signs.size(); i++) {
				if (i < signs.size() - 1) {
					diagnosis_result.append(signs.get(i) + "、");
				} else {
					diagnosis_result.append(signs.get(i));
				}
			}
			diagnoseHolder.resultContent.setText(diagnosis_result.toString());
		} else {
			diagnoseHolder.resultContent.setText("无");
		}

		// The order number and elapsed time appear only when getTotalTimes is not null. Otherwise
		// the whole title block is hidden.
		if (orderDoctorConfirmMessage.getTotalTimes() != null) {
			diagnoseHolder.suggestNumber.setText("订单号：YZ" + orderDoctorConfirmMessage.getOrderId());
			// Elapsed seconds pick one unit. Under 60 seconds shows seconds, under 3600 shows
			// whole minutes, and under 86400 shows hours plus any minutes. For example, 5400 s
			// gives hour 1 and min (5400-3600)/60 = 30, so "1小时30分钟". From 86400 upward only whole
			// days are shown, so 90061 s gives "1天".
			long total_time = (orderDoctorConfirmMessage.getEndTime() - orderDoctorConfirmMessage.getBeginTime()) / 1000;
			String total_time_str = "";
			long day, hour, min;
			if (total_time < 60) {
				// 秒
				total_time_str = total_time + "秒";
			} else if (total_time < 60 * 60) {
				// 分
				min = total_time / 60;
				total_time_str = min + "分钟";
			} else if (total_time < 60 * 60 * 24) {
				// 小时
				hour = total_time / (60 * 60);
				min = (total_time - (hour * 60 * 60)) / 60;
				total_time_str = hour + "小时" + ((min == 0) ? "" : (min + "分钟"));
			} else {
				// 天
				day = total_time / (24 * 60 * 60);
				total_time_str = day + "天";
			}
			diagnoseHolder.totalTime.setText("总耗时：" + total_time_str);
			diagnoseHolder.titleLayout.setVisibility(View.VISIBLE);
		} else {
			diagnoseHolder.titleLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Takes text and icon URL either from a reservation-review reply, using its agree fields, or
	 * from an order notice. A reply whose ext part is null leaves both empty.
	 */
	private void bindSystemMessage(SystemMsgHolder systemMsgHolder, BaseMessage orderNoticeMessage) {
		String replyText = "";
		String replyImg = "";
		if (orderNoticeMessage.getMsgType() == BaseMessage.MSG_TYPE_ORDER_RESERVATION_REVIEW_BACK_EXT_MSG) {
			// 预约审核返回
			OrderReservationReviewBackExtMessage orderReservationReviewBackExtMessage = (OrderReservationReviewBackExtMessage) orderNoticeMessage;
			if (orderReservationReviewBackExtMessage.getOrderReservationReviewBackExtMsg() != null) {
				replyText = orderReservationReviewBackExtMessage.getOrderReservationReviewBackExtMsg().getUserAgreeTextInfo();
				replyImg = orderReservationReviewBackExtMessage.getOrderReservationReviewBackExtMsg().getUserAgreeTextImg();
			}
		} else {
			final OrderNoticeMessage noticeMessage = (OrderNoticeMessage) orderNoticeMessage;
			replyText = noticeMessage.getContent();
			replyImg = noticeMessage.getImg();
		}
		// The tick icon is set first as the default, and is replaced only when the message
		// supplies a non-empty icon URL.
		systemMsgHolder.statusIcon.setImageResource(R.drawable.msg_tick);
		systemMsgHolder.msgText.setText(replyText);

		int indexTime = messageCollection.indexOf(orderNoticeMessage);

		if (!TextUtils.isEmpty(replyImg)) {
			imageLoader.displayImage(replyImg, systemMsgHolder.statusIcon, avatarOptions);
		}
		systemMsgHolder.msgText.setText(replyText);

		// The usual 10-minute separator, with the message located through indexOf.
		if (indexTime > 0) {
			if ((orderNoticeMessage.getCreateTime() - messageCollection.getMessageInfo(indexTime - 1).getCreateTime()) > 60 * 10 * 1000) {
				systemMsgHolder.sendTime.setVisibility(View.VISIBLE);
				systemMsgHolder.sendTime.setText(DateUtil.convertDate(orderNoticeMessage.getCreateTime()));
			} else {
				systemMsgHolder.sendTime.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * For doctor-confirm messages, every medicine name is followed by a newline; for example, two
	 * names give "A\nB\n". Any other message is read as a MedicineMessage, and an empty list gives
	 * "".
	 */
	private static String getMedicineNames(BaseMessage medicineInfo) {
		String name = "";
		if (medicineInfo.getMsgType() == BaseMessage.MSG_TYPE_ORDER_DOCTOR_CONFIRM) {
			OrderDoctorConfirmMessage orderMedicineMsg = (OrderDoctorConfirmMessage) medicineInfo;
			List<OrderMedicine> orderMedicines = orderMedicineMsg.getMedicines();
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < orderMedicines.size(); i++) {
				sb.append(orderMedicines.get(i).getName() + "\n");
			}
			name = sb.toString();
		} else {
			MedicineMessage orderMedicineMsg = (MedicineMessage) medicineInfo;
			List<OrderMedicine> orderMedicines = orderMedicineMsg.getOrderMedicineMsg().getOrderMedicines();
			// Each pass overwrites name, so only the last medicine's name is returned.
			for (int i = 0; i < orderMedicines.size(); i++) {
				name = orderMedicines.get(i).getName();
			}
		}
		return name;
	}

	/**
	 * A content which will be shown in message list
	 * 
	 */
	public enum ItemType {
		/**
		 * getItemViewType returns these numeric values, not ordinals, and the declaration order
		 * here does not match them: 14, 13 and 12 are listed in that order. New constants must
		 * keep the numbers distinct and below values().length, since that length is the view type
		 * count.
		 */
		MSG_USER_AUDIO(0), MSG_USER_IMAGE(1), MSG_USER_IMAGE_AUDIO(2), MSG_USER_MEDICINE(3), MSG_DOCTOR_AUDIO(4), MSG_TEXT(5), MSG_ORDER_DOCTOR_MEDICINE(6), MSG_SYSTEM(7), MSG_ORDER_DOCTOR_PRE(8), MSG_TYPE_ORDER_DOCTOR_CONFIRM(9), MSG_TYPE_FOLLOW_UP_ORDER_SAMPLE(10), MSG_EVALUATE_MSG(11), MSG_APPLY_APPOINTMENT_TYPE(14), MSG_OBSERVATION_DISEASE(13), MSG_APPOINTMENT_TYPE(12), MSG_USER_SEND_BACK(15), MSG_OBSERVATION_DISEASE_EXT(16), MSG_ADD_SICK_INFO(17), MSG_CHANGE_DOCTOR(18), MSG_FACE_TO_FACE(19), MSG_ADVERTISING_FACE_TO_FACE(20), MSG_USER_TEXT(21), MSG_DOCTOR_IMAGE(22), MSG_SYS_SDK_ORDER_CARD_DOCTOR_INFO(23), MSG_SYS_SDK_ORDER_CARD_DOCOTR_SUGGEST(24), MSG_SYS_SDK_ORDER_CARD_DEFAULT(25);
		private int itemType;

		private ItemType(int itemType) {
			this.itemType = itemType;
		}

		/**
		 * This number is what ListView compares to decide which recycled rows can be reused for a
		 * position.
		 */
		public final int getItemType() {
			return this.itemType;
		}
	}
}
