/*
 * Turns a tapped search result into an outgoing prescription message. The medicine's id, name and
 * generic name are copied into a single OrderMedicine, which is wrapped in a MedicineMessage
 * marked as user-sent with the current time. That message is written as Gson JSON under "msg" in
 * the activity's order store, and then the search screen closes.
 */
package com.calrevan.sdk.ui;

import android.view.View;
import android.widget.AdapterView;

import com.calrevan.sdk.coreflow.medicine.Medicine;
import com.calrevan.sdk.coreflow.message.BaseMessage;
import com.calrevan.sdk.coreflow.message.MedicineMessage;
import com.calrevan.sdk.coreflow.message.OrderMedicine;
import com.calrevan.sdk.utils.DateUtil;
import com.calrevan.sdk.utils.GsonUtil;

import java.util.ArrayList;

/**
 * A chosen medicine becomes a prescription message that the chat sends when it comes back (the
 * "msg" of the "order" store), and the search closes.
 */
class ResultItemClickListener implements AdapterView.OnItemClickListener {
    private final SearchMedicineActivity activity;

    ResultItemClickListener(SearchMedicineActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Object item = parent.getItemAtPosition(position);
        // Anything that is not a Medicine, including null, is ignored.
        if (!(item instanceof Medicine)) {
            return;
        }
        Medicine medicine = (Medicine) item;
        OrderMedicine orderMedicine = new OrderMedicine();
        orderMedicine.setId(medicine.getId());
        orderMedicine.setName(medicine.getName());
        orderMedicine.setGenericName(medicine.getGenericName());
        ArrayList<OrderMedicine> medicines = new ArrayList<OrderMedicine>();
        medicines.add(orderMedicine);
        MedicineMessage.OrderMedicineMsg body = new MedicineMessage.OrderMedicineMsg();
        body.setOrderMedicines(medicines);
        MedicineMessage message = new MedicineMessage();
        message.setMsgType(BaseMessage.MSG_TYPE_ORDER_MEDICINE);
        message.setUserType(BaseMessage.MessageStatusUserSend);
        message.setCreateTime(DateUtil.getCurrTimeMillis());
        message.setOrderMedicineMsg(body);
        // The entry is written before finish, so it is already stored once the search screen is
        // gone.
        activity.orderStore.saveString("msg", GsonUtil.getInstance().toJson(message));
        activity.finish();
    }
}
