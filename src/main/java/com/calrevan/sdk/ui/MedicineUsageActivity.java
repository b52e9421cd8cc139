/*
 * Shows the usage and dosage list of the medicines carried by an order message. On each start it
 * reads the "message_receive" extra, casts it to one of three message types by its message type,
 * and builds a MedicineUsageAdapter from that message's medicine list. The back button closes the
 * screen.
 */
package com.calrevan.sdk.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calrevan.sdk.R;
import com.calrevan.sdk.coreflow.message.BaseMessage;
import com.calrevan.sdk.coreflow.message.OrderDoctorConfirmMessage;
import com.calrevan.sdk.coreflow.message.OrderMedicine;
import com.calrevan.sdk.coreflow.message.OrderReservationReviewBackMessage;
import com.calrevan.sdk.coreflow.message.OrderUserSendBackMessage;

import java.util.ArrayList;

public class MedicineUsageActivity extends EkuActivity implements View.OnClickListener{
    private TextView leftText;
    private RelativeLayout leftLayout;
    private TextView titleText;
    private OrderDoctorConfirmMessage doctorConfirmMessage;
    private OrderReservationReviewBackMessage reservationReviewMessage;
    private OrderUserSendBackMessage userSendBackMessage;
    private ListView listView;
    private MedicineUsageAdapter adapter;
    private ArrayList<OrderMedicine> medicines;
    /**
     * Only the back button is handled; other views are ignored.
     */
    @Override
    public void onClick(View v) {
        if(v.getId()==R.id.left_layout)
            finish();
        
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.medicine_usage_layout);
        setActionBarLayout(R.layout.common_title);
        listView=getView(R.id.medicine_list);
        leftText=getView(R.id.left_text);
        leftLayout=getView(R.id.left_layout);
        titleText=getView(R.id.common_title_name);
        leftLayout.setOnClickListener(this);
        leftText.setText("返回");
        titleText.setText("用法用量");
    }
    
    @Override
    public void onStart(){
        super.onStart();
        // The extra must be present, since getMsgType is called on it without a null check.
        BaseMessage message=(BaseMessage) getIntent().getSerializableExtra("message_receive");
        if(message.getMsgType() ==BaseMessage.MSG_TYPE_ORDER_RESERVATION_REVIEW_BACK_MSG){
            reservationReviewMessage=(OrderReservationReviewBackMessage) message;
        }else if(message.getMsgType()==BaseMessage.MSG_TYPE_ORDER_USER_SEND_BACK_MSG){
            userSendBackMessage=(OrderUserSendBackMessage) message;
        }else{
            // Any type other than the two above is cast to OrderDoctorConfirmMessage, so a message
            // of another class throws ClassCastException here.
            doctorConfirmMessage=(OrderDoctorConfirmMessage)message;
        }
        // The doctor-confirm message is checked first, then the reservation review, then the user
        // send-back. The casts assume that getMedicines returns an ArrayList.
        if(doctorConfirmMessage!=null)
            medicines=(ArrayList<OrderMedicine>) doctorConfirmMessage.getMedicines();
        else if(reservationReviewMessage!=null){
            medicines=(ArrayList<OrderMedicine>) reservationReviewMessage.getMedicines();
        }else if(userSendBackMessage!=null){
            medicines=(ArrayList<OrderMedicine>)userSendBackMessage.getMedicines();
        }
        // A null medicine list leaves the list view without an adapter, so it shows nothing.
        if(medicines!=null){
            adapter=new MedicineUsageAdapter(this, medicines);
            listView.setAdapter(adapter);
        }
    }

}
