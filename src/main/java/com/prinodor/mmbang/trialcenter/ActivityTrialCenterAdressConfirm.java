/*
 * Confirms the shipping address and the trial-terms agreement, then submits a trial application. A
 * caller uses start(), which packs the product, address and display extras and waits for a result.
 * initData reads those extras, shows the address, and opens the address picker if the address has
 * no saved id. Picker results under request codes 101 (required pick) and 102 (change) replace the
 * address, and cancelling the required pick closes the screen. Submitting needs the checkbox
 * ticked. A successful reply either opens a target URL or the success screen, sets RESULT_OK and
 * finishes.
 */
package com.prinodor.mmbang.trialcenter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prinodor.mmbang.R;
import com.prinodor.mmbang.activity.WebViewLinkActivity;
import com.prinodor.mmbang.common.UrlCtrlUtil;
import com.prinodor.mmbang.nineoclock.BaseNineOclockActivity;
import com.prinodor.mmbang.recipe.vo.VOAddress;
import com.prinodor.mmbang.user.address.RecipientAddressActivity;

import org.json.JSONObject;

import unnamed.ApiRequestBuilder;
import unnamed.JsonResultHandler;
import unnamed.RequestUrl;
import unnamed.ResponseChecker;
import unnamed.SafeToast;

public class ActivityTrialCenterAdressConfirm extends BaseNineOclockActivity {
    private VOAddress address;

    private ApiRequestBuilder trialApi;
    private int productId;
    private String specs;
    /**
     * Passed through from the caller into the order request. It is separate from the on-screen
     * checkbox, which only gates submission.
     */
    private boolean agreeMemberPolicy;

    private RelativeLayout contactLayout;
    private TextView contactName, contactPhone, contactAddress;
    private CheckBox agreeCheckBox;
    private Button tipButton;

    private String productImage;

    private String productTitle;
    private String termsUrl;
    private String shareUrl;

