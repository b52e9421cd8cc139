/*
 * Fills rows of a list that shows past pre-diagnosis sessions. Each row shows the doctor's avatar,
 * the doctor's name, the joined tag names, a coloured department label, the last message time, the
 * status text and an unread count. `getView` reuses row views through a holder stored in the view
 * tag. Because a view can be recycled, every branch must reset what another branch may have set. A
 * closed session gets a fixed title and a close icon instead of doctor details. `fillStatusText`
 * picks the status label, and `createColorBackground` turns a hex colour from `AppInfo` into a
 * rounded background.
 */
package com.calrevan.sdk.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calrevan.sdk.R;
import com.calrevan.sdk.cache.ChatMessageCache;
import com.calrevan.sdk.commons.AppInfo;
import com.calrevan.sdk.entity.DiagnoseInfo;
import com.calrevan.sdk.network.NetworkHelper;
import com.calrevan.sdk.utils.DateUtil;
import com.calrevan.sdk.utils.StringUtils;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import unnamed.ImageLoaderHelper;
import unnamed.ImageOptions;
import unnamed.ImageOptionsBuilder;

public class DiagnoseHistoryV4Adapter extends BaseAdapter {

	private List<DiagnoseInfo> diagnoseList;
	private Context context;
	private ImageOptions imageOptions;
	private LayoutInflater layoutInflater;
	/**
	 * Keys are department ids as strings; values are hex colours without the leading `#`.
	 */
	private Map<String,String> departmentColors;

	public DiagnoseHistoryV4Adapter(List<DiagnoseInfo> diagnoseList, Context context) {
		this.diagnoseList = diagnoseList;
		this.layoutInflater = LayoutInflater.from(context);
		this.context = context;
		// Avatars are stretched to the view's exact size, decoded as RGB_565, and cached both in
		// memory and on disk.
		this.imageOptions = new ImageOptionsBuilder().cacheOnDisk(true)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory(true).build();
		departmentColors = AppInfo.getDepartmentColors();
	}

	/**
	 * Only swaps the list reference; the caller must call `notifyDataSetChanged` for rows to
	 * redraw.
	 */
	public void setData(List<DiagnoseInfo> diagnoseList) {
		this.diagnoseList = diagnoseList;
	}

	@Override
	public int getCount() {
		return diagnoseList.size();
	}

	@Override
	public Object getItem(int position) {
		return diagnoseList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A new row gets its child views looked up once and stored in the tag; a recycled row
		// reads them back from the tag.
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = layoutInflater.inflate(R.layout.diangose_history_v4_listview_item, null);
			viewHolder.unreadNum = (TextView) convertView.findViewById(R.id.tv_diangnose_history_item_unread_num);
			viewHolder.docImg = (ImageView) convertView.findViewById(R.id.iv_diagnose_history_doc_img);
			viewHolder.docName = (TextView) convertView.findViewById(R.id.tv_diagnose_history_doc_name);
			viewHolder.result = (TextView) convertView.findViewById(R.id.tv_diagnose_history_result);
			viewHolder.department = (TextView) convertView.findViewById(R.id.tv_diagose_history_department);
			viewHolder.time = (TextView) convertView.findViewById(R.id.tv_diagnose_history_time);
			viewHolder.status = (TextView) convertView.findViewById(R.id.tv_diagnose_history_diagnose_status);
			viewHolder.statusUnfinished = (TextView)convertView.findViewById(R.id.tv_diagnose_history_diagnose_status_unfinished);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// status 5: closed
		if(diagnoseList.get(position).getPrediagnosisStatus() != DiagnoseInfo.PREDIAGNOSIS_STATUS_OVERDUE){
			viewHolder.docName.setText(diagnoseList.get(position).getDoctorName());

			// Each tag is appended with a trailing comma, for example ["Cold","Fever"] becomes
			// "Cold,Fever,".
			StringBuffer tagStr = new StringBuffer("");

			ArrayList<String> tagNames = diagnoseList.get(position).getTagNames();

			if (tagNames != null && tagNames.size() > 0) {
				for (int i = 0; i < tagNames.size(); i++) {
					tagStr.append(tagNames.get(i)).append(",");
				}
			}

			String tagContent = tagStr.toString();

			// Cuts at the last comma, so "Cold,Fever," becomes "Cold,Fever"; an empty or null tag
			// list leaves "" unchanged.
			tagContent = tagContent.contains(",") ? tagContent.substring(0,
					tagContent.lastIndexOf(",")) : tagContent;;

			viewHolder.result.setText(tagContent);
			viewHolder.result.setVisibility(View.VISIBLE);

			viewHolder.department.setVisibility(View.VISIBLE);
			viewHolder.department.setText(AppInfo.getDepartmentName(diagnoseList.get(position).getTriageDepartment()));

			// The label is shown only when a colour exists for the department id; otherwise it is
			// set to GONE, even though it was made VISIBLE just above.
			if(departmentColors != null && departmentColors.containsKey(String.valueOf(diagnoseList.get(position).getTriageDepartment()))){
				// `setBackground` exists from API 16; older versions need `setBackgroundDrawable`.
				if(Build.VERSION.SDK_INT>=16){
					viewHolder.department.setBackground(createColorBackground(departmentColors.get(String.valueOf(diagnoseList.get(position).getTriageDepartment()))));
				}else{
					viewHolder.department.setBackgroundDrawable(createColorBackground(departmentColors.get(String.valueOf(diagnoseList.get(position).getTriageDepartment()))));
				}
				viewHolder.department.setVisibility(View.VISIBLE);
			}else{
				viewHolder.department.setVisibility(View.GONE);
			}

			if(Build.VERSION.SDK_INT>=16){
				// Resets the circle background because a recycled row may still carry the close
				// icon from a closed session.
				viewHolder.docImg.setBackground(context.getResources().getDrawable(R.drawable.consult_face_circle));
			}else{
				viewHolder.docImg.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.consult_face_circle));
			}

