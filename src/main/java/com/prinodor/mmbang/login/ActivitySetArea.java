/*
 * Lets the user set a province and city, filled in from the location result that LocationActivity
 * delivers or picked in an address dialog, then sends the pair to the server and moves on.
 * Location callbacks and the dialog all pass through showArea, which stores the pair and sets
 * areaChosen. After that, later location callbacks return early and no longer overwrite the
 * choice. The enter button runs submitArea, which rejects empty values. On success it updates the
 * cached user's city info and opens either the phone login or the main screen, depending on source
 * and the guide config. The back key is ignored and the back icon is hidden.
 */
package com.prinodor.mmbang.login;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prinodor.mmbang.R;
import com.prinodor.mmbang.activity.MainActivity;
import com.prinodor.mmbang.base.MyApplication;
import com.prinodor.mmbang.business.other.model.model.GuideConfig;
import com.prinodor.mmbang.business.user.model.UpdateLocationRequest;
import com.prinodor.mmbang.business.user.model.UpdateLocationResponse;
import com.prinodor.mmbang.sdk.location.MMBLocationFailType;
import com.prinodor.mmbang.user.address.AddressChooseLayout;
import com.prinodor.mmbang.utils.LogMetricsUtils;
import com.prinodor.mmbang.vo.AddrVo;

import unnamed.AddressLocation;
import unnamed.EmptyResultCallback;
import unnamed.LocationApi;
import unnamed.LogUtil;
import unnamed.LoginLauncher;
import unnamed.SafeToast;
import unnamed.ViewStateUtil;

public class ActivitySetArea extends LocationActivity implements View.OnClickListener {

    private RelativeLayout addressContainer;
    private TextView addressView;
    private Button enterButton;

    /**
     * Empty until a location result or the chooser fills them; submitArea and the fallback
     * branches test them with TextUtils.isEmpty, so empty means "not chosen".
     */
    private String province = "";
    private String city = "";
    /**
     * Set only by showArea; once true, the located, failed and timeout callbacks return at once,
     * so a shown area is never replaced by a late location result.
     */
    private boolean areaChosen = false;

