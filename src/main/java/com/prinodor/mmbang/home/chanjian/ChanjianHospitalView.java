/*
 * Home-screen antenatal-check card. initChanjian uses the server's Chanjian data to show or hide
 * the whole card, the next-check plan block and the hospital row. onClick turns four clickable
 * areas into four listener callbacks: plan content, hospital row or name, hospital picker and
 * report button. refreshHospitalNameOnResume can later overwrite the hospital row from the user
 * info held by the application, without needing fresh home data.
 */
package com.prinodor.mmbang.home.chanjian;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prinodor.mmbang.R;
import com.prinodor.mmbang.base.MyApplication;
import com.prinodor.mmbang.vo.HomeInfoNew;

import unnamed.ChanjianActionListener;
import unnamed.DateUtils;
import unnamed.ImageLoader;
import unnamed.LogUtil;

/**
 * 产检见面部分
 */
public class ChanjianHospitalView extends LinearLayout implements View.OnClickListener {

    private static final String TAG = "ChanjianHospitalView";

    private LinearLayout ll_chanjian;// 产检总布局
    private ImageView iv_chanjianIcon;
    private TextView tv_chanjianTitle;// 产检模块标题
    private LinearLayout ll_chanjianContent;
    private TextView tv_chanjianYear;
    private TextView tv_chanjianDateTime;
    private TextView tvChanjianTitle;
    private TextView tvChanjianComplete;
    private TextView tvChanjianPregnantWeek;
    private ChanjianActionListener onChanjianClickEventListener;
    private RelativeLayout rlChanjianHosptial;
    private TextView tvChanjianHospitalName;
    private LinearLayout llSelectChanjianHosptial;
    private TextView btnChanjianReport;
    private TextView tv_NextChanjianTitle;

    private ImageLoader mBitmapTools;

