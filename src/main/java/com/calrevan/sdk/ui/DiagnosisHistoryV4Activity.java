/*
 * Shows the paged diagnosis history in a pull-to-refresh list, loading each page through the
 * DiagnosisHistoryManager singleton with the current status, page and doctor filter. Results come
 * back through the listener field, which replaces the adapter's data and records whether more
 * pages exist for load-more. Every page-1 reload resets pageNum to 1: the pull-to-refresh
 * callback, the local "eku_history_order_refresh" broadcast, the doctor/all filter dialog, a
 * result code of 3 from the detail screen, and a new intent with Refresh=1. Because the manager is
 * shared, the listener is set again just before each load so that the results reach this screen.
 */
package com.calrevan.sdk.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calrevan.sdk.EkuApplication;
import com.calrevan.sdk.R;
import com.calrevan.sdk.adapter.DiagnoseHistoryV4Adapter;
import com.calrevan.sdk.entity.DiagnoseInfo;
import com.calrevan.sdk.entity.Doctor;
import com.calrevan.sdk.ui.listener.BaseDataListener;
import com.calrevan.sdk.ui.manager.DiagnosisHistoryManager;
import com.calrevan.sdk.views.ObjectSelectDialog;
import com.calrevan.sdk.views.PullToRefreshListView;
import com.calrevan.sdk.views.RefreshListener;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.Gson;

public class DiagnosisHistoryV4Activity extends EkuActivity implements View.OnClickListener,RefreshListener{
    
