/*
 * Renders the consultation list, drawing each DiagnoseInfo either as a consultation row or as a
 * fixed system row for the history or appointment entry. getItemViewType chooses between the two
 * from the item's draft flag and id. getView recycles rows through holder objects stored as view
 * tags. For consultation rows it then runs a chain of separate status checks, each calling the
 * shared bind helpers for time, patient, last message, department and avatar. The per-user
 * preferences store is created lazily inside getView and rebuilt whenever the logged-in user id
 * differs from the cached one, so it is only set after the first getView call.
 */
package com.calrevan.sdk.adapter;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calrevan.sdk.EkuApplication;
import com.calrevan.sdk.R;
import com.calrevan.sdk.commons.AppInfo;
import com.calrevan.sdk.coreflow.message.AppointmentExtMessage;
import com.calrevan.sdk.coreflow.message.BaseMessage;
import com.calrevan.sdk.coreflow.message.OrderDoctorPreMessage;
import com.calrevan.sdk.coreflow.message.OrderNoticeMessage;
import com.calrevan.sdk.coreflow.message.OrderReservationReviewBackExtMessage;
import com.calrevan.sdk.coreflow.message.OrderSupplementPreUserInfoMsg;
import com.calrevan.sdk.coreflow.message.TextMessage;
import com.calrevan.sdk.coreflow.referralfeedback.LastAppointment;
import com.calrevan.sdk.entity.DiagnoseInfo;
import com.calrevan.sdk.network.NetworkHelper;
import com.calrevan.sdk.utils.DateUtil;
import com.calrevan.sdk.utils.Rms;
import com.calrevan.sdk.utils.StringUtils;
import com.calrevan.sdk.views.FanshapedProgress;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;
import java.util.Map;

import unnamed.ImageLoaderHelper;
import unnamed.ImageOptions;
import unnamed.ImageOptionsBuilder;

/**
 * 拥有不同的viewType类型Item适配器 需根据实际需要控制
 */