    public ChanjianHospitalView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mBitmapTools = new ImageLoader(context);
        initView(context);
    }

    public ChanjianHospitalView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mBitmapTools = new ImageLoader(context);
        initView(context);
    }

    private void initView(Context context) {
        // 初始化view
        ll_chanjian = (LinearLayout) this.inflate(context, R.layout.include_home_head_antenatal_care, this);
        iv_chanjianIcon = (ImageView) this.findViewById(R.id.include_home_head_iv_chanjianIcon);
        tv_chanjianTitle = (TextView) ll_chanjian.findViewById(R.id.include_home_head_tv_chanjianTitle);
        ll_chanjianContent = (LinearLayout) findViewById(R.id.include_home_head_ll_chanjianContent);
        ll_chanjianContent.setOnClickListener(this);
        tv_chanjianDateTime = (TextView) findViewById(R.id.tv_antenatal_care_datetime);
        tvChanjianTitle = (TextView) findViewById(R.id.tv_chanjian_title);
        // Fake bold draws the plan title in bold through the paint, without needing a bold
        // typeface.
        tvChanjianTitle.getPaint().setFakeBoldText(true);

        btnChanjianReport = (TextView) findViewById(R.id.btn_chanjian_report);

        rlChanjianHosptial = (RelativeLayout) findViewById(R.id.rl_chanjian_hospital);
        rlChanjianHosptial.setOnClickListener(this);
        tvChanjianHospitalName = (TextView) findViewById(R.id.tv_chanjian_hospital_name);
        tvChanjianHospitalName.setOnClickListener(this);
        llSelectChanjianHosptial = (LinearLayout) findViewById(R.id.ll_select_chanjian_hospital);
        llSelectChanjianHosptial.setOnClickListener(this);
    }

    public void initChanjian(final HomeInfoNew.Chanjian chanjian) {
        // A missing title counts the same as missing data: the whole card is hidden and an error
        // is logged.
        if (chanjian == null || TextUtils.isEmpty(chanjian.title)) {
            LogUtil.logError(TAG,"mHomeInfo.chanjian is null ~~~");
            ll_chanjian.setVisibility(View.GONE);
        } else {
            ll_chanjian.setVisibility(VISIBLE);
            if (!TextUtils.isEmpty(chanjian.title)) {
                tv_chanjianTitle.setText(chanjian.title);
            }

            if (chanjian.plan == null) {
                ll_chanjianContent.setVisibility(View.GONE);
            } else {
                ll_chanjianContent.setVisibility(VISIBLE);

                // cj_next_date is passed as Unix seconds. The year part and the month-day-weekday
                // part are formatted separately and joined, and any "星期" in the weekday is
                // shortened to "周", so a weekday formatted as 星期三 reads 周三.
                String cj_next_date_year = DateUtils.formatUnixSeconds(chanjian.plan.cj_next_date, "yyyy年");
                String cj_next_date_MMdd = DateUtils.formatUnixSeconds(chanjian.plan.cj_next_date, "MM月dd日  E").replace("星期","周");
                String nextCHanjianTime = "下次产检:\t " + cj_next_date_year + cj_next_date_MMdd;
                // When all checks are done the line shows m_title instead, though the next-date
                // string is still built.
                if (chanjian.plan.is_all_completed) {
                    tv_chanjianDateTime.setText(chanjian.plan.m_title);
                } else {
                    tv_chanjianDateTime.setText(nextCHanjianTime);
                }

                // The report button gets its listener only here, so it stays unclickable until a
                // plan has been bound.
                btnChanjianReport.setOnClickListener(this);

                if (!TextUtils.isEmpty(chanjian.plan.title)) {
                    tvChanjianTitle.setVisibility(VISIBLE);
                    // Pregnancy week and plan title are joined with two tabs; for example, week
                    // "12周" and title "B超" give "12周\t\tB超".
                    String chanjianWeek = chanjian.plan.pregnant_week_show + "\t\t" + chanjian.plan.title;
                    tvChanjianTitle.setText(chanjianWeek);
                } else {
                    tvChanjianTitle.setVisibility(GONE);
                }
                if (!TextUtils.isEmpty(chanjian.plan.m_title)) {
                }

                // With no hospital, or an empty hospital name, the picker prompt replaces the
                // hospital row. These rows are only updated when a plan exists.
                if (chanjian.hospital == null || TextUtils.isEmpty(chanjian.hospital.name)) {
                    rlChanjianHosptial.setVisibility(View.GONE);
                    llSelectChanjianHosptial.setVisibility(VISIBLE);
                } else {
                    rlChanjianHosptial.setVisibility(VISIBLE);
                    llSelectChanjianHosptial.setVisibility(View.GONE);
                    tvChanjianHospitalName.setText(chanjian.hospital.name);
                }
            }
        }
    }


    @Override
    public void onClick(View v) {
        // The hospital row and the name text both lead to onSecondaryAction, so tapping either
        // behaves the same. Nothing happens while no listener is set.
        switch (v.getId()) {
            case R.id.btn_chanjian_report:
                if (onChanjianClickEventListener != null) {
                    onChanjianClickEventListener.onQuaternaryAction();
                }

                break;
            case R.id.ll_select_chanjian_hospital:
                if (onChanjianClickEventListener != null) {
                    onChanjianClickEventListener.onTertiaryAction();
                }

                break;
            case R.id.rl_chanjian_hospital:
            case R.id.tv_chanjian_hospital_name:
                if (onChanjianClickEventListener != null) {
                    onChanjianClickEventListener.onSecondaryAction();
                }

                break;
            case R.id.include_home_head_ll_chanjianContent:
                if (onChanjianClickEventListener != null) {
                    onChanjianClickEventListener.onPrimaryAction();
                }

                break;
        }
    }

    /**
     * The stored listener is read at click time, so it can be set before or after initChanjian.
     */
    public void setOnChanjianClickEventListener(final ChanjianActionListener onChanjianClickEventListener) {
        this.onChanjianClickEventListener = onChanjianClickEventListener;
    }

    /**
     * 刷新选择“首选医院”名称
     */
    public void refreshHospitalNameOnResume() {
        // This only switches to showing the saved hospital name. If the user info has no name, the
        // current rows stay as they are and the picker is not shown again.
        if (rlChanjianHosptial != null) {
            if (MyApplication.getInstance().userInfo != null && MyApplication.getInstance().userInfo.chanjian_hospital != null && !TextUtils.isEmpty(MyApplication.getInstance().userInfo.chanjian_hospital.name)) {
                rlChanjianHosptial.setVisibility(VISIBLE);
                llSelectChanjianHosptial.setVisibility(GONE);
                tvChanjianHospitalName.setText(MyApplication.getInstance().userInfo.chanjian_hospital.name);
            }
        }
    }

}
