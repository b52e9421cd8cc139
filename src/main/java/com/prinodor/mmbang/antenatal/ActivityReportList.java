/*
 * Report list screen. It picks its fragment from the "IKEY_REPORT_STATUS" extra: a status of 0,
 * also the default, shows ReportListFragment over the supplied times. Any other status shows
 * ReportEmptyFragment. Activity results are passed to the chosen fragment after the superclass
 * handles them.
 */
package com.prinodor.mmbang.antenatal;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.prinodor.mmbang.R;

import java.util.List;

import unnamed.ReportEmptyFragment;
import unnamed.ReportListFragment;

/**
 * 检查报告列表视图
 */
public class ActivityReportList extends AntenatalTackPhotoActivity {


    private List<String> times;
    private int status;
    private Fragment fragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blank);
        readExtras();

        if (status == 0) {
            fragment = ReportListFragment.newInstance(times);
        } else {
            fragment = new ReportEmptyFragment();
        }
        getSupportFragmentManager().beginTransaction().add(R.id.blank, fragment).commit();
    }

    private void readExtras() {
        // Unchecked cast of the Serializable extra. A missing extra yields null, which is passed
        // to the list fragment as is.
        times = (List<String>) getIntent().getSerializableExtra("IKEY_REPORT_TIMES");
        status = getIntent().getIntExtra("IKEY_REPORT_STATUS", 0);
        setTitle(getIntent().getStringExtra("IKEY_REPORT_TITLE"));
    }

    @Override
    protected void initHeader() {
        super.initHeader();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The superclass sees the result first, then the fragment.
        if (fragment != null) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }
}