    private Button submitButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * The optional strings are put only when non-empty, so the receiver reads null for any that
     * are missing. The caller gets RESULT_OK under requestCode only after a successful submission.
     */
    public static void start(Activity context, VOAddress address, int product_id, String memo, boolean agreeMemberPolicy,
            String productImage, String pTitle, String termsUrl, String shareUrl, int requestCode) {
        Intent intent = new Intent(context, ActivityTrialCenterAdressConfirm.class);
        intent.putExtra("KEY_PRODUCT_ID", product_id);
        if (address != null) {
            intent.putExtra("KEY_ADDRESS", address);
        }
        if (!TextUtils.isEmpty(memo)) {
            intent.putExtra("KEY_SPECS", memo);
        }
        // Always put, so the receiver never falls back to its false default when this screen is
        // started through start().
        intent.putExtra("KEY_AGREE", agreeMemberPolicy);
        if (!TextUtils.isEmpty(productImage)) {
            intent.putExtra("pImage", productImage);
        }
        if (!TextUtils.isEmpty(pTitle)) {
            intent.putExtra("pTitle", pTitle);
        }
        if (!TextUtils.isEmpty(termsUrl)) {
            intent.putExtra("terms_url", termsUrl);
        }
        if (!TextUtils.isEmpty(shareUrl)) {
            intent.putExtra("share_url", shareUrl);
        }

        context.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void initContentView() {
        setContentView(R.layout.layout_trialcenter_address_confirm);

        contactName = (TextView) findViewById(R.id.txtContactName);
        contactAddress = (TextView) findViewById(R.id.txtContactAddress);
        contactPhone = (TextView) findViewById(R.id.txtContactPhone);
        contactLayout = (RelativeLayout) findViewById(R.id.rlLayoutContact);
        agreeCheckBox = (CheckBox) findViewById(R.id.checkBox);
        submitButton = (Button) findViewById(R.id.btnSubmit);
        tipButton = (Button) findViewById(R.id.btnTip);

        tipButton.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

        // The submit button's colour and enabled state follow the checkbox. Its state before the
        // first toggle comes from the layout.
        agreeCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    submitButton.setBackgroundColor(getResources().getColor(R.color.point_color_red));
                    submitButton.setEnabled(true);
                } else {
                    submitButton.setBackgroundColor(getResources().getColor(R.color.point_gray));
                    submitButton.setEnabled(false);
                }
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The check is repeated here, so a submit button left enabled by the layout still
                // cannot submit without agreement.
                if (agreeCheckBox.isChecked()) {
                    submitApplication();
                } else {
                    SafeToast.showToast(ActivityTrialCenterAdressConfirm.this, "请同意妈妈试用条款");
                }
            }
        });

        tipButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(ActivityTrialCenterAdressConfirm.this, WebViewLinkActivity.class);
                // termsUrl is null when the caller passed an empty value, because start() omits
                // the extra in that case.
                intent.putExtra("url", termsUrl);
                intent.putExtra("name", "妈妈帮试用条款");
                startActivity(intent);
            }
        });

    }

    @Override
    protected void initData() {
        trialApi = new ApiRequestBuilder(this);

        // A non-null "KEY_ADDRESS" is required, because showAddress and pickAddressIfMissing
        // dereference address.
        address = (VOAddress) getIntent().getSerializableExtra("KEY_ADDRESS");
        // productId defaults to 0 when the extra is missing.
        productId = getIntent().getIntExtra("KEY_PRODUCT_ID", 0);
        specs = getIntent().getStringExtra("KEY_SPECS");
        agreeMemberPolicy = getIntent().getBooleanExtra("KEY_AGREE", false);
        productImage = getIntent().getStringExtra("pImage");
        productTitle = getIntent().getStringExtra("pTitle");
        termsUrl = getIntent().getStringExtra("terms_url");
        shareUrl = getIntent().getStringExtra("share_url");

        // The current address fields are filled first. If there is no saved address,
        // pickAddressIfMissing then opens the picker over this screen.
        showAddress();

        pickAddressIfMissing();
    }

    private void showAddress() {
        // 联系人
        contactName.setText(address.contact_person);
        // 联系电话
        contactPhone.setText(address.contact_number);

        // An empty district is left out together with its space, e.g. province "A", city "B",
        // district "" and address "C" give "A B C".
        contactAddress.setText(address.province + " " + address.city + " "
                + (TextUtils.isEmpty(address.district) ? "" : address.district + " ") + address.address);

        // Tapping the contact block opens the picker under request code 102 with the current
        // address id. The listener is set again each time the address is shown, and the field is
        // read when the tap happens.
        contactLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 选择收货地址
                Intent intent = new Intent(ActivityTrialCenterAdressConfirm.this, RecipientAddressActivity.class);
                intent.putExtra("KEY_REQUEST_CODE", 5);
                intent.putExtra("KEY_REQUEST_ADDRESS_ID", address.id);
                startActivityForResult(intent, 102);
            }

        });
    }

    private void pickAddressIfMissing() {
        // no saved address yet: ask the user to pick one first
        if (address.id == -1 || address.id == 0) {
            // Uses request code 101, the one whose cancellation closes this screen in
            // onActivityResult.
            RecipientAddressActivity.startForResult(ActivityTrialCenterAdressConfirm.this, 4, 101);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 101 || requestCode == 102) {
                // 设置地址
                VOAddress address = (VOAddress) data.getSerializableExtra("KEY_ADDRESS");
                if (address != null) {
                    this.address = address;
                    showAddress();
                } else {
                    RecipientAddressActivity.startForResult(ActivityTrialCenterAdressConfirm.this, 4, 101);
                }
            }
        } else {
            // Only the required pick (101) closes the screen when cancelled. Cancelling a change
            // (102) keeps the address already shown.
            if (requestCode == 101) {
                finish();
            }
        }

    }

    protected void submitApplication() {
        // The order request is built from the intent values and the address currently chosen. The
        // loading dialog shown in onStart is dismissed in onFinish.
        RequestUrl requestInfo = trialApi.createOrderRequest(productId, address, specs, agreeMemberPolicy);
        get(requestInfo.url, requestInfo.params, new JsonResultHandler(this) {

            @Override
            public void onStart() {
                showDefaultLoading();
            }

            @Override
            public void onResult(String result) {
                super.onResult(result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String msg = jsonObject.optString("message");
                    if (ResponseChecker.check(ActivityTrialCenterAdressConfirm.this, jsonObject, true)) {
                        JSONObject data = jsonObject.optJSONObject("data");
                        if (data != null) {
                            // trial_type defaults to 0. Only 1 sends the user to target_url
                            // instead of the success screen, and both paths set RESULT_OK and
                            // finish.
                            int trial_type = data.optInt("trial_type", 0);
                            String target_url = data.optString("target_url");
                            if (trial_type == 1) {
                                UrlCtrlUtil.startActivity(ActivityTrialCenterAdressConfirm.this, target_url);
                                setResult(RESULT_OK);
                                finish();
                                return;
                            }
                        }

                        ActivityTrialReportApplySuccess.launch(ActivityTrialCenterAdressConfirm.this, 0, msg,
                                productImage, productTitle, shareUrl);
                        setResult(RESULT_OK);
                        finish();
                    } else if (!TextUtils.isEmpty(msg)) {
                        SafeToast.showToast(ActivityTrialCenterAdressConfirm.this, msg);
                    }
                } catch (Exception e) {
                    // A reply that cannot be parsed is only logged; the screen stays open so the
                    // user can try again.
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Exception error) {
                super.onError(error);
            }

            @Override
            public void onFinish() {
                dismissProgressDialog();
            }

        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    };

    @Override
    protected void initViews() {
        super.initViews();
        setTitleText("地址确认");
    }

}
