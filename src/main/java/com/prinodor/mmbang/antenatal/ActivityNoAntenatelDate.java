/*
 * Shows an uploaded report's photos in a list under a header where the user picks either a check
 * date or a pregnancy week, depending on the "type" extra. Each pick is sent with the image id. A
 * non-null JSON reply enables the submit button and stores target_url, and submit opens that URL
 * and closes the screen. Extras and views are set up in initData, and the date bounds and labels
 * are set in initViews, which relies on fields assigned in initData.
 */
package com.prinodor.mmbang.antenatal;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TextView;

import com.prinodor.mmbang.R;
import com.prinodor.mmbang.activity.PhotoViewActivity;
import com.prinodor.mmbang.antenatal.vo.ReportMainVO;
import com.prinodor.mmbang.antenatal.widget.AntenatalWeekChooseLayout;
import com.prinodor.mmbang.common.UrlCtrlUtil;
import com.prinodor.mmbang.parenting.vo.WeekItemVO;
import com.prinodor.mmbang.widget.CustomMaxMinDatePickerDialog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONObject;

import unnamed.AntenatalImageAdapter;
import unnamed.EmoticonTextUtil;
import unnamed.ImageLoader;
import unnamed.JsonResultHandler;
import unnamed.ReportRequestFactory;
import unnamed.RequestUrl;

public class ActivityNoAntenatelDate extends AntenatalBaseActivity implements View.OnClickListener {

    /**
     * Photo URLs from the IKEY_PHOTOS extra. They fill the list and are passed whole to
     * PhotoViewActivity.
     */
    private List<String> photoPaths;

    private ListView listView;

    private AntenatalImageAdapter photoAdapter;

    private ImageLoader imageLoader;

    private String imageId;
    private String uploadId;
    private TextView typeLabel;

    private ReportMainVO.Config config;
    /**
     * Inclusive picker bounds, computed in initViews from the config's birth date plus day deltas.
     */
    private Calendar minDate;
    private Calendar maxDate;


    private ReportRequestFactory reportApi;
    private float ratio;
    private TextView tipText;
    private TextView tipButton;
    private TextView dateView;
    private Button submitButton;
    
    /**
     * Holds target_url from the most recent non-null reply, and submit opens it.
     */
    public String targetUrl;