public class MyDiagnosingAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	/**
	 * Backing list, kept by reference and never copied; null entries are allowed and are drawn as
	 * invisible rows.
	 */
	private List<DiagnoseInfo> diagnoseInfos;
	/**
	 * View type ids given to the ListView; they must stay within 0 to getViewTypeCount() - 1,
	 * which is why they are 0 and 1.
	 */
	private static final int PREDIAGNOSIS_ITEM = 0;
	private static final int SYSTEM_ITEM = 1;
	/**
	 * Maps the department id, converted with String.valueOf, to a color hex without the leading
	 * '#'; bindDepartment reads it and copes with it being null.
	 */
	private Map<String, String> departmentColors;
	/**
	 * Shared by every avatar load: memory cache on, disk cache off, and RGB_565 bitmaps at 2 bytes
	 * per pixel instead of the 4 of ARGB_8888.
	 */
	private ImageOptions imageOptions;
	private ImageLoaderHelper imageLoader;
	/**
	 * preferences starts null and is created per user in getView; orderRms and appointmentRms are
	 * opened once here, and appointmentRms is keyed by the user id current at construction.
	 */
	private Rms preferences, orderRms, appointmentRms;
	// 缓存用户id，控制同个进程中用户变更重新获取sp对象
	private int userId;

	/**
	 * Needs EkuApplication.mContext and AppInfo to be ready, since both are read here. The list is
	 * held by reference, so later changes to it show after notifyDataSetChanged.
	 */
	public MyDiagnosingAdapter(List<DiagnoseInfo> diagnoseInfos) {
		orderRms = new Rms(EkuApplication.mContext, "order");
		appointmentRms = new Rms(EkuApplication.mContext, "eku_client_appointment_count" + AppInfo.getInstance().getUserId());

		this.diagnoseInfos = diagnoseInfos;
		inflater = LayoutInflater.from(EkuApplication.mContext);
		imageOptions = new ImageOptionsBuilder().cacheInMemory(true).imageScaleType(ImageScaleType.EXACTLY_STRETCHED).bitmapConfig(Bitmap.Config.RGB_565)
				.cacheOnDisk(false).build();
		imageLoader = ImageLoaderHelper.getInstance();
		departmentColors = AppInfo.getInstance().getDepartmentColors();
		this.userId = AppInfo.getInstance().getUserId();
	}

	@Override
	public int getCount() {
		return diagnoseInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return diagnoseInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as the id, so ids do not stay stable when the list changes.
		return position;
	}

	/**
	 * Only ids of -2 or lower become system rows; null items, drafts and ids of -1 or above all
	 * use the consultation layout. For example, id -4 gives SYSTEM_ITEM and id -1 or 1024 gives
	 * PREDIAGNOSIS_ITEM. A draft with id -2 still gives PREDIAGNOSIS_ITEM, because the draft check
	 * runs first.
	 */
	@Override
	public int getItemViewType(int position) {
		// 这里可以根据实际情况，返回Item的类型
		return diagnoseInfos.get(position) == null ? PREDIAGNOSIS_ITEM
				: diagnoseInfos.get(position).isDraftOrder() ? PREDIAGNOSIS_ITEM
						: diagnoseInfos.get(position).getId() >= -1 ? PREDIAGNOSIS_ITEM : SYSTEM_ITEM;
	}

	@Override
	public int getViewTypeCount() {
		// Must equal the number of distinct values getItemViewType can return; otherwise the
		// ListView could hand back a recycled view built for the other layout.
		return 2;
	}

	/**
	 * The ListView pools convertView by getItemViewType, so it always matches the branch taken
	 * here. A recycled view keeps its earlier texts and visibilities, so each branch has to reset
	 * whatever a previous row may have changed.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup currentParent) {
		// 如果用户登录信息变更，重新设置一遍sp
		if (preferences == null || userId != AppInfo.getInstance().getUserId()) {
			// Re-created on first use or after the logged-in user changed, so the history badge
			// reads the current user's flag.
			this.userId = AppInfo.getInstance().getUserId();
			preferences = new Rms(EkuApplication.getInstance(), "eku_sp" + AppInfo.getInstance().getUserId());
		}

		DiagnoseInfo diagnoseInfo = diagnoseInfos.get(position);
		// 通过item的类型来控制载入不同的布局
		int viewType = this.getItemViewType(position);
		if (viewType == PREDIAGNOSIS_ITEM) {
			PredictItemHolder predictItemHolder;
			// First use of this view: inflate with no parent and cache every child lookup in a
			// holder stored as the tag.
			if (convertView == null) {
				predictItemHolder = new PredictItemHolder();
				convertView = inflater.inflate(R.layout.my_prediangosis_item_layout, null);
				predictItemHolder.sickInfo = (TextView) convertView.findViewById(R.id.sick_info);
				predictItemHolder.messageCount = (TextView) convertView.findViewById(R.id.message_count);
				predictItemHolder.orderImg = (ImageView) convertView.findViewById(R.id.order_img);
				predictItemHolder.orderName = (TextView) convertView.findViewById(R.id.order_name);
				predictItemHolder.orderText = (TextView) convertView.findViewById(R.id.order_text);
				predictItemHolder.orderTime = (TextView) convertView.findViewById(R.id.order_time);
				predictItemHolder.orderStatusImg = (ImageView) convertView.findViewById(R.id.order_status_img);
				predictItemHolder.doctorDepartment = (TextView) convertView.findViewById(R.id.doctor_department);
				predictItemHolder.doctorImg = (ImageView) convertView.findViewById(R.id.doctor_img);
				predictItemHolder.countDownProgress = (FanshapedProgress) convertView
						.findViewById(R.id.cdp_count_down_progress);
				predictItemHolder.orderIdText = (TextView) convertView.findViewById(R.id.order_id_text);
				convertView.setTag(predictItemHolder);
			} else {
				predictItemHolder = (PredictItemHolder) convertView.getTag();
			}

			// A null entry keeps its slot but draws nothing; INVISIBLE rather than GONE keeps the
			// row's height.
			if (diagnoseInfo == null) {
				convertView.setVisibility(View.INVISIBLE);
				return convertView;
			}
			// Needed because this recycled view may have been hidden by a null entry earlier.
			convertView.setVisibility(View.VISIBLE);
			// Only positive ids are printed; 0 and negative ids clear the text so no stale id
			// stays on a recycled row.
			if(diagnoseInfo.getId() > 0){
				predictItemHolder.orderIdText.setText(diagnoseInfo.getId()+"");
			}else{
				predictItemHolder.orderIdText.setText("");
			}
			// Drafts get a fixed look and skip all status checks. They hide the badge, time,
			// patient line and department, so the time and patient text that bindPatientInfo sets
			// stay hidden.
			if (diagnoseInfo.isDraftOrder()) {
				predictItemHolder.orderImg.setImageResource(R.drawable.consult_draft_icon);
				predictItemHolder.orderName.setText("待提交预诊");
				predictItemHolder.orderName.setTextColor(EkuApplication.mContext.getResources().getColor(
						R.color.eku_sdk_hard_grey));
				predictItemHolder.orderStatusImg.setVisibility(View.GONE);
				predictItemHolder.orderText.setTextColor(EkuApplication.mContext.getResources().getColor(
						R.color.eku_sdk_pink));
				predictItemHolder.orderText.setText("[草稿]");
				bindPatientInfo(predictItemHolder,diagnoseInfo);
				predictItemHolder.messageCount.setVisibility(View.GONE);
				predictItemHolder.doctorDepartment.setVisibility(View.GONE);
				predictItemHolder.doctorImg.setVisibility(View.GONE);
				predictItemHolder.orderImg.setVisibility(View.VISIBLE);
				predictItemHolder.countDownProgress.setVisibility(View.GONE);
				predictItemHolder.sickInfo.setVisibility(View.GONE);
				predictItemHolder.orderTime.setVisibility(View.GONE);
			} else {
				// Shows again the patient line and time that a recycled draft row may have hidden.
				predictItemHolder.sickInfo.setVisibility(View.VISIBLE);
				predictItemHolder.orderTime.setVisibility(View.VISIBLE);
				// The badge shows the count for 1 to 99, shows '99+' above 99, and is hidden for 0
				// or less; for example, 150 unread gives '99+'.
				if (diagnoseInfo.getUnReadMsgCount() > 0 && diagnoseInfo.getUnReadMsgCount() <= 99) {
					predictItemHolder.messageCount.setVisibility(View.VISIBLE);
					predictItemHolder.messageCount.setText(diagnoseInfo.getUnReadMsgCount() + "");
				} else if (diagnoseInfo.getUnReadMsgCount() > 99) {
					predictItemHolder.messageCount.setVisibility(View.VISIBLE);
					predictItemHolder.messageCount.setText("99+");
				} else {
					predictItemHolder.messageCount.setVisibility(View.GONE);
				}
				// The status checks below are separate ifs, not else-ifs. Every matching block
				// runs in order and the last one decides the shared fields. For example,
				// processStatus 0 with appointType not USER and prediagnosisStatus NOT_BEGIN runs
				// both the night-icon block and the NOT_BEGIN block after it, so the wait icon
				// wins.
				if (diagnoseInfo.getProcessStatus() == 2) {
					predictItemHolder.orderImg.setVisibility(View.VISIBLE);
					predictItemHolder.doctorImg.setVisibility(View.GONE);
					predictItemHolder.orderImg.setImageResource(R.drawable.consult_wait_icon);
					predictItemHolder.orderName.setText("等待预诊");
					predictItemHolder.orderName.setTextColor(EkuApplication.mContext.getResources().getColor(
							R.color.eku_sdk_hard_grey));
					bindLastMessage(predictItemHolder,diagnoseInfo);
					bindPatientInfo(predictItemHolder,diagnoseInfo);
					predictItemHolder.orderStatusImg.setVisibility(View.GONE);
					predictItemHolder.doctorDepartment.setVisibility(View.GONE);
					predictItemHolder.countDownProgress.setVisibility(View.GONE);
				}
				// Countdown case: the seconds since createTime are compared with a timeout read
				// from the config map in minutes, 15 minutes (900 s) when the key is missing.
				// Created 600 s ago gives 900 - 600 = 300, which is above 1, so the fan progress
				// runs. Created 1200 s ago gives -300, so the static wait icon is shown instead.
				if (diagnoseInfo.getProcessStatus() == 1 && diagnoseInfo.getAppointType() == DiagnoseInfo.APPOINT_TYPE_NULL) {
					Long elapsedSeconds = (System.currentTimeMillis() - diagnoseInfo.getCreateTime()) / 1000;
					int prediagnosisOutTime;
					// A missing key uses the default; a present value must parse as an integer, or
					// Integer.parseInt throws NumberFormatException.
					if(AppInfo.getInstance().getConfigs().get("PREDIAGNOSIS_PROCESS_TIME_OUT_THIRD_STAGE") == null){
						prediagnosisOutTime = 15 * 60;
					}	else {
						prediagnosisOutTime = Integer.parseInt(AppInfo.getInstance()
								.getConfigs().get("PREDIAGNOSIS_PROCESS_TIME_OUT_THIRD_STAGE").toString()) * 60;
					}
					// Elapsed seconds pass through Long.toString and Integer.parseInt, so the
					// remaining time is computed as an int.
					int countDownTime = prediagnosisOutTime - Integer.parseInt(elapsedSeconds.toString());
					predictItemHolder.doctorImg.setVisibility(View.GONE);
					predictItemHolder.orderImg.setVisibility(View.GONE);
					if (countDownTime > 1) {
						predictItemHolder.countDownProgress.setVisibility(View.VISIBLE);
						predictItemHolder.countDownProgress.startCountDown(diagnoseInfo.getCreateTime(), predictItemHolder.orderImg);
					} else {
						predictItemHolder.countDownProgress.setVisibility(View.GONE);
						predictItemHolder.orderImg.setVisibility(View.VISIBLE);
						predictItemHolder.orderImg.setImageResource(R.drawable.consult_wait_icon);
					}
					predictItemHolder.orderName.setText("等待预诊");
					predictItemHolder.orderName.setTextColor(EkuApplication.mContext.getResources().getColor(
							R.color.eku_sdk_hard_grey));
					bindLastMessage(predictItemHolder,diagnoseInfo);
					bindPatientInfo(predictItemHolder,diagnoseInfo);

					predictItemHolder.doctorDepartment.setVisibility(View.GONE);
				}
				// Rows the user assigned to a doctor show the avatar and put the '指定' label before
				// the doctor's name; with no name set they show '医生' on its own.
				if (diagnoseInfo.getAppointType() == DiagnoseInfo.APPOINT_TYPE_USER) {
					bindDoctorAvatar(predictItemHolder,diagnoseInfo);
					predictItemHolder.orderName.setText(TextUtils.isEmpty(diagnoseInfo.getDoctorName()) ? "医生" : "指定 " + diagnoseInfo.getDoctorName()); 
					predictItemHolder.orderName.setTextColor(EkuApplication.mContext.getResources().getColor(
							R.color.eku_sdk_hard_grey));
					
					bindPatientInfo(predictItemHolder,diagnoseInfo);
					
					bindDepartment(predictItemHolder,diagnoseInfo);
					bindLastMessage(predictItemHolder,diagnoseInfo);
					predictItemHolder.countDownProgress.setVisibility(View.GONE);
				}
				// Unassigned rows with processStatus 0 get the night icon here; the next block
				// replaces it with the wait icon when prediagnosis has not begun.
				if (diagnoseInfo.getAppointType() != DiagnoseInfo.APPOINT_TYPE_USER && diagnoseInfo.getProcessStatus() == 0) {
					predictItemHolder.orderImg.setVisibility(View.VISIBLE);
					predictItemHolder.orderImg.setImageResource(R.drawable.consult_night_icon);
					predictItemHolder.orderName.setText("等待预诊");
					predictItemHolder.orderName.setTextColor(EkuApplication.mContext.getResources().getColor(
							R.color.eku_sdk_hard_grey));
					predictItemHolder.doctorImg.setVisibility(View.GONE);
					bindLastMessage(predictItemHolder,diagnoseInfo);
				    predictItemHolder.doctorDepartment.setVisibility(View.GONE);
					bindPatientInfo(predictItemHolder,diagnoseInfo);
					predictItemHolder.countDownProgress.setVisibility(View.GONE);
				}
				// Same conditions as the block above plus NOT_BEGIN; because it runs afterwards,
				// its wait icon overwrites the night icon.
				if (diagnoseInfo.getPrediagnosisStatus() == DiagnoseInfo.PREDIAGNOSIS_STATUS_NOT_BEGIN && diagnoseInfo.getAppointType() != DiagnoseInfo.APPOINT_TYPE_USER&&diagnoseInfo.getProcessStatus() == 0) {
					predictItemHolder.orderImg.setVisibility(View.VISIBLE);
					predictItemHolder.orderImg.setImageResource(R.drawable.consult_wait_icon);
					predictItemHolder.orderName.setText("等待预诊");
					predictItemHolder.orderName.setTextColor(EkuApplication.mContext.getResources().getColor(
							R.color.eku_sdk_hard_grey));
					predictItemHolder.doctorImg.setVisibility(View.GONE);
					bindLastMessage(predictItemHolder,diagnoseInfo);
					predictItemHolder.doctorDepartment.setVisibility(View.GONE);
					bindPatientInfo(predictItemHolder,diagnoseInfo);
					predictItemHolder.countDownProgress.setVisibility(View.GONE);
				}
				// Once prediagnosis is in progress, the doctor's avatar, plain name and department
				// replace any waiting look set by the earlier blocks.
				if (diagnoseInfo.getPrediagnosisStatus() == DiagnoseInfo.PREDIAGNOSIS_STATUS_PREDIAGNOSIS) {
					bindDepartment(predictItemHolder,diagnoseInfo);
					bindDoctorAvatar(predictItemHolder,diagnoseInfo);
					predictItemHolder.orderName.setText(TextUtils.isEmpty(diagnoseInfo.getDoctorName()) ? "医生"
							: diagnoseInfo.getDoctorName() );
					predictItemHolder.orderName.setTextColor(EkuApplication.mContext.getResources().getColor(
							R.color.eku_sdk_hard_grey));
					bindPatientInfo(predictItemHolder,diagnoseInfo);
					bindLastMessage(predictItemHolder,diagnoseInfo);
					predictItemHolder.countDownProgress.setVisibility(View.GONE);
				}
				// The last check, so for reviewBackType 1 the doctor look overrides every earlier
				// block.
				if (diagnoseInfo.getReviewBackType() == 1) {
					bindDepartment(predictItemHolder,diagnoseInfo);
					bindDoctorAvatar(predictItemHolder,diagnoseInfo);
					predictItemHolder.orderName.setText(TextUtils.isEmpty(diagnoseInfo.getDoctorName()) ? "医生"
							: diagnoseInfo.getDoctorName());
					predictItemHolder.orderName.setTextColor(EkuApplication.mContext.getResources().getColor(
							R.color.eku_sdk_hard_grey));
					bindPatientInfo(predictItemHolder,diagnoseInfo);
					bindLastMessage(predictItemHolder,diagnoseInfo);
					predictItemHolder.countDownProgress.setVisibility(View.GONE);
				}
			}

		} else if (viewType == SYSTEM_ITEM) {
			SystemItemHolder systemItemHolder;
			if (convertView == null) {
				systemItemHolder = new SystemItemHolder();
				convertView = inflater.inflate(R.layout.talklist_system_item_layout, null);
				systemItemHolder.messageCount = (TextView) convertView.findViewById(R.id.message_count);
				systemItemHolder.orderImg = (ImageView) convertView.findViewById(R.id.order_img);
				systemItemHolder.orderName = (TextView) convertView.findViewById(R.id.order_name);
				systemItemHolder.orderText = (TextView) convertView.findViewById(R.id.order_text);
				systemItemHolder.orderTime = (TextView) convertView.findViewById(R.id.order_time);
				convertView.setTag(systemItemHolder);
			} else {
				systemItemHolder = (SystemItemHolder) convertView.getTag();
			}
			// Id -2 is the history entry and shows the record count. Its badge is visible only
			// while the current user's 'isNewFinished' flag is true. preferences is never null
			// here, since it is set at the top of getView.
			if (diagnoseInfo.getId() == -2) {
				systemItemHolder.orderName.setText("历史预诊");
				systemItemHolder.orderName.setTextColor(EkuApplication.mContext.getResources().getColor(
						R.color.eku_sdk_hard_grey));
				systemItemHolder.orderImg.setImageResource(R.drawable.consult_history_icon);
				systemItemHolder.orderText.setText("您有" + diagnoseInfo.getHisOrderCount() + "条预诊记录");
				if (preferences.readBoolean("isNewFinished")) {
					systemItemHolder.messageCount.setVisibility(View.VISIBLE);
				} else {
					systemItemHolder.messageCount.setVisibility(View.GONE);
				}
				// The text is cleared, so this badge appears without a number.
				systemItemHolder.messageCount.setText("");
				systemItemHolder.orderTime.setText("");
				systemItemHolder.orderText.setTextColor(EkuApplication.mContext.getResources().getColor(
						R.color.eku_sdk_subtitile_color));
				systemItemHolder.orderImg.setVisibility(View.VISIBLE);

			} else if (diagnoseInfo.getId() == -4) {
				// Id -4 is the appointment entry; its badge count comes from appointmentRms, and a
				// count of 0 or less hides the badge.
				LastAppointment lastAppointment = diagnoseInfo.getLastAppointment();
				systemItemHolder.orderName.setText("我的预约");
				systemItemHolder.orderName.setTextColor(EkuApplication.mContext.getResources().getColor(
						R.color.eku_sdk_hard_grey));
				systemItemHolder.orderImg.setImageResource(R.drawable.consult_followup_icon);
				int appointmentCount = appointmentRms.readInt("eku_client_appointment_count");
				if(appointmentCount > 0){
					systemItemHolder.messageCount.setText(String.valueOf(appointmentCount));
					systemItemHolder.messageCount.setVisibility(View.VISIBLE);
				} else {
					systemItemHolder.messageCount.setVisibility(View.GONE);
				}
				
				// Without a last appointment both texts are cleared, so a recycled row shows
				// nothing stale.
				if (lastAppointment != null) {
					systemItemHolder.orderText.setText(lastAppointment.getNoticeContent());
					systemItemHolder.orderTime.setText("");
					systemItemHolder.orderText.setTextColor(EkuApplication.mContext.getResources().getColor(
							R.color.eku_sdk_subtitile_color));
					systemItemHolder.orderImg.setVisibility(View.VISIBLE);
				} else {
					systemItemHolder.orderText.setText("");
					systemItemHolder.orderTime.setText("");
				}
			}
		} else {
			convertView = inflater.inflate(R.layout.null_view, null);
		}
		return convertView;
	}

	/**
	 * Shows the triage department as a colored tag. With no color map, or no color for this
	 * department, the tag is hidden and the name lookup is skipped. The hex gets a '#' prefix, so
	 * 'FF8800' becomes '#FF8800'; a value Color.parseColor cannot read throws
	 * IllegalArgumentException.
	 */
	private void bindDepartment(PredictItemHolder predictItemHolder, DiagnoseInfo diagnoseInfo) {
		String colorHex = null;
		if (departmentColors != null) {
			colorHex = departmentColors.get(String.valueOf(diagnoseInfo.getTriageDepartment()));
		}
		if (!TextUtils.isEmpty(colorHex)) {
			predictItemHolder.doctorDepartment.setText(AppInfo.getInstance().getDepartmentName(diagnoseInfo.getTriageDepartment()));
			TextView textView = predictItemHolder.doctorDepartment;
			// The eight radii are x/y pairs for the four corners, giving 10-pixel rounded corners
			// on every side; a new drawable is built per bind because each row's color can differ.
			float[] outerR = new float[] { 10, 10, 10, 10, 10, 10, 10, 10 };
			RoundRectShape roundRectShape = new RoundRectShape(outerR, null, null);
			ShapeDrawable shapeDrawable = new ShapeDrawable(roundRectShape);
			shapeDrawable.getPaint().setStyle(Paint.Style.FILL);
			shapeDrawable.getPaint().setColor(Color.parseColor("#" + colorHex));
			textView.setBackgroundDrawable(shapeDrawable);
			predictItemHolder.doctorDepartment.setVisibility(View.VISIBLE);
		} else {
			predictItemHolder.doctorDepartment.setVisibility(View.GONE);
		}
	}

	/**
	 * Drafts show their creation time and other rows their last message time. The patient line is
	 * name, gender and age, with gender 1 as male and any other value as female. Names longer than
	 * 4 characters keep the first 4 plus '..', so 'Alexander' becomes 'Alex..'. An empty name
	 * clears the whole line, dropping gender and age too.
	 */
	private static void bindPatientInfo(PredictItemHolder predictItemHolder, DiagnoseInfo diagnoseInfo) {
		String date = diagnoseInfo.isDraftOrder() ? DateUtil.formatDateStr2Desc(diagnoseInfo.getCreateTime()) : DateUtil.formatDateStr2Desc(diagnoseInfo.getLastMsgTime());
		predictItemHolder.orderTime.setText(date);
		String gender = diagnoseInfo.getGender() == 1 ? "男" : "女";
		String name = diagnoseInfo.getName();
		if (!TextUtils.isEmpty(diagnoseInfo.getName()) && diagnoseInfo.getName().length() > 4) {
			name = diagnoseInfo.getName().substring(0, 4) + "..";
		}
		if (TextUtils.isEmpty(name)) {
			predictItemHolder.sickInfo.setText("");
		} else {
			predictItemHolder.sickInfo.setText(name + " | " + gender + " | " + diagnoseInfo.getAgeStr());
		}
	}

	/**
	 * Turns the last message into the preview line: text and notice-style messages show their
	 * content in the subtitle color, while media and invitation types show a bracketed marker in
	 * pink. Cases that read fields cast lastMsg to the subclass for its type code, so a type code
	 * on the wrong class throws ClassCastException. With no last message, the preview and status
	 * icon are cleared.
	 */
	private static void bindLastMessage(PredictItemHolder predictItemHolder, DiagnoseInfo diagnoseInfo) {
		BaseMessage lastMsg = diagnoseInfo.getLastMessage();
		if (lastMsg != null) {
			switch (lastMsg.getMsgType()) {
			case BaseMessage.MSG_TYPE_TEXT:
				TextMessage textMessage = (TextMessage) lastMsg;
				predictItemHolder.orderStatusImg.setVisibility(View.GONE);
				predictItemHolder.orderText.setTextColor(EkuApplication.mContext.getResources().getColor(
						R.color.eku_sdk_subtitile_color));
				predictItemHolder.orderText.setText(textMessage.getText());
				break;
			case BaseMessage.MSG_AUDIO:
				predictItemHolder.orderStatusImg.setVisibility(View.GONE);
				predictItemHolder.orderText.setTextColor(EkuApplication.mContext.getResources().getColor(
						R.color.eku_sdk_pink));
				predictItemHolder.orderText.setText("[语音]");
				break;
			case BaseMessage.MSG_IMAGE:
				predictItemHolder.orderStatusImg.setVisibility(View.GONE);
				predictItemHolder.orderText.setTextColor(EkuApplication.mContext.getResources().getColor(
						R.color.eku_sdk_pink));
				predictItemHolder.orderText.setText("[图片]");
				break;
			case BaseMessage.MSG_IMAGE_AUDIO:
				predictItemHolder.orderStatusImg.setVisibility(View.GONE);
				predictItemHolder.orderText.setTextColor(EkuApplication.mContext.getResources().getColor(
						R.color.eku_sdk_pink));
				predictItemHolder.orderText.setText("[图片+语音]");
				break;
			case BaseMessage.MSG_TYPE_ORDER_NOTICE:
				OrderNoticeMessage orderNoticeMessage = (OrderNoticeMessage) diagnoseInfo.getLastMessage();
				// The warning icon appears only when processStatus is 0 and prediagnosis is
				// waiting; otherwise it is hidden.
				if (diagnoseInfo.getProcessStatus() == 0 && diagnoseInfo.getPrediagnosisStatus() == DiagnoseInfo.PREDIAGNOSIS_STATUS_WAITTING) {
					predictItemHolder.orderStatusImg.setVisibility(View.VISIBLE);
					predictItemHolder.orderStatusImg.setImageResource(R.drawable.consult_wrong_icon);
				} else {
					predictItemHolder.orderStatusImg.setVisibility(View.GONE);
				}
				predictItemHolder.orderText.setTextColor(EkuApplication.mContext.getResources().getColor(
						R.color.eku_sdk_subtitile_color));
				predictItemHolder.orderText.setText(orderNoticeMessage.getContent());
				break;
			case BaseMessage.MSG_TYPE_ORDER_DOCTOR_PRE:
				predictItemHolder.orderStatusImg.setVisibility(View.GONE);
				predictItemHolder.orderText.setTextColor(EkuApplication.mContext.getResources().getColor(
						R.color.eku_sdk_subtitile_color));
				predictItemHolder.orderText.setText("来自"
						+ ((OrderDoctorPreMessage) lastMsg).getHospitalName()
						+ "的"
						+ ((OrderDoctorPreMessage) lastMsg).getTitle()
						+ "医生:"
						+ ((OrderDoctorPreMessage) lastMsg).getName() + "为你接诊");
				break;
			case BaseMessage.MSG_TYPE_ORDER_DOCTOR_CONFIRM:
				predictItemHolder.orderStatusImg.setVisibility(View.GONE);
				predictItemHolder.orderText.setTextColor(EkuApplication.mContext.getResources().getColor(
						R.color.eku_sdk_pink));
				predictItemHolder.orderText.setText("[药物]");
				break;
			case BaseMessage.MSG_TYPE_ORDER_MEDICINE:
				predictItemHolder.orderStatusImg.setVisibility(View.GONE);
				predictItemHolder.orderText.setTextColor(EkuApplication.mContext.getResources().getColor(
						R.color.eku_sdk_pink));
				predictItemHolder.orderText.setText("[药物]");
				break;
			case BaseMessage.MSG_TYPE_APPOINTMENT_MSG:
				predictItemHolder.orderStatusImg.setVisibility(View.GONE);
				predictItemHolder.orderText.setTextColor(EkuApplication.mContext.getResources().getColor(
						R.color.eku_sdk_pink));
				predictItemHolder.orderText.setText("[医生邀请]");
				break;
			case BaseMessage.MSG_TYPE_ORDER_RESERVATION_REVIEW_BACK_MSG:
				predictItemHolder.orderStatusImg.setVisibility(View.GONE);
				predictItemHolder.orderText.setTextColor(EkuApplication.mContext.getResources().getColor(
						R.color.eku_sdk_pink));
				predictItemHolder.orderText.setText("[医生邀请]");
				break;
			case BaseMessage.MSG_APPLY_APPOINTMENT:
				predictItemHolder.orderText.setTextColor(EkuApplication.mContext.getResources().getColor(
						R.color.eku_sdk_subtitile_color));
				AppointmentExtMessage.ExtMessage extMessage = ((AppointmentExtMessage) lastMsg).getOrderExtMsg();
				// Ext type 0 shows the apply text, 1 shows the agree text, and any other value
				// shows the refuse text.
				if (extMessage.getType() == 0) {
					predictItemHolder.orderText.setText(extMessage.getUserApplyTextInfo());
				} else if (extMessage.getType() == 1) {
					predictItemHolder.orderText.setText(extMessage.getUserAgreeTextInfo());
				} else {
					predictItemHolder.orderText.setText(extMessage.getUserRefuseTextInfo());
				}
				break;
			case BaseMessage.MSG_TYPE_ORDER_RESERVATION_REVIEW_BACK_EXT_MSG:
				predictItemHolder.orderStatusImg.setVisibility(View.GONE);
				predictItemHolder.orderText.setTextColor(EkuApplication.mContext.getResources().getColor(
						R.color.eku_sdk_subtitile_color));
				final OrderReservationReviewBackExtMessage orderReservationReviewBackExtMessage = (OrderReservationReviewBackExtMessage) lastMsg;
				predictItemHolder.orderText.setText(orderReservationReviewBackExtMessage
						.getOrderReservationReviewBackExtMsg().getUserAgreeTextInfo());
				break;
			case BaseMessage.MSG_TYPE_ADD_SICK_INFO:
				final OrderSupplementPreUserInfoMsg orderSupplementPreUserInfoMsg = (OrderSupplementPreUserInfoMsg) lastMsg;
				predictItemHolder.orderStatusImg.setVisibility(View.GONE);
				predictItemHolder.orderText.setTextColor(EkuApplication.mContext.getResources().getColor(
						R.color.eku_sdk_subtitile_color));
				predictItemHolder.orderText.setText(orderSupplementPreUserInfoMsg
						.getOrderSupplementPreUserInfoMsg().getInfo());
				break;
			default:
				break;
			}
		} else {
			predictItemHolder.orderStatusImg.setVisibility(View.GONE);
			predictItemHolder.orderText.setText("");
		}
	}

	/**
	 * Swaps the status icon for the doctor avatar. An empty avatar uses the bundled face_doc_88
	 * image; otherwise NetworkHelper's 80-size thumbnail URL is loaded with the shared options.
	 */
	private void bindDoctorAvatar(PredictItemHolder predictItemHolder, DiagnoseInfo diagnoseInfo) {
		predictItemHolder.orderImg.setVisibility(View.GONE);
		predictItemHolder.doctorImg.setVisibility(View.VISIBLE);
		String avatarUrl = diagnoseInfo.getDoctorAvatar() == null ? "" : NetworkHelper.getThumbnailUrl(diagnoseInfo
				.getDoctorAvatar(), 80);
		if (!StringUtils.isEmpty(diagnoseInfo.getDoctorAvatar())) {
			imageLoader.displayImage(avatarUrl, predictItemHolder.doctorImg, imageOptions);
		} else {
			predictItemHolder.doctorImg.setImageResource(R.drawable.face_doc_88);
		}
	}

	/**
	 * Child views of a system row, kept in the row's tag so the lookups run once per inflated
	 * view.
	 */
	class SystemItemHolder {
		ImageView orderImg;
		TextView orderName;
		TextView orderText;
		TextView orderTime;
		TextView messageCount;
	}

	/**
	 * Child views of a consultation row, filled once at inflation and reused whenever the view is
	 * recycled.
	 */
	class PredictItemHolder {
		ImageView orderImg;
		TextView orderName;
		TextView orderText;
		TextView orderTime;
		TextView messageCount;
		ImageView orderStatusImg;
		TextView doctorDepartment;
		ImageView doctorImg;
		TextView sickInfo;
		FanshapedProgress countDownProgress;
		TextView orderIdText;
	}
}