    PullToRefreshListView listView;
    List<DiagnoseInfo> diagnoses=new ArrayList<DiagnoseInfo>();
    DiagnoseHistoryV4Adapter adapter;
    TextView currentObjectText;
    ObjectSelectDialog objectDialog;
    /**
     * Set by listener.onDataMore; onLoadMore asks for the next page only while this is true.
     */
    boolean hasMore=false;
    /**
     * 1-based page to request; reset to 1 on every reload and filter change, and raised by one for
     * each load-more.
     */
    int pageNum=1;
    /**
     * -1 means no doctor filter; it is replaced by the Doctor extra in onCreate or by the filter
     * dialog.
     */
    int doctorId=-1;//默认是全部
    /**
     * Never changed in this class, so every load passes -1.
     */
    int statusType=-1;//获得根据状态查询
    Gson gson=new Gson();
    /**
     * Registered in onCreate and unregistered in onDestroy with the same application-context
     * LocalBroadcastManager.
     */
    private RefreshReceiver refreshReceiver;
    private RelativeLayout leftLayout;
    private TextView leftText;
    private TextView titleText;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.diagnose_history_v4_activity);
        setActionBarLayout(R.layout.common_title);
        refreshReceiver = new RefreshReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("eku_history_order_refresh");
        LocalBroadcastManager.getInstance(EkuApplication.mContext).registerReceiver(refreshReceiver, filter);
        listView=(PullToRefreshListView) findViewById(R.id.plv_diagnose_history);
        listView.setOnRefreshListener(this);
        listView.setOnItemClickListener(itemClickListener);
        currentObjectText=(TextView) findViewById(R.id.tv_diagnose_history_current_object);
        
        leftLayout=(RelativeLayout) findViewById(R.id.left_layout);
        leftLayout.setOnClickListener(this);
        leftText=(TextView) findViewById(R.id.left_text);
        leftText.setText("返回");
        titleText=(TextView) findViewById(R.id.common_title_name);
        titleText.setText("历史预诊");
        
        
        adapter=new DiagnoseHistoryV4Adapter(diagnoses,this);
        listView.setAdapter(adapter);
        
        //处理显示医生或者全部
        if(DiagnosisHistoryManager.SHOW_ALL!=getIntent().getIntExtra(DiagnosisHistoryManager.SHOW_TYPE_KEY, 0)){
            // Reached only when the show type is not SHOW_ALL (a missing key reads as 0); the
            // "mDoctor" extra is read only for SHOW_DOCTOR and must be present, or getId fails on
            // null.
            if(DiagnosisHistoryManager.SHOW_DOCTOR==getIntent().getIntExtra(DiagnosisHistoryManager.SHOW_TYPE_KEY, 0)){
                Doctor doctor=(Doctor) getIntent().getSerializableExtra("mDoctor");
                doctorId =doctor.getId();
            }
        }
        // Loads page 1 with the filter chosen above; the list stays empty until the listener gets
        // its result.
        DiagnosisHistoryManager.getInstance().setListener(listener);
        DiagnosisHistoryManager.getInstance().loadDiagnoses(statusType, pageNum,doctorId);
        
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Must match the registration in onCreate, or the receiver keeps getting broadcasts after
        // this screen is gone.
        LocalBroadcastManager.getInstance(EkuApplication.mContext).unregisterReceiver(refreshReceiver);
    }
    
    /**
     * Callback for every load; onSuccess resets the footer state to 0 whether or not data arrived.
     */
    BaseDataListener listener=new BaseDataListener(){

        @Override
        public void onSuccess(Object data) {
            super.onSuccess(data);
            
            listView.setFooterState(0);
            if(data!=null){
                // The delivered list replaces the adapter's data as a whole, and null data leaves
                // the list as it was.
                adapter.setData((List<DiagnoseInfo>) data);
                adapter.notifyDataSetChanged();
            }
            
        }

        @Override
        public void onDataMore(boolean hasMore) {
            super.onDataMore(hasMore);
            // Stored on the outer activity so that onLoadMore can decide whether to request
            // another page.
            DiagnosisHistoryV4Activity.this.hasMore=hasMore;
        }
        
    };



    @Override
    public void onClick(View v) {
        
         int viewId = v.getId();
         if (viewId == R.id.left_layout) {
             finish();
         } else if (viewId == R.id.rl_diagnose_history_current_object) {
             // A new dialog is built on each click, and the field keeps the latest one so that
             // objectClickListener can dismiss it.
             objectDialog=new ObjectSelectDialog(this, R.style.dialog);
             objectDialog.setOnItemClickListener(objectClickListener);
             objectDialog.show();
         }
        
    }
    
    AdapterView.OnItemClickListener objectClickListener=new AdapterView.OnItemClickListener(){

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                long id) {
            objectDialog.dismiss();
            int oldDoctorId=doctorId;
            // Row id 0 means all doctors (-1); any other id uses the signed-in doctor's id, so
            // picking id 2 also gives that doctor's id.
            doctorId=id==0?-1:MyEkuAccount.getDoctor().getId();
            // The list is cleared and reloaded from page 1 only when the filter actually changed;
            // choosing the same entry again only updates the label.
            if(oldDoctorId!=doctorId){
                diagnoses.clear();
                pageNum=1;
                adapter.setData(diagnoses);
                adapter.notifyDataSetChanged();
                DiagnosisHistoryManager.getInstance().setListener(listener);
                DiagnosisHistoryManager.getInstance().loadDiagnoses(statusType, pageNum,doctorId);
            }
            // Collapses the id to 0 or 1 so that it indexes ObjectSelectDialog.objects; id 2 shows
            // the label at index 1.
            id=id==0?0:1;
            currentObjectText.setText(ObjectSelectDialog.objects[(int)id]);
        }
        
    };
    
    AdapterView.OnItemClickListener itemClickListener=new AdapterView.OnItemClickListener(){

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                long id) {
            // Position 0 is ignored, so position N maps to the adapter's row N-1. For example, position 3
            // opens row 2.
            int index=position-1;
            if(index<0)
                return;
            // Opens the talk detail screen with the chosen DiagnoseInfo under "diagnoseInfo"; a
            // result code of 3 from it triggers a refresh in onActivityResult.
            Intent intent = new Intent(DiagnosisHistoryV4Activity.this, TalkDetailActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("diagnoseInfo", (DiagnoseInfo) adapter.getItem(index));
            intent.putExtras(bundle);
            startActivityForResult(intent, 1);
            
        }
        
    };

    /**
     * Pull-to-refresh callback: clears the backing list and asks again for page 1 with the current
     * filters.
     */
    @Override
    public void onRefresh() {
        diagnoses.clear();
        pageNum=1;
        DiagnosisHistoryManager.getInstance().setListener(listener);
        DiagnosisHistoryManager.getInstance().loadDiagnoses(statusType, pageNum,doctorId);
    }

    /**
     * Load-more callback: with hasMore true and pageNum 2, page 3 is requested.
     */
    @Override
    public void onLoadMore() {
        if(hasMore){
            pageNum=pageNum+1;
            DiagnosisHistoryManager.getInstance().setListener(listener);
            DiagnosisHistoryManager.getInstance().loadDiagnoses(statusType, pageNum,doctorId);
        }else{
            // Without more pages nothing is loaded, and the footer goes back to state 0, the same
            // state set after each successful load.
            listView.setFooterState(0);
        }
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code is not checked, so any launched screen returning 3 restarts the list
        // refresh.
        if (resultCode == 3) {
            if (listView != null) {
                listView.startRefresh();
            }
        }
    }
    @Override
    public void onResume() {
        super.onResume();
    }
    @Override
    protected void onNewIntent(Intent intent) {
        // A missing "Refresh" extra reads as 0, and only 1 starts a refresh; getIntent still
        // returns the launch intent, because this method does not replace it.
        int refresh = intent.getIntExtra("Refresh", 0);
        if (refresh == 1) {
            listView.startRefresh();
        }
        }
    
    /**
     * Receives the "eku_history_order_refresh" local broadcast registered in onCreate.
     */
    private class RefreshReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Reloads page 1 with the current filter, like onRefresh.
            diagnoses.clear();
            pageNum=1;
            DiagnosisHistoryManager.getInstance().setListener(listener);
            DiagnosisHistoryManager.getInstance().loadDiagnoses(statusType, pageNum,doctorId);
            
        }
    }

    
}
