/*
 * Shows a screen for completing pre-diagnosis details before an order continues. onCreate parses
 * the lactation and temperature JSON strings held by AppInfo into two OrderExpandInfo lists. It
 * reads the order id and an age-in-days value from the launching intent, then wires the title bar:
 * back goes to BackClickListener2 and submit goes to SubmitClickListener, both given this
 * activity. It attaches the two list adapters and writes the patient's name, gender and age into a
 * header. The other lifecycle overrides only call super.
 */
package com.calrevan.sdk.ui;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.calrevan.sdk.R;
import com.calrevan.sdk.commons.AppInfo;
import com.calrevan.sdk.coreflow.customer.SickInfoManager;
import com.calrevan.sdk.coreflow.order.OrderBusiness;
import com.calrevan.sdk.coreflow.order.OrderExpandInfo;

import java.util.ArrayList;
import java.util.LinkedList;

public class PerfectPrediagnosisInfo extends EkuActivity implements RadioGroup.OnCheckedChangeListener{

	private TextView backText;
	private TextView titleText;
	private RelativeLayout leftLayout;
	private OrderBusiness orderBusiness;
	private ListView lactationList;
    private ListView tempList;
    
    LinkedList<String> selectedItems = new LinkedList<String>();
    private TextView rightText;
    private RelativeLayout rightLayout;
    
    long orderId;
    SickInfoManager sickInfoManager;

    /**
     * Filled only in onCreate; it stays empty unless both the lactation and temperature arrays
     * parsed to non-null.
     */
    ArrayList<OrderExpandInfo> lactationInfos = new ArrayList<OrderExpandInfo>();
    ArrayList<OrderExpandInfo> tempInfos = new ArrayList<OrderExpandInfo>();

    private long ageDays;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.perfect_prediagnosis_info_layout);
        setActionBarLayout(R.layout.common_title);
        JSONArray preToMethodArr = JSON.parseArray(AppInfo.getInstance().getLactationJson());
        JSONArray priTempArr = JSON.parseArray(AppInfo.getInstance().getTempJson());
        // Both arrays must be non-null before either loop runs, so a failure in one source leaves
        // both lists empty rather than filling just one.
        if(preToMethodArr!=null&&priTempArr!=null){
	        for(int i=0;i<preToMethodArr.size();i++){
	        	// Each element is read back as a JSON string and parsed on its own into an
	        	// OrderExpandInfo, in array order.
	        	OrderExpandInfo orderExpand= JSON.parseObject(preToMethodArr.getString(i), OrderExpandInfo.class);
	        	lactationInfos.add(orderExpand);
	        }
	        for(int i=0;i<priTempArr.size();i++){
	        	OrderExpandInfo orderExpand=JSON.parseObject(priTempArr.getString(i), OrderExpandInfo.class);
	        	tempInfos.add(orderExpand);
	        }
        }
        orderBusiness = OrderBusiness.getInstance();
        sickInfoManager = new SickInfoManager();
        // A missing extra reads as 0; for ageDays, 0 means the header below uses the entity's own
        // age string instead of a computed day or month count.
        orderId = getIntent().getLongExtra("orderID", 0L);
        ageDays = getIntent().getLongExtra("newUser", 0L);
        backText = (TextView) findViewById(R.id.left_text);
        titleText = (TextView) findViewById(R.id.common_title_name);
        titleText.setText("完善预诊信息");
        leftLayout = (RelativeLayout) findViewById(R.id.left_layout);
        backText.setText("返回");
        rightText = (TextView) findViewById(R.id.right_text);
        rightLayout = (RelativeLayout)findViewById(R.id.right_layout);
        rightText.setText("提交");
        rightLayout.setOnClickListener(new SubmitClickListener(this));

        leftLayout.setOnClickListener(new BackClickListener2(this));
        
        lactationList = (ListView) findViewById(R.id.lactation_list);
        tempList = (ListView) findViewById(R.id.temp_list);

    	// Both adapters are built from this activity rather than from the parsed lists directly.
    	LactationAdapter adapter = new LactationAdapter(this);
    	lactationList.setAdapter(adapter);
    	TempAdapter tempAdapter = new TempAdapter(this, (byte) 0);
    	tempList.setAdapter(tempAdapter);

        TextView view = (TextView) getView(R.id.sicker_info);
        // Three cases for the age suffix: 0 uses getAgeStr, 1 to 29 shows the raw day count, and
        // 30 or more shows whole months. Gender code 1 picks the first label and any other value
        // picks the second.
        if (ageDays == 0) {
        	view.setText(orderBusiness.getSickEntity().getName()
             		+ "  "+(orderBusiness.getSickEntity().getGender() == 1 ? "男" : "女")
             		+ "  "+orderBusiness.getSickEntity().getAgeStr());
        } else {
        	if(ageDays < 30){
        		view.setText(orderBusiness.getSickEntity().getName()
                 		+ "  "+(orderBusiness.getSickEntity().getGender() == 1 ? "男" : "女")
                 		+ "  "+ageDays+"天");
        	}else{
        		// ageDays / 30 is integer division, so the value is truncated before Math.round
        		// sees it: 45 days gives 1, 59 gives 1 and 60 gives 2.
        		int months = Math.round(ageDays / 30);
        		view.setText(orderBusiness.getSickEntity().getName()
        				+ "  "+(orderBusiness.getSickEntity().getGender() == 1 ? "男" : "女")
                		+ "  " + months + "个月");
        	}
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    /**
     * Empty, so checking a radio button in a group using this listener changes nothing here.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

}