    /**
     * A value of 1 selects date mode. Any other value, including the -1 default when the extra is
     * missing, selects week mode.
     */
    private int checkType;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
    }
    
    @Override
    protected void initData() {
        setContentView(R.layout.activity_antenatal_show_photos);
        imageLoader = new ImageLoader(this);
        
        photoPaths = (List<String>) getIntent().getSerializableExtra("IKEY_PHOTOS");
        imageId = getIntent().getStringExtra("image_id");
        uploadId = getIntent().getStringExtra("upload_id");
        config = (ReportMainVO.Config) getIntent().getSerializableExtra("config");
        checkType = getIntent().getIntExtra("type", -1);
        ratio = getIntent().getFloatExtra("ratio", -1);

        listView = (ListView) findViewById(R.id.lstView);
        View mHeadView = LayoutInflater.from(this).inflate(R.layout.layout_no_antenatal_date_head, null);
        tipText = (TextView) mHeadView.findViewById(R.id.layout_antental_report_tip2_text);
        tipButton = (TextView) mHeadView.findViewById(R.id.layout_antental_report_tip2_btn);
        tipButton.setVisibility(View.GONE);
        
        dateView = (TextView)mHeadView.findViewById(R.id.activity_no_antenatal_date_btn1);
        submitButton = (Button)mHeadView.findViewById(R.id.activity_no_antenatal_date_btn2);
        // Submit stays disabled until a request returns a non-null JSON object, so it cannot be
        // pressed before targetUrl has been set.
        submitButton.setEnabled(false);
        
        dateView.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        
        typeLabel = (TextView)mHeadView.findViewById(R.id.data_type);
        
        // The header becomes list position 0, so photo rows start at position 1.
        listView.addHeaderView(mHeadView);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the header and is ignored. For a photo row, position - 1 gives its
                // index in photoPaths; for example, the first photo row at position 1 opens index
                // 0.
                if (position != 0) {
                    Intent i = new Intent();
                    i.setClass(ActivityNoAntenatelDate.this, PhotoViewActivity.class);
                    i.putExtra("imgUrlList", (Serializable) photoPaths);
                    i.putExtra("selectIndex", position - 1);

                    ActivityNoAntenatelDate.this.startActivity(i);
                }
            }
        });

        photoAdapter = new AntenatalImageAdapter(this, imageLoader);
        listView.setAdapter(photoAdapter);

        photoAdapter.setImageUrls(photoPaths);
        photoAdapter.setImageRatio(ratio);

    }

    /**
     * Uses config and typeLabel, which are both assigned in initData, so it needs initData to have
     * run first.
     */
    @Override
    protected void initViews() {
        minDate = Calendar.getInstance();
        minDate.set(Calendar.YEAR, config.baby_birth_year);
        // Calendar months are 0-based, so a config month of 3 becomes MONTH 2. The time of day
        // stays at the current time.
        minDate.set(Calendar.MONTH, config.baby_birth_month - 1);
        minDate.set(Calendar.DAY_OF_MONTH, config.baby_birth_day);
        // The delta is in days, and Calendar.add carries it across month and year ends. For
        // example, a delta of -7 lands one week before the birth date.
        minDate.add(Calendar.DAY_OF_MONTH, config.min_child_birthday_delta);

        maxDate = Calendar.getInstance();
        maxDate.set(Calendar.YEAR, config.baby_birth_year);
        maxDate.set(Calendar.MONTH, config.baby_birth_month - 1);
        maxDate.set(Calendar.DAY_OF_MONTH, config.baby_birth_day);
        maxDate.add(Calendar.DAY_OF_MONTH, config.max_child_birthday_delta);
        reportApi = new ReportRequestFactory(this);
        
        ReportMainVO.Tip tip = (ReportMainVO.Tip) getIntent().getSerializableExtra("tip");
        
        if(checkType == 1) {//产检日期
        	typeLabel.setText("产检日期");
        } else {//产检孕周
        	typeLabel.setText("产检孕周");
        }
        
        if(tip != null) {
        	// The label is coloured antenatalRed3 and the text antenatalGray4. Without a tip, the
        	// header text keeps its layout default.
        	EmoticonTextUtil.setColorfulText(new String[] { tip.label, tip.text }, new int[] {
		            getResources().getColor(R.color.antenatalRed3), getResources().getColor(R.color.antenatalGray4) },
		            tipText);
        }
        
    }

    @Override
    protected void initHeader() {
        super.initHeader();
        String title = getIntent().getStringExtra("title");
        showTitle(title);
    }
    
    /**
     * Expects a 1-based month. It shows the date as year年month月day日 and, in date mode, sends it as
     * year-month-day without zero padding; for example, month 3 and day 5 end in "-3-5".
     */
    private void showSelectedDate(int year, int month, int day) {
        
    	dateView.setText(year + "年" + month + "月" + day + "日");
    	if(checkType == 1) {//产检日期
    		requestByDate(year + "-" + month + "-" + day);
    	}
    }

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.activity_no_antenatal_date_btn1://选择日期
			if(checkType == 1) {//产检日期
		        // The picker opens on today and is limited to the range computed in initViews.
		        CustomMaxMinDatePickerDialog.showCalendar(this, "产检日期", maxDate, minDate,Calendar.getInstance(), new DatePickerDialog.OnDateSetListener() {
		            @Override
		            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
		                // monthOfYear from the picker is 0-based. Adding 1 after the round trip
		                // through Calendar gives the 1-based month that showSelectedDate expects.
		                Calendar calendar = Calendar.getInstance();
		                calendar.set(Calendar.YEAR, year);
		                calendar.set(Calendar.MONTH, monthOfYear);
		                calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
		                showSelectedDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH)+1, calendar.get(Calendar.DAY_OF_MONTH));
		            }
		        });
			} else {//产检孕周
				// 孕周
		        List<WeekItemVO> weeks = new ArrayList<WeekItemVO>();
		        // Both ends are inclusive, so a minimum of 4 and a maximum of 6 give three items,
		        // 孕4周 through 孕6周. If the minimum exceeds the maximum, the list is empty.
		        for (int i = config.min_pregnant_week; i <= config.max_pregnant_week; i++) {
		            WeekItemVO item = new WeekItemVO();
		            item.seq = i;
		            item.title = "孕" + i + "周";
		            weeks.add(item);
		        }
		        // The dialog starts on the config's minimum week. The chosen week is shown, then
		        // sent through requestByWeek.
		        AntenatalWeekChooseLayout.showChooseDialog(ActivityNoAntenatelDate.this, weeks, config.min_pregnant_week, new AntenatalWeekChooseLayout.WeekSelectListener() {
		            
		            @Override
		            public void onWeekSelected(int selectValue) {
		            	String week = String.valueOf(selectValue);
		            	dateView.setText("孕" + week + "周");
		            	requestByWeek(week);
		            }
		        });
			}
            break;
		case R.id.activity_no_antenatal_date_btn2://确定按钮
		    // Opens the URL stored by the last reply and then closes this screen.
		    UrlCtrlUtil.startActivity(this, targetUrl);
		    finish();
			
			break;
		}
	}
	
	private void requestByDate(String reportTime) {
		RequestUrl info = reportApi.buildReportTimeRequest(imageId, reportTime);
        // The handler shows a loading indicator on start and dismisses it on finish, each around
        // the parent's own handling.
        httpHelper.sendRequest(info, new JsonResultHandler(this) {
            @Override
            public void onJsonData(JSONObject jsonObject) {
                // A null reply leaves submit as it was. setResult(RESULT_OK) runs either way.
                if (jsonObject != null) {
                	submitButton.setEnabled(true);
                	targetUrl = jsonObject.optString("target_url");
                }
                setResult(Activity.RESULT_OK);
            }
            
            public void onStart() {
            	showDefaultLoading();
            	super.onStart();
            };
            
            public void onFinish() {
            	dismissProgressDialog();
            	super.onFinish();
            };
        });
	}
	
	/**
	 * Same flow as requestByDate, but sends the selected week number instead of a date.
	 */
	private void requestByWeek(String week) {
		RequestUrl info = reportApi.buildPregnantWeekRequest(imageId, week);
        httpHelper.sendRequest(info, new JsonResultHandler(this) {
            @Override
            public void onJsonData(JSONObject jsonObject) {
                if (jsonObject != null) {
                	submitButton.setEnabled(true);
                	targetUrl = jsonObject.optString("target_url");
                }
                setResult(Activity.RESULT_OK);
            }
            
            public void onStart() {
            	showDefaultLoading();
            	super.onStart();
            };
            
            public void onFinish() {
            	dismissProgressDialog();
            	super.onFinish();
            };
        });
	}

}
