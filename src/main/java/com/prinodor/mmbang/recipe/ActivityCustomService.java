/*
 * Collects a return or exchange request for an order. start passes the amount, phone, service
 * type, supplier and order number as extras, and initData reads them back. Type 1 shows the
 * exchange texts with the amount hidden, and any other type shows the return texts. The title
 * bar's right button checks the reason and phone number and sends the request through
 * OrderNetworkApi; a successful reply in onResult2 shows a toast and closes the screen.
 */
package com.prinodor.mmbang.recipe;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.prinodor.mmbang.R;
import com.prinodor.mmbang.base.BaseActivity;
import com.prinodor.mmbang.vo.BaseResult;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

import unnamed.CommonUtils;
import unnamed.OrderNetworkApi;
import unnamed.ResponseChecker;
import unnamed.ToastUtils;

public class ActivityCustomService extends BaseActivity {

    private static final String KEY_MONEY = "KEY_MONEY";
    private static final String KEY_PHONE = "KEY_PHONE";
    private static final String KEY_SERVICE_TYPE = "KEY_SERVICE_TYPE";
    private static final String KEY_SUPPLIER_ID = "KEY_SUPPLIER_ID";
    private static final String KEY_ORDERNUMBER = "KEY_ORDERNUMBER";

    /**
     * 1 selects the exchange texts and any other value the return texts; 2 also sends the request
     * as partial.
     */
    private int serviceType;
    private EditText reasonEdit;
    private EditText phoneEdit;
    private TextView moneyText;

    private double money;
    private String phone;

    private int supplierId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_service);
        initData();
        setupTitleBar();
        initViews();
    }

    private OrderNetworkApi refundRequest;
    private String orderNumber;
    private long userId;

    public static void start(Context context, int supplierId, int serviceType, String orderNumber, double money,
            String phone) {
        Intent intent = new Intent(context, ActivityCustomService.class);
        intent.putExtra(KEY_MONEY, money);
        intent.putExtra(KEY_PHONE, phone);
        intent.putExtra(KEY_SERVICE_TYPE, serviceType);
        intent.putExtra(KEY_SUPPLIER_ID, supplierId);
        intent.putExtra(KEY_ORDERNUMBER, orderNumber);
        context.startActivity(intent);
    }

    private void initData() {
        // When extras are missing, the defaults are type 1, amount 0 and supplier -1.
        serviceType = getIntent().getIntExtra(KEY_SERVICE_TYPE, 1);
        money = getIntent().getDoubleExtra(KEY_MONEY, 0);
        phone = getIntent().getStringExtra(KEY_PHONE);
        orderNumber = getIntent().getStringExtra(KEY_ORDERNUMBER);
        // The user id is read once here, when the screen is created.
        userId = app.getUserInfo().user_id;
        refundRequest = new OrderNetworkApi(this, getDefaultHandler());
        supplierId = getIntent().getIntExtra(KEY_SUPPLIER_ID, -1);
    }

    @Override
    public void onRightNaviBtnClick(View v) {
        super.onRightNaviBtnClick(v);
        // Reads the form fields; this local phone is the typed value and shadows the one passed
        // in.
        String reson = reasonEdit.getText().toString();
        String phone = phoneEdit.getText().toString();
        if (TextUtils.isEmpty(reson)) {
            if (serviceType == 1) {
                ToastUtils.showToast(this, "输入换货物品及理由哦~");
            } else {
                ToastUtils.showToast(this, "输入退货物品及理由哦~");
            }

        } else if (TextUtils.isEmpty(phone)) {
            ToastUtils.showToast(this, "输入电话号码哦~");
        } else {
            // matches() requires the whole text to be digits: "13800" passes, while "138-00" or
            // "138 00" fail.
            Pattern pattern = Pattern.compile("\\d+");
            Matcher match = pattern.matcher(phone);
            if (!match.matches()) {
                ToastUtils.showToast(this, "号码必须为数字哦~");
            } else {
                submit(reson, phone);
            }
        }
    }

    private void submit(String reson, String phone) {
        // Only service type 2 is sent as a partial request.
        boolean isPartial = serviceType == 2;
        refundRequest.submitReturn(reson, phone, supplierId, isPartial, userId, orderNumber, serviceType);
        showDefaultLoading();
    }

    @Override
    protected void onResult2(BaseResult baseResult, int flag, String url, String jsonResult, boolean fromCache) {
        // The loading indicator shown by submit is dismissed before the reply is checked.
        dismissProgressDialog();
        super.onResult2(baseResult, flag, url, jsonResult, fromCache);
		try {
			JSONObject jsonObject = new JSONObject(jsonResult);
			if (ResponseChecker.isSuccess(this, jsonObject, true)) {
				ToastUtils.showToast(this, "提交成功");
				// Only a successful reply closes the screen; otherwise the form stays open as
				// entered.
				finish();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
    }

    private void initViews() {
        moneyText = (TextView) findViewById(R.id.txtMoney);
        reasonEdit = (EditText) findViewById(R.id.edtReson);
        phoneEdit = (EditText) findViewById(R.id.edtPhone);
        if (serviceType == 1) {
            moneyText.setVisibility(View.GONE);
            reasonEdit.setHint("输入换货物品及理由");
        } else {
            reasonEdit.setHint("输入退货物品及理由");
        }
        // The layout text carries a $$$ placeholder that is replaced by a full-width yen sign and
        // the formatted amount; for type 1 this still runs on the hidden view.
        String title = moneyText.getText().toString();
        title = title.replace("$$$", "\uffe5" + CommonUtils.formatPrice(money));
        moneyText.setText(title);
        // Pre-fills the phone field only when a number was passed in.
        if (phone != null) {
            phoneEdit.setText(phone);
        }
    }

    private void setupTitleBar() {
        setLeftButtonResource(R.drawable.navi_back);
        if (serviceType == 1) {
            showTitle("申请换货");
        } else {
            showTitle("申请退货");
        }
        // The right button acts as the submit button and is handled by onRightNaviBtnClick.
        setRightButtonBackground(R.drawable.pink_btn, "提交");
    }
}
