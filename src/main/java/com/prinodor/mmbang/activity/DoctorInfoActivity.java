/*
 * Shows a doctor's profile text and weekly work times. The DoctorVO passed as "dvo" supplies the
 * id for one uncached GET sent with flag 0. onResult2 copies the specialty, description and remark
 * into that same DoctorVO. It flattens the "expert_presents" schedule into DoctorWorkTimeVO rows,
 * then fills three text views and the time table. Every answer reaching onResult2 is parsed the
 * same way; there is no flag check.
 */
package com.prinodor.mmbang.activity;

import android.os.Bundle;
import android.os.Handler;
import android.widget.TextView;

import com.prinodor.mmbang.R;
import com.prinodor.mmbang.base.BaseActivity;
import com.prinodor.mmbang.vo.BaseResult;
import com.prinodor.mmbang.vo.DoctorVO;
import com.prinodor.mmbang.vo.DoctorWorkTimeVO;
import com.prinodor.mmbang.widget.WorkTimeTableView;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ApiUrls;
import unnamed.HttpRequest;

public class DoctorInfoActivity extends BaseActivity {

	private DoctorVO doctor;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_doctor_info);
		initTitleBar();
		
		loadDoctorSummary();
	}
	
	private void initTitleBar() {
		// "dvo" must be present; loadDoctorSummary reads doctor.user_id with no null check.
		doctor = (DoctorVO)this.getIntent().getSerializableExtra("dvo");
		showTitle("医生简介");
		this.setLeftButtonResource(R.drawable.btn_navi_back);
	}
	
	private void loadDoctorSummary() {
		showDefaultLoading();
		HttpRequest request = new HttpRequest(this);
		BaseResult result = new BaseResult();
		Bundle bundle = new Bundle();
		// The doctor id is sent as a string parameter named "id".
		bundle.putString("id", ""+doctor.user_id);
		String url = channel + ApiUrls.doctorSummaryUrl;
		Handler handler = this.getDefaultHandler();
		request.setCacheEnabled(false);
		request.requestGet(url, 0, bundle, result, handler);
	}

	@Override
	protected void onResult2(BaseResult baseResult, int flag, String url,
			String jsonResult, boolean fromCache) {
		super.onResult2(baseResult, flag, url, jsonResult, fromCache);
		dismissProgressDialog();

		// A JSONException from any required key drops the whole update, and the views keep their
		// layout content.
		try {
			JSONObject json = new JSONObject(jsonResult);
			if (json.getBoolean("success")) {
				JSONObject jsonData = json.getJSONObject("data");
				
				// getString throws if a key is absent, so all three text fields must be present.
				doctor.skill=jsonData.getString("specialize");
				doctor.desc=jsonData.getString("desc");
				doctor.remark=jsonData.getString("remark");
				ArrayList<DoctorWorkTimeVO> dwtList = new ArrayList<DoctorWorkTimeVO>();
				// optJSONObject returns null when the key is missing, which leaves the table with
				// no rows.
				JSONObject jsonTime = jsonData.optJSONObject("expert_presents");
				if (jsonTime != null) {
					// The schedule is an object keyed by day whose values are objects keyed by
					// section. For example, a day "1" mapping "am" to "x" gives one row with day
					// "1", section "am" and type "x".
					Iterator<?> iter = jsonTime.keys();
					while (iter.hasNext()) {
						String day = iter.next().toString();
						JSONObject item = jsonTime.getJSONObject(day);
						Iterator<?> iter2 = item.keys();
						while (iter2.hasNext()) {
							String section = iter2.next().toString();
							DoctorWorkTimeVO dwt = new DoctorWorkTimeVO();
							dwt.day=day;
							dwt.time_section=section;
							dwt.type=item.getString(section);
							dwtList.add(dwt);
						}
					}
				}
				
				TextView tv=(TextView)this.findViewById(R.id.zyjlDesc);
				// A null or empty value shows the fixed placeholder text instead.
				String str = "暂无";
				if(doctor.desc!=null && doctor.desc.length()>0)
				{
					str = doctor.desc;
				}
				tv.setText(str);
				
				tv=(TextView)this.findViewById(R.id.scDesc);
				str = "暂无";
				if(doctor.skill!=null && doctor.skill.length()>0)
				{
					str = doctor.skill;
				}
				tv.setText(str);
				
				tv=(TextView)this.findViewById(R.id.bzDesc);
				str = "暂无";
				if(doctor.remark!=null && doctor.remark.length()>0)
				{
					str = doctor.remark;
				}
				tv.setText(str);
				
				WorkTimeTableView table=(WorkTimeTableView)this.findViewById(R.id.timeTable);
				// invalidate forces the table to redraw with the new rows.
				table.setDataParas(dwtList);
				table.invalidate();
			} else {
				showToast(json.getString("message"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} 
	}
}
