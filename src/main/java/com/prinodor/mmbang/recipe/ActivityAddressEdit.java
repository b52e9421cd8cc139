/*
 * Creates a new delivery address or edits an existing one, and returns the result to the caller as
 * a VOAddress extra under KEY_ADDRESS. initData reads the edit type and request code from the
 * intent, and in edit mode clones the incoming address so the form edits the copy. The region
 * comes from an AddrChooseLayout dialog into regionValues, and Save copies the form into
 * editingAddress, validates it, and then either returns the unchanged original or sends
 * OrderNetworkApi.saveAddress. onResult2 finishes with RESULT_OK on a successful reply. Requests
 * carry a mode, 0 for a full save or 1 for the default checkbox, which onResult2 compares with its
 * flag.
 */
package com.prinodor.mmbang.recipe;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.prinodor.mmbang.R;
import com.prinodor.mmbang.nineoclock.BaseNineOclockActivity;
import com.prinodor.mmbang.recipe.vo.VOAddress;
import com.prinodor.mmbang.trialcenter.widget.AddrChooseLayout;
import com.prinodor.mmbang.vo.BaseResult;

import java.util.regex.Pattern;

import org.json.JSONObject;

import unnamed.DensityUtil2;
import unnamed.OrderNetworkApi;
import unnamed.PhoneValidator;
import unnamed.ResponseChecker;
import unnamed.ToastUtils;

/**
 * 编辑收货地址.
 */
public class ActivityAddressEdit extends BaseNineOclockActivity{
    /**
     * Passed as the last argument of the addressPresenter calls and matched against flag in
     * onResult2: 0 means a full save, and only that mode reads a new id from the reply.
     */
    private static final int CLOSE_MODE_DEFAULT = 0;
    private static final int CLOSE_MODE_ONLY_DEFAULT = 1;
    public final static String KEY_ADDRESS = "KEY_ADDRESS";
    public final static String KEY_EDITTYPE = "KEY_EDITTYPE";
    public final static String KEY_REQUEST_CODE = "KEY_REQUEST_CODE";

