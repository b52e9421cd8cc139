/*
 * Shows a medicine's detailed instructions under a title bar with a back button. Each time the
 * activity starts, it reads the OrderMedicine extra, shows a progress dialog and sends the
 * medicine's id to "/order/medicine_explain.json", with MedicineExplainHandler getting both this
 * activity and the dialog. The enum pairs each bracketed display label with the JSON field that
 * holds its text.
 */
package com.calrevan.sdk.ui;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calrevan.sdk.R;
import com.calrevan.sdk.coreflow.message.OrderMedicine;
import com.calrevan.sdk.network.ApiClient;
import com.calrevan.sdk.views.ProgressDialog;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

public class MedicineIntroductionActivity extends EkuActivity{
   ListView listView;
   IntroductionAdapter adapter;
   private TextView leftText;
   private TextView titleText;
   private RelativeLayout leftLayout;
   ArrayList<String> titles;
   ArrayList<String> contents;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.medicine_introduction_layout);
        setActionBarLayout(R.layout.common_title);
        leftLayout=getView(R.id.left_layout);
        titleText=getView(R.id.common_title_name);
        leftText=getView(R.id.left_text);
        titleText.setText("药品详细说明书");
        leftText.setText("返回");    
        leftLayout.setOnClickListener(new LeftLayoutClickListener(this));
        listView=getView(R.id.medicine_introduction_listView);
    }
    
    /**
     * Runs on every start, so the request and the dialog repeat each time the screen becomes
     * visible again.
     */
    @Override
    public void onStart(){
        super.onStart();
        OrderMedicine medicine=(OrderMedicine) getIntent().getSerializableExtra("eku_client_medicine");
        // The "eku_client_medicine" extra must be present, since getId is called on it without a
        // null check.
        int id=medicine.getId();
        // Nothing here dismisses the dialog; it is passed only to MedicineExplainHandler.
        final ProgressDialog dialog=new ProgressDialog(this);
        dialog.show();
        RequestParams params=new RequestParams();
        // The id is sent as a string parameter named "medicineId".
        params.put("medicineId", String.valueOf(id));
        ApiClient.request("/order/medicine_explain.json", params, new MedicineExplainHandler(this,dialog));
    }
    
    /**
     * Each constant's first argument is the display label (key) and the second the JSON field
     * (jsonKey); the constant names do not always match, for example majorFunction reads
     * "attendingFunction". values() returns them in this declaration order.
     */
    enum MedicineIntroduction{
        name("【商品名称】","name"),
        genericName("【通用名称】","genericName"),
        company("【生产企业】","company"),
        majorFunction("【主要功能】","attendingFunction"),
        majorcomponents("【主要成分】","mainIngredient"),
        spec("【包装规格】","packingSpecification"),
        usage("【用法用量】","usage"),
        untowardeffect("【不良】","adverseReaction"),
        attention("【注意事项】","mattersNeedingAttention"),
        taboo("【禁忌事项】","taboo"),
        pregnantWomenUse("【孕妇用药】","pregnantWomenUse"),
        childrenUse("【儿童用药】","childrenUse"),
        olderUse("【老年用药】","olderUse"),
        interaction("【药物相互作用】","interaction"),
        pharmacologicalAction("【药理作用】","pharmacologicalAction");
        private MedicineIntroduction(String label,String jsonField){
            jsonKey=jsonField;
            key=label;
        }
        private String jsonKey;
        private String key;
        public final String getKey(){
            return key;
        }
        public final String getJsonKey(){
            return jsonKey;
        }
    }

}