			String imgUrl = diagnoseList.get(position).getDoctorAvatar();

			if (!StringUtils.isEmpty(imgUrl)) {
				ImageLoaderHelper.getInstance().displayImage(NetworkHelper.getImageUrl(imgUrl, 80),
						viewHolder.docImg,
						imageOptions);
			} else {
				// Setting the placeholder explicitly stops a recycled row from showing the
				// previous doctor's avatar.
				viewHolder.docImg.setImageResource(R.drawable.face_doc_88);
			}
		} else {
			// Closed session: the name slot shows a fixed title, and the result and department are
			// hidden but keep their space.
			viewHolder.docName.setText("已关闭的预诊");
			viewHolder.result.setVisibility(View.INVISIBLE);
			viewHolder.department.setVisibility(View.INVISIBLE);
			// Clears any recycled avatar so only the close icon background shows.
			viewHolder.docImg.setImageBitmap(null);

			if(Build.VERSION.SDK_INT>=16){
				viewHolder.docImg.setBackground(context.getResources().getDrawable(R.drawable.consult_close_icon));
			}else{
				viewHolder.docImg.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.consult_close_icon));
			}
		}

		viewHolder.time.setText(DateUtil.formatDateStr2Desc(diagnoseList.get(position).getLastMsgTime()));
		this.fillStatusText(viewHolder.status, viewHolder.statusUnfinished,diagnoseList.get(position));

		// Unread counts come from the chat message cache by session id; zero or negative hides the
		// badge.
		int unreadNum = ChatMessageCache.getUnreadCount(diagnoseList.get(position).getId());
		if(unreadNum>0) {
			viewHolder.unreadNum.setVisibility(View.VISIBLE);
			viewHolder.unreadNum.setText(String.valueOf(unreadNum));
		}else{
			viewHolder.unreadNum.setVisibility(View.GONE);
		}

		return convertView;
	}

	/**
	 * Hides both status views first, so that after the branch at most one of them is visible. For
	 * doctor-confirmed sessions only the "unfinished" view appears; `tv` stays GONE and only its
	 * colour changes.
	 */
	private void fillStatusText(TextView tv,TextView tvUnfinished, DiagnoseInfo diagnoseInfo) {
		tv.setVisibility(View.GONE);
		tvUnfinished.setVisibility(View.GONE);

		// status 5: closed, 3: finished, 4: continuing
		if (diagnoseInfo.getPrediagnosisStatus() == DiagnoseInfo.PREDIAGNOSIS_STATUS_OVERDUE) {
			tv.setText("已关闭");
			tv.setTextColor(context.getResources().getColor(R.color.eku_sdk_eku_tab_nomal_color));
			tv.setBackgroundColor(context.getResources().getColor(R.color.eku_sdk_transparent));
			tv.setVisibility(View.VISIBLE);
		} else if (diagnoseInfo.getPrediagnosisStatus() == DiagnoseInfo.PREDIAGNOSIS_STATUS_END) {
			tv.setText("已完成");
			tv.setTextColor(context.getResources().getColor(R.color.eku_sdk_eku_tab_nomal_color));
			tv.setBackgroundColor(context.getResources().getColor(R.color.eku_sdk_transparent));
			tv.setVisibility(View.VISIBLE);
		} else if (diagnoseInfo.getPrediagnosisStatus() == DiagnoseInfo.PREDIAGNOSIS_STATUS_DOCTOR_CONFIRM) {
			tv.setTextColor(context.getResources().getColor(R.color.eku_sdk_white));
			tvUnfinished.setVisibility(View.VISIBLE);
		} else {
			// Any status outside the three handled values shows a fixed "unknown status" label.
			tv.setText("未知状态");
			tv.setTextColor(context.getResources().getColor(R.color.eku_sdk_eku_tab_nomal_color));
			tv.setBackgroundColor(context.getResources().getColor(R.color.eku_sdk_transparent));
			tv.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * 创建圆角背景
	 */
	private static Drawable createColorBackground(String color) {

		// A radius of 10 px is applied to each corner; the array holds an x and y radius per
		// corner, 8 values in all.
		float round = 10f;
		RoundRectShape rs = new RoundRectShape(new float[]{round, round, round, round, round, round, round, round}, null, null);
		ShapeDrawable shapeDrawable = new ShapeDrawable(rs);
		shapeDrawable.getPaint().setStyle(Paint.Style.FILL);
		// Prepends "#", so "FF8800" becomes "#FF8800"; a malformed value makes `parseColor` throw
		// `IllegalArgumentException`.
		shapeDrawable.getPaint().setColor(Color.parseColor("#"+color));

		return shapeDrawable;
	}

}