    /** 前一个activity传递过来的参数：当前页面请求入口页 */
    private String source;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate so it is already in place while the base classes run
        // their own onCreate.
        pageName = "setarea";

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_area);
        // Runs after the base onCreate has applied setupTitleBar, so these settings restyle that
        // bar: white background, larger title, hidden back icon.
        initTitleBar();

        addressContainer = (RelativeLayout) findViewById(R.id.address_container);
        addressContainer.setOnClickListener(this);
        addressView = (TextView) findViewById(R.id.address);
        enterButton = (Button) findViewById(R.id.enter);
        enterButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                submitArea();
            }
        });

        // Only the value "welcome" changes the route taken after a successful update.
        if (getIntent() != null) {
            source = getIntent().getStringExtra("source");
        }
    }

    private void initTitleBar() {
        titleContainer.setBackgroundColor(Color.WHITE);
        dividerView.setBackgroundColor(getResources().getColor(R.color.gray));
        navViews.titleText.setTextSize(20);
        navViews.titleText.setText("请选择地区");
        navViews.titleText.setTextColor(getResources().getColor(R.color.font_text_button_title));
        navViews.leftIcon.setVisibility(View.GONE);
    }

    private void submitArea() {
        // Both parts are needed; a located pair with an empty district replacing the city also
        // fails here and asks the user to choose.
        if (TextUtils.isEmpty(province) || TextUtils.isEmpty(city)) {
            SafeToast.showToast(ActivitySetArea.this, "请选择地区");
            return;
        }

        UpdateLocationRequest updateLocationRequest = new UpdateLocationRequest();
        updateLocationRequest.province = province;
        updateLocationRequest.city = city;
        LocationApi.updateLocation(updateLocationRequest, new EmptyResultCallback<UpdateLocationResponse>() {

            @Override
            public void onStart() {
                super.onStart();
                showDefaultLoading();
            }

            @Override
            public void onSuccess(UpdateLocationResponse result) {
                super.onSuccess(result);
                dismissProgressDialog();

                // Updates the cached city info in place only when both the user info and its
                // city_info exist; otherwise the server update still counts and navigation goes
                // on.
                if (getApp().getUserInfo() != null && getApp().getUserInfo().city_info != null) {
                    getApp().getUserInfo().city_info.province = province;
                    getApp().getUserInfo().city_info.city = city;
                }

                GuideConfig guideConfig = MyApplication.getInstance().globalConfig.getGuide();
                // Writing the literal first makes a null source simply fail the test, which sends
                // the user to the main screen.
                if ("welcome".equals(source) && guideConfig != null && guideConfig.author_login_after_guide) {
                    LogUtil.logError("ActivitySetArea", "author_login_after_guide is true~~~");
                    LoginLauncher.launchLoginWithPhoneSource(ActivitySetArea.this, "", "set_area");
                    finish();
                } else {
                    MainActivity.start(ActivitySetArea.this);
                    finish();
                }
            }

            @Override
            public void onFailed(UpdateLocationResponse response, Exception ex) {
                super.onFailed(response, ex);
                // A server message is preferred; with no response or an empty message the toast
                // falls back to text derived from the exception.
                if (response != null && !TextUtils.isEmpty(response.message)) {
                    SafeToast.showToast(ActivitySetArea.this, response.message);
                } else {
                    SafeToast.showToast(ActivitySetArea.this, ViewStateUtil.getErrorText(ActivitySetArea.this, ex));
                }
                dismissProgressDialog();
            }
        });
        // Reported once the request has been issued, before its outcome is known.
        LogMetricsUtils.reportMetric("setarea_enter");
    }

    @Override
    protected void onAddressLocated(AddressLocation addressLocation) {
        super.onAddressLocated(addressLocation);
        if (areaChosen) {
            return;
        }
        // With no usable location, the chooser opens only if nothing is stored yet; otherwise the
        // stored pair is shown again, which also sets areaChosen.
        if (addressLocation == null || TextUtils.isEmpty(addressLocation.province) || TextUtils.isEmpty(addressLocation.city)) {
            if (TextUtils.isEmpty(province) && TextUtils.isEmpty(city)) {
                showAreaChooser();
            } else {
                showArea(province, city);
            }
            return;
        }
        province = addressLocation.province;
        city = addressLocation.city;
        // When the provider reports the same name for province and city, the district takes the
        // city's place; for example province "A", city "A", district "B" is shown as "A  B".
        if (city.equals(province)) {
            city = addressLocation.district;
        }
        showArea(province, city);
    }

    @Override
    protected void onLocationFailed(MMBLocationFailType failedType) {
        super.onLocationFailed(failedType);
        if (areaChosen) {
            return;
        }
        if (TextUtils.isEmpty(province) && TextUtils.isEmpty(city)) {
            showAreaChooser();
        } else {
            showArea(province, city);
        }
    }

    @Override
    protected void onLocationTimeout() {
        super.onLocationTimeout();

        if (areaChosen) {
            return;
        }
        // Unlike onLocationFailed, a timeout opens the chooser even if province and city already
        // hold values.
        showAreaChooser();
    }

    private void showAreaChooser() {
        AddressChooseLayout.showChooseDialog(this, null, false, true, new AddressChooseLayout.AddressChooseListener() {

            @Override
            public void onAddressChosen(String[] selectValues, AddrVo addrVo) {
                // Needs at least two values: index 0 is taken as the province and index 1 as the
                // city, and any further values are ignored.
                if (selectValues == null || selectValues.length <= 1) {
                    return;
                }
                showArea(selectValues[0], selectValues[1]);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.address_container:
                showAreaChooser();
                break;
            default:
                break;
        }
    }

    /**
     * No call to super, so the back key does nothing on this screen.
     */
    @Override
    public void onBackPressed() {
    }

    private void showArea(String province, String city) {
        addressView.setText(province + "  " + city);
        addressView.setTextColor(Color.parseColor("#222222"));
        this.province = province;
        this.city = city;
        // Also stores the pair, so the shown text and the values sent by submitArea always match.
        areaChosen = true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