    /**
     * Values of KEY_EDITTYPE. REQUET_ADD is used when the extra is missing.
     */
    public final static int REQUET_EDIT = 2;
    public final static int REQUET_ADD = 1;
    private long userId;
    /**
     * Province, city and district at indexes 0, 1 and 2. It stays null in add mode until a region
     * is picked.
     */
    private String[] regionValues;
    private EditText nameEdit;
    private EditText addressEdit;
    private EditText phoneEdit;
    private CheckBox defaultCheckBox;
    private TextView cityText;
    private View addrBorderView;
    private int editType;
    private int requestCode;
    private VOAddress originalAddress;
    private VOAddress editingAddress;
    private OrderNetworkApi addressPresenter;
    @Override
    protected void initData() {
        userId = app.getUserInfo().user_id;
        addressPresenter =  new OrderNetworkApi(this, getDefaultHandler());
        editType = getIntent().getIntExtra(KEY_EDITTYPE, REQUET_ADD);
        // ActivityAddressList.openEditor sets no KEY_REQUEST_CODE, so screens opened from it use
        // REQUEST_CODE_MANAGE, which onBackPressed checks.
        requestCode = getIntent().getIntExtra(KEY_REQUEST_CODE, ActivityAddressList.REQUEST_CODE_MANAGE);
        if(editType == REQUET_EDIT) {
            originalAddress = (VOAddress) getIntent().getSerializableExtra(KEY_ADDRESS);
            try {
                regionValues = new String[3];
                // Edits go to a clone so the original stays available for the unchanged check in
                // saveAddress.
                editingAddress = (VOAddress) originalAddress.clone();
                regionValues[2] = originalAddress.district;
                regionValues[1] = originalAddress.city;
                regionValues[0] = originalAddress.province;
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }
            defaultCheckBox.setVisibility(View.VISIBLE);
            defaultCheckBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The request is sent as soon as the box is tapped, not on Save. A successful
                    // reply closes the screen, and a failed one flips the box back in onResult2.
                    addressPresenter.setDefaultAddress(userId, originalAddress.id, CLOSE_MODE_ONLY_DEFAULT);
                }
            });
        } else {
            // Add mode hides the box, and INVISIBLE keeps its space in the layout.
            defaultCheckBox.setVisibility(View.INVISIBLE);
            editingAddress = new VOAddress();
        }
        if(editType == REQUET_EDIT) {
            fillAddressFields();
            setTitleText("修改收货地址");
        } else
            setTitleText("新建收货地址");

        addrBorderView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog gets the current regionValues. The array it returns replaces the
                // field, so Save reads the new region.
                AddrChooseLayout.showChooseDialog(ActivityAddressEdit.this,
                        regionValues, new AddrChooseLayout.OnAddrSelectedListener() {

                    @Override
                    public void onSelected(String[] selectValues) {

                        regionValues = selectValues;
                        editingAddress.province = regionValues[0];
                        editingAddress.city = regionValues[1];
                        editingAddress.district = regionValues[2];

                        cityText.setText(editingAddress.province + '\t'
                                + editingAddress.city + '\t'
                                + editingAddress.district);
                    }
                });
            }
        });
    }

    /**
     * 保存地址
     */
    @Override
    public void onRightNaviBtnClick(View view) {
        // Every form value is copied onto editingAddress before validation, so values from a
        // failed attempt stay on it until the next Save.
        editingAddress.contact_person = nameEdit.getText().toString();
        // In add mode with no region picked, regionValues is null, the region fields are cleared,
        // and validateAddress then stops at the province check.
        if(regionValues == null) {
            editingAddress.city = null;
            editingAddress.province = null;
            editingAddress.district = null;
        } else {
            editingAddress.district = regionValues[2];
            editingAddress.city = regionValues[1];
            editingAddress.province = regionValues[0];
        }
        editingAddress.address = addressEdit.getText().toString();
        editingAddress.contact_number = phoneEdit.getText().toString();
        editingAddress.is_default = defaultCheckBox.isChecked();

        if(validateAddress(editingAddress))
            saveAddress();
    }

    /**
     * Checks the rules in order and toasts only the first one that fails. Name: not blank, 2 to 20
     * characters counted before trimming, so " a" passes the length check. Province: not blank.
     * Address: 5 to 50 characters. Phone: PhoneValidator built with this.channel. A null address
     * returns false with no toast.
     */
    private boolean validateAddress(VOAddress address) {
        boolean valid = false;
        if(address != null) {
            Pattern pattern = Pattern.compile("\\d+");
            if(address.contact_person == null || address.contact_person.trim().equals("") ||
                    address.contact_person.length() < 2 ) {
                ToastUtils.show(this, R.string.addContactPersonTips);
            } else if(address.contact_person != null && address.contact_person.length() > 20) {
                ToastUtils.show(this, "亲，姓名最多20个字~");
            } else if(address.province == null || address.province.trim().equals("")) {
                ToastUtils.show(this,R.string.addProvinceAndCityTips);
            } else if(address.address == null || address.address.trim().equals("") ||
                    address.address.length() < 5) {
                ToastUtils.show(this, R.string.addAddressTips);
            } else if(address.address != null && address.address.length() > 50) {
                ToastUtils.show(this, "亲，地址最多50个字~");
            } else if(!new PhoneValidator(this.channel).isValid(address.contact_number)) {
                ToastUtils.show(this, "亲，请输入正确的手机号~");
            } else {
                valid = true;
            }
        }
        return valid;
    }

    /**
     * 编辑时保存不和原来的地址一样的话，才需要重新保存
     * 新建时始终要保存
     */
    private void saveAddress() {

        // When originalAddress.equals(editingAddress) holds, no request is sent and the untouched
        // original is returned as the result.
        if(editType == REQUET_EDIT && originalAddress.equals(editingAddress)) {
            Intent intent = new Intent();
            intent.putExtra(KEY_ADDRESS, originalAddress);
            setResult(Activity.RESULT_OK, intent);
            finish();
        } else {
            addressPresenter.saveAddress(userId, editingAddress, CLOSE_MODE_DEFAULT);
            // The loading dialog shown here is dismissed at the start of onResult2.
            this.showDefaultLoading();
        }
    }

    @Override
    protected void onResult2(BaseResult baseResult, int flag, String url, String body, boolean isFromCache) {
        super.onResult2(baseResult, flag, url, body, isFromCache);

        // Dismissed for every reply before parsing, so a reply that fails to parse still removes
        // the loading dialog.
        dismissProgressDialog();
        try {
            JSONObject jobj = new JSONObject(body);
            // Any successful reply closes the screen with editingAddress as the result, including
            // one for the default checkbox (mode 1).
            if(ResponseChecker.isSuccess(this, jobj, true)) {
                if(flag == CLOSE_MODE_DEFAULT){
                    // A full save takes the id from data.id in the reply, which gives a new
                    // address its id before it is returned. optInt yields 0 when the key is
                    // absent.
                    editingAddress.id = parseAddressId(jobj);
                }
                Intent intent = new Intent();
                intent.putExtra(KEY_ADDRESS, editingAddress);
                this.setResult(Activity.RESULT_OK, intent);
                finish();
            //让地址checkbox恢复原有的状态
            } else if(flag == CLOSE_MODE_ONLY_DEFAULT) {
                // The tap already toggled the box, so inverting it restores the earlier state. For
                // example, a box checked by the tap becomes unchecked again.
                boolean checkStatus = !defaultCheckBox.isChecked();
                defaultCheckBox.setChecked(checkStatus);
            }
        } catch (Exception e) {}
    }

    private int parseAddressId(JSONObject jobj) {
        return jobj.optJSONObject("data").optInt("id");
    }
    @Override
    protected void initContentView() {
        setContentView(R.layout.activity_address_edit);
        nameEdit = (EditText) findViewById(R.id.editTxtPersonName);
        addressEdit = (EditText)findViewById(R.id.editTxtAddress);
        phoneEdit = (EditText)findViewById(R.id.editTxtPhone);
        cityText = (TextView) findViewById(R.id.txtCity);
        addrBorderView = findViewById(R.id.addr_border);
        defaultCheckBox = (CheckBox) findViewById(R.id.addr_default_ck);
    }

    private void fillAddressFields() {
        nameEdit.setText(editingAddress.contact_person);
        addressEdit.setText(editingAddress.address);
        cityText.setText(editingAddress.province + '\t'
                + editingAddress.city + '\t'
                + editingAddress.district);
        phoneEdit.setText(editingAddress.contact_number);
        defaultCheckBox.setChecked(editingAddress.is_default);
        // A box that starts checked is disabled, so the current default address can't be unmarked
        // on this screen.
        defaultCheckBox.setEnabled(!editingAddress.is_default);
    }

    @Override
    protected void initViews() {
        super.initViews();
        navViews.rightText.setText("保存");
        // 12dp is converted to pixels and used as right padding for the title-bar text.
        navViews.rightText.setPadding(0, 0, DensityUtil2.dip2px(this, 12), 0);
        // Tapping the right side of the title bar saves.
        navViews.rightContainer.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onRightNaviBtnClick(v);
            }
        });
    }

    @Override
    public void onLeftNaviBtnClick(View v) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // Outside manage mode, back sets RESULT_CANCELED with an empty intent. In manage mode no
        // result is set here.
        if(requestCode != ActivityAddressList.REQUEST_CODE_MANAGE) {
            Intent intent = new Intent();
            this.setResult(Activity.RESULT_CANCELED, intent);
        }
        super.onBackPressed();
    }

}
